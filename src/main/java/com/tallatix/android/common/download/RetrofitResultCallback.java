/*
 * Turns Retrofit answers into two callbacks. An HTTP 200 whose body code is 100 goes to onResult.
 * Any other body code becomes an ApiResponseException and any other HTTP status a ClientException,
 * while an exception thrown during sorting, such as from a null body, is passed on as it is; all
 * of these go to onError. onRequestEnd runs after either path, and a transport failure reaches
 * onError with a null response.
 */
package com.tallatix.android.common.download;

import com.RequestEncryption;
import com.google.gson.Gson;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.exception.ApiResponseException;
import com.tallatix.android.common.exception.ClientException;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.ResponseInfo;
import com.tallatix.android.model.RetrofitResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RetrofitResultCallback<T> implements Callback<RetrofitResult<T>> {

    abstract public void onResult(RetrofitResult<T> data);

    abstract public void onError(Throwable t, Response<RetrofitResult<T>> response);

    @Override
    public void onResponse(Call<RetrofitResult<T>> call, Response<RetrofitResult<T>> response) {
        // Serialising the body for the log costs a Gson pass, so it runs only when logging is on.
        if (CommonUtil.isLogEnabled()) {
            CommonUtil.log("tadu", "返回结果: " + new Gson().toJson(response.body()));
        }

        Exception e = null;
        try {
            switch (response.code()) {
                case 200:
                    RetrofitResult<T> body = response.body();
                    switch (body.getCode()) {
                        case 100: // 成功
                            onResult(body);
                            break;
                        // There is no break here. The refreshed token is fetched on a worker
                        // thread, and 148 falls into default and is still reported through onError.
                        case 148:
                            // token 刷新
                            ApplicationData.instance.cachedExecutor.execute(new TokenSaveRunnable(this, body.getMessage()));
                        default:
                            ResponseInfo responseInfo = new ResponseInfo();
                            responseInfo.setMessage(body.getMessage());
                            responseInfo.setStatus(body.getCode());
                            e = new ApiResponseException(responseInfo, body.getData());
                            break;
                    }
                    break;
                default:
                    // The message is only the status code, for example "404".
                    e = new ClientException(response.code() + "");
                    break;
            }
        } catch (Exception ex) {
            e = ex;
        }

        if (e != null) {
            onError(e, response);
        }

        onRequestEnd();
    }

    /**
     * Downloads the file at the given URL to APP_DATA_PATH under the name "tk" and waits for
     * DownloadManager to return its bytes. autoStart is set because that flag is what lets
     * readBytes return the file's contents. Non-empty bytes are handed to RequestEncryption, and a
     * non-empty cached signature is then cleared.
     */
    void saveToken(String url) {
        DownloadRequest task = new DownloadRequest();
        task.setUrl(url);
        task.setSaveDir(AppConstants.APP_DATA_PATH);
        task.setFileName("tk");
        task.setAutoStart(true);
        task.setCacheable(true);
        byte[] tdcn = DownloadManager.getInstance().download(task);
        if (tdcn != null && tdcn.length > 0)
            RequestEncryption.setTdcn(AppConstants.APP_DATA_PATH, "tk", tdcn);

        if (ApplicationData.signature != null && ApplicationData.signature.length > 0)
            ApplicationData.signature = null;
    }

    @Override
    public void onFailure(Call<RetrofitResult<T>> call, Throwable t) {
        // Implementations of onError must accept a null response, as this path has none.
        onError(t, null);

        onRequestEnd();
    }

    public void onRequestEnd() {

    }
}
