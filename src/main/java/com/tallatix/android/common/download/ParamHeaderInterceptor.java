/*
 * Adds client-info and session headers to every request of the signed client. The values given to
 * HttpRequester.buildClientInfo come from the URL query for GET, and from the bean given at
 * construction for any other method, not from the request body. The URL and these values are
 * logged under the "tadu" tag before the request goes on.
 */
package com.tallatix.android.common.download;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.task.HttpRequester;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.HttpTools;
import com.tallatix.android.model.json.BaseBeen;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class ParamHeaderInterceptor implements Interceptor {
    final BaseBeen params;

    ParamHeaderInterceptor(BaseBeen params) {
        this.params = params;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        List<NameValuePair> nvps = new ArrayList<>();
        CommonUtil.log("tadu", "请求url: " + request.url().url().toString());
        // The match ignores case, so "GET" and "get" both take the query branch.
        if (request.method().equalsIgnoreCase("get")) {
            int querySize = request.url().querySize();
            for (int i = 0; i < querySize; i++) {
                String name = request.url().queryParameterName(i);
                String value = request.url().queryParameterValue(i);
                nvps.add(new BasicNameValuePair(name, value));
            }
        } else {
            nvps.addAll(HttpTools.getNameValuePair(params));
        }

        CommonUtil.log("tadu", "请求方式: " + request.method() + "   请求参数: " + nvps.toString());
        // addHeader appends, so a header of the same name already on the request is kept alongside
        // this one. The cookie carries the current session id.
        Request newRequest = request.newBuilder()
                .addHeader("X-Client", HttpRequester.buildClientInfo(nvps))
                .addHeader("COOKIE", "sessionid=" + ApplicationData.instance.getUserHelper().getSessionId())
                .build();

        return chain.proceed(newRequest);
    }
}
