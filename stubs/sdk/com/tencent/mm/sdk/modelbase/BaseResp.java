/*
 * Stand-in for the WeChat SDK's response (not served by any registry): its type (5 is a payment) and
 * error code (0 paid, -2 cancelled).
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public int errCode;
    private final int type;

    /**
     * Here the type is whatever the constructor gets; in the WeChat SDK each response subclass
     * reports its own.
     */
    public BaseResp(int type, int errCode) {
        this.type = type;
        this.errCode = errCode;
    }

    public int getType() {
        return type;
    }
}
