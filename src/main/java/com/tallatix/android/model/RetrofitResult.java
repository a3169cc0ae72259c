/*
 * Generic code, message and data wrapper with getters only; nothing here assigns the fields.
 */
package com.tallatix.android.model;

public class RetrofitResult<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
