/*
 * Hands each WeChat result intent to the SDK, which calls back onReq or onResp. Both callbacks end
 * by finishing the activity, so it never stays on screen.
 */
package com.tallatix.android.androidread.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.CommonUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Receives what WeChat sends back after a share or sign-in started from the app, reports a
 * failed or cancelled one, then closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, AppConstants.WEIXIN_APP_ID);
        // When handleIntent returns false, neither callback will run to finish the activity, so it
        // finishes here.
        if (!wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that a later getIntent returns this delivery rather than the intent the
        // activity was created with.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // 0 is success and shows nothing; -2 gets the cancel toast, and any other non-zero code
        // gets the general failure toast.
        if (resp.errCode == -2) {
            CommonUtil.showToast("已取消", false);
        } else if (resp.errCode != 0) {
            CommonUtil.showToast("微信返回失败", false);
        }
        finish();
    }
}
