/*
 * Places a WeChat payment order through CallbackTask. request asks the server for a WeChatPayInfo
 * for the amount and the current user id, and statusOf reads the status of its reply. On status
 * 100, onPostExecute stores the callback and successParam on the shelf helper and then sends the
 * order's PayReq through the WeChat API for the app id. Any other status shows the server's
 * message.
 */
package com.tallatix.android.common.task;

import android.app.Activity;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.WeChatPayInfo;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Orders a WeChat payment on the server and hands the order to WeChat. WeChat answers through
 * WXPayEntryActivity, which tells the callback stored on the shelf helper.
 */
class WeChatPayTask extends CallbackTask {
    final Activity activity;
    final String money;
    final String successParam;

    WeChatPayTask(UserTaskManager owner, Activity activity, ApiClient apiClient, String money, String successParam,
                  CallBackInterface callback) {
        super(owner, activity, apiClient, "正在提交订单...", true, true, true, callback);
        this.activity = activity;
        this.money = money;
        this.successParam = successParam;
    }

    @Override
    Object request() throws Exception {
        return owner.apiService.wxPay(money, ApplicationData.instance.getUserHelper().getUserId());
    }

    @Override
    int statusOf(Object answer) {
        return ((WeChatPayInfo) answer).getResponseInfo().getStatus();
    }

    @Override
    public void onPostExecute(Object result) {
        WeChatPayInfo order = (WeChatPayInfo) result;
        if (order != null && order.getResponseInfo().getStatus() == 100) {
            // This is stored before sendReq so that the callback is already in place when WeChat
            // returns. A failed order leaves whatever was stored earlier as it was.
            ApplicationData.instance.getShelfHelper().setCallBack(callback, null, successParam);
            WXAPIFactory.createWXAPI(activity, AppConstants.WEIXIN_APP_ID).sendReq(order.getPayReq());
        } else if (order != null) {
            CommonUtil.showToast(order.getResponseInfo().getMessage(), false);
        }
    }
}
