/*
 * Keeps callbacks that must outlive the screen that started a WeChat login or payment.
 * ReaderHelper stores the login callback before handing off to WeChat. A payment caller stores its
 * callback with the fail and success parameters, and the result handler reads them back and clears
 * them. One params object is reused for every payment.
 */
package com.tallatix.android.common.stats;

import com.tallatix.android.model.CallBackInterface;

/**
 * Holds the callbacks that wait for results coming back through the WeChat screens: the login
 * callback and the pay callback with the parameters it is called with.
 */
public class ShelfHelper {
    private CallBackInterface loginCallback;
    private CallBackInterface callBack;
    /**
     * Final and reused, so the object returned by getCallBackParams is live: a later setCallBack
     * or clearCallBack changes what an earlier holder reads.
     */
    private final CallBackParams callBackParams = new CallBackParams();

    public CallBackInterface getLoginCallback() {
        return loginCallback;
    }

    /**
     * Package-private; ReaderHelper.requestWechatLogin sets it.
     */
    void setLoginCallback(CallBackInterface loginCallback) {
        this.loginCallback = loginCallback;
    }

    public CallBackInterface getCallBack() {
        return callBack;
    }

    /**
     * The callback of a payment handed to WeChat, told failParam or successParam when the result
     * comes back.
     */
    public void setCallBack(CallBackInterface callBack, String failParam, String successParam) {
        this.callBack = callBack;
        callBackParams.failParam = failParam;
        callBackParams.successParam = successParam;
    }

    public CallBackParams getCallBackParams() {
        return callBackParams;
    }

    public void clearCallBack() {
        // Clears the payment callback and both parameters but leaves the login callback.
        callBack = null;
        callBackParams.failParam = null;
        callBackParams.successParam = null;
    }

    public void release() {
        loginCallback = null;
        clearCallBack();
    }

    public static class CallBackParams {
        String failParam;
        String successParam;

        public String getFailParam() {
            return failParam;
        }

        public String getSuccessParam() {
            return successParam;
        }
    }
}
