/*
 * Makes OkHttp builders that each carry one network interceptor: one for a given download request,
 * one default, and one signed with a parameter bean. Builders rather than clients are returned, so
 * callers can add settings before build. Network interceptors run for each network request,
 * redirects included.
 */
package com.tallatix.android.common.download;

import com.tallatix.android.model.json.BaseBeen;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class OkHttpClientFactory {
    public static OkHttpClient.Builder createDownloadClient(DownloadRequest task) {
        Interceptor interceptor = new QueryHeaderInterceptor(task);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.networkInterceptors().add(interceptor);
        return builder;
    }

    public static OkHttpClient.Builder createDefaultClient() {
        Interceptor interceptor = new DefaultInterceptor();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.networkInterceptors().add(interceptor);
        return builder;
    }

    public static OkHttpClient.Builder createSignedClient(BaseBeen params) {
        Interceptor interceptor = new ParamHeaderInterceptor(params);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.networkInterceptors().add(interceptor);
        return builder;
    }
}
