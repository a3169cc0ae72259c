/*
 * OkHttp interceptor that copies each outgoing request with two extra headers and passes the copy
 * down the chain.
 */
package com.tallatix.android.common.download;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.task.HttpRequester;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the client header and the session cookie to requests that carry no parameters to sign.
 */
final class DefaultInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // Both values are read for each request, so a new session id applies from the next call.
        // addHeader keeps any header of the same name already set.
        Request newRequest = chain.request().newBuilder()
                .addHeader("X-Client", HttpRequester.buildClientInfo(null))
                .addHeader("COOKIE", "sessionid=" + ApplicationData.instance.getUserHelper().getSessionId())
                .build();
        return chain.proceed(newRequest);
    }
}
