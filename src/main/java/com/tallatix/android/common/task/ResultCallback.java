/*
 * Single-method callback through which tasks deliver an untyped result, such as a cover url or a
 * RegisterLoginInfo.
 */
package com.tallatix.android.common.task;

public interface ResultCallback {
    void onResult(Object result);
}
