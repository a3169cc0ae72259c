/*
 * Prepares each download request and tracks its response. It adds a RANGE header starting at the
 * target file's current length, the client-info header built from the URL query and the session
 * cookie, then swaps the response body for a ProgressResponseBody. The range start and the body's
 * resumeOffset both read the file length, so they agree as long as the file does not change in
 * between.
 */
package com.tallatix.android.common.download;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.task.HttpRequester;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class QueryHeaderInterceptor implements Interceptor {
    final DownloadRequest task;

    QueryHeaderInterceptor(DownloadRequest task) {
        this.task = task;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        List<NameValuePair> nvps = new ArrayList<>();
        try {
            int querySize = request.url().querySize();
            for (int i = 0; i < querySize; i++) {
                String name = request.url().queryParameterName(i);
                String value = request.url().queryParameterValue(i);
                nvps.add(new BasicNameValuePair(name, value));
            }
        } catch (Exception ignored) {

        }

        Request newRequest = request.newBuilder()
                .addHeader("RANGE", "bytes=" + task.getTargetFile().length() + "-")
                .addHeader("X-Client", HttpRequester.buildClientInfo(nvps))
                .addHeader("COOKIE", "sessionid=" + ApplicationData.instance.getUserHelper().getSessionId())
                .build();

        Response originalResponse = chain.proceed(newRequest);
        Response newResponse = originalResponse.newBuilder()
                .body(new ProgressResponseBody(originalResponse.body(), task))
                .build();
        return newResponse;
    }
}
