/*
 * Checked exception whose only constructor takes a message.
 */
package com.tallatix.android.common.exception;

public class DownloadException extends Exception {
    public DownloadException(String message) {
        super(message);
    }
}
