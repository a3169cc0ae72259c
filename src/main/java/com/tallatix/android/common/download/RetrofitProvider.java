package com.tallatix.android.common.download;

import android.app.Activity;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.json.BaseBeen;
import com.tallatix.android.view.dialog.PromptDialog;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import z.ext.wrapper.ZUIThread;

public class RetrofitProvider {
    /**
     * Builds a new Retrofit on every call, bound to params through the signed client's
     * interceptor, with Gson conversion and the base URL from CommonUtil. Answers reach their
     * callbacks on the main thread, which the callbacks' views need.
     */
    public Retrofit createRetrofit(BaseBeen params) {
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ZUIThread::postRunnable)
                .baseUrl(CommonUtil.getBaseUrl())
                .client(OkHttpClientFactory.createSignedClient(params).build())
                .build();
    }

    /**
     * Sets up a login prompt. The positive button opens login, the negative button cancels, and
     * key presses go to DialogKeyListener.
     */
    public void showLoginDialog(final Activity activity) {
        final PromptDialog loadingDialog = new PromptDialog(activity);
        loadingDialog.setTitle(R.string.connect_message);
        loadingDialog.setMessage(R.string.no_session);
        loadingDialog.setPositiveButton("去登录", new LoginClickListener(this, loadingDialog, activity));
        loadingDialog.setNegativeButton(R.string.cancel, new CancelClickListener(this, loadingDialog));
        loadingDialog.setOnKeyListener(new DialogKeyListener(this));
        loadingDialog.show();
    }
}
