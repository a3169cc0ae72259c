/*
 * Checked exception with no message or fields; callers tell it apart by type.
 */
package com.tallatix.android.common.exception;

public class ServiceException extends Exception {
}
