/*
 * Turns a payment answer delivered as message bytes into a callback. The UTF-8 text goes through
 * checkPayResult; on success the callback gets the stored key and paySuccess is cleared, and
 * otherwise it gets null.
 */
package com.tallatix.android.common.util;

import android.os.Handler;
import android.os.Message;

import com.tallatix.android.model.CallBackInterface;

final class PayResultHandler extends Handler {
    final CallBackInterface callback;
    final String callbackKey;

    PayResultHandler(CallBackInterface callback, String callbackKey) {
        super();
        this.callback = callback;
        this.callbackKey = callbackKey;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            // obj must be null or a byte array, because this cast sits outside the try and any
            // other type throws out of handleMessage.
            byte[] buffer = (byte[]) msg.obj;
            String result;
            try {
                result = new String(buffer, "utf-8");
                PayResponseParser.paySuccess = PayResponseParser.checkPayResult(result);
                if (callback != null) {
                    if (PayResponseParser.paySuccess) {
                        callback.callBack(callbackKey);
                        PayResponseParser.paySuccess = false;
                    } else {
                        callback.callBack(null);
                    }
                }
            } catch (Exception e) {
                CommonUtil.showToast("支付失败", true);
            }
        } else {
            CommonUtil.showToast("支付失败", true);
        }
    }
}
