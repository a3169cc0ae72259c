/*
 * Checked exception, with or without a message.
 */
package com.tallatix.android.common.exception;

public class ClientException extends Exception {
    public ClientException() {
    }

    public ClientException(String message) {
        super(message);
    }
}
