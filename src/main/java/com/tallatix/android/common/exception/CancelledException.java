/*
 * Checked exception with no message or fields; only its type tells the case.
 */
package com.tallatix.android.common.exception;

public class CancelledException extends Exception {
}
