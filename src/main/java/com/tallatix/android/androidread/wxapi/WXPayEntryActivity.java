/*
 * Receives payment results from the WeChat SDK and passes them to the callback registered on the
 * shelf helper. Each time the activity is created or re-delivered, the intent goes to the IWXAPI,
 * which calls back into onResp. onResp reads the callback and its fail and success parameters,
 * shows a toast unless the code is 0, invokes the callback, clears it and finishes.
 */
package com.tallatix.android.androidread.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler // 微信支付结果的活动接收
{

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi = WXAPIFactory.createWXAPI(this, AppConstants.WEIXIN_APP_ID);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent() calls return this delivery rather
        // than the one that first started the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {

        // Index 0 holds the callback, index 1 the fail parameter and index 2 the success
        // parameter. They are read before the type check, so even ignored responses query the
        // helper, and getCallBackParams() must not return null.
        Object[] info = new Object[]{ApplicationData.instance.getShelfHelper().getCallBack(),
                ApplicationData.instance.getShelfHelper().getCallBackParams().getFailParam(),
                ApplicationData.instance.getShelfHelper().getCallBackParams().getSuccessParam()};

        // Only responses of type 5 are handled. Any other type leaves the callback registered and
        // the activity open.
        if (resp.getType() == 5) {
        	int code = resp.errCode;
            switch (code){
	            case 0:// 支付成功
	            	// The callback runs only if one is registered and the chosen parameter is not
	            	// the empty string. A null parameter still passes, because "".equals(null) is
	            	// false.
	            	if(info[0]!=null && !"".equals(info[2])){
	            		EventBus.getDefault().post("event_update_refresh_pensoncenter");
	            		((CallBackInterface)info[0]).callBack(info[2]);
	            	}
	            	break;
	            case -2:// 用户取消支付
	            	CommonUtil.showToast(R.string.pay_user_cancel, true);
	            	// Cancellation and every other non-zero code both hand the fail parameter to
	            	// the callback.
	            	if(info[0]!=null && !"".equals(info[1])){
	            		((CallBackInterface)info[0]).callBack(info[1]);
	            	}
	            	break;
	            default:// 其他
            		CommonUtil.showToast(R.string.pay_failed, true);
	            	if(info[0]!=null && !"".equals(info[1])){
	            		((CallBackInterface)info[0]).callBack(info[1]);
	            	}
	            	break;
            }
            /*无论是否成功还是取消都已调用回调函数刷新UI，之后清除回调*/
        	ApplicationData.instance.getShelfHelper().clearCallBack();
            // Clearing comes before finishing, so a later response cannot fire the same callback
            // again.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
}
