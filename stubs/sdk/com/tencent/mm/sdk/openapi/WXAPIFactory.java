/*
 * Stand-in for the WeChat SDK's factory (not served by any registry). There is no WeChat app to pay
 * through: a pay request only opens the app's result screen (<package>.wxapi.WXPayEntryActivity), as
 * WeChat does when it is done. The response that handleIntent hands on is the one the intent carries in
 * the extras EXTRA_TYPE and EXTRA_ERR_CODE, and a payment without them answers "cancelled" (unpaid).
 * Only a test puts those extras on the intent it starts the result screen with.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

    public static final String EXTRA_TYPE = "_wxapi_resp_type";
    public static final String EXTRA_ERR_CODE = "_wxapi_resp_errcode";
    private static final int TYPE_PAY = 5;
    private static final int ERR_USER_CANCEL = -2;

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                // The request is never read, so any BaseReq opens the result screen and answers
                // true.
                Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || appId == null || appId.length() == 0) {
                    return false;
                }
                handler.onResp(new BaseResp(intent.getIntExtra(EXTRA_TYPE, TYPE_PAY),
                        intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL)));
                return true;
            }
        };
    }
}
