/*
 * Base of request beans: each subclass supplies its endpoint path through getUrl, and code and
 * message are read-only.
 */
package com.tallatix.android.model.json;

public abstract class BaseBeen {
    private int code;
    private String message;

    public abstract String getUrl();

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
