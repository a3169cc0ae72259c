/*
 * Checked exception that carries the server's ResponseInfo and an optional parsed payload.
 */
package com.tallatix.android.common.exception;

import com.tallatix.android.model.ResponseInfo;

/**
 * A server answer with a status other than success, with the parsed result it came with.
 */
public class ApiResponseException extends Exception {
    private final ResponseInfo responseInfo;
    private final Object data;

    public ApiResponseException(ResponseInfo responseInfo) {
        this(responseInfo, null);
    }

    public ApiResponseException(ResponseInfo responseInfo, Object data) {
        // The message comes from the ResponseInfo and is null when the ResponseInfo is null.
        super(responseInfo == null ? null : responseInfo.getMessage());
        this.responseInfo = responseInfo;
        // Null when the one-argument constructor was used.
        this.data = data;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public Object getData() {
        return data;
    }
}
