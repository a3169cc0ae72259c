/*
 * Retrofit callback for the multipart upload. It runs on the UI thread through the executor that
 * upload sets. Only a 200 reply passes its parsed body to the caller's callback; any other code,
 * or a failure, passes null.
 */
package com.tallatix.android.common.download;

import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.FileUploadBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class UploadCallback implements Callback<FileUploadBean> {
    final DownloadManager owner;
    final CallBackInterface callback;

    UploadCallback(DownloadManager owner, CallBackInterface callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<FileUploadBean> call, Response<FileUploadBean> response) {
        if (response.code() == 200) {
            callback.callBack(response.body());
        } else
            callback.callBack(null);
    }

    @Override
    public void onFailure(Call<FileUploadBean> call, Throwable e) {
        e.printStackTrace();
        callback.callBack(null);
    }
}
