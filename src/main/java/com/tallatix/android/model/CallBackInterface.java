/*
 * Single-method callback contract; both argument and result are untyped Object, so callers must
 * cast.
 */
package com.tallatix.android.model;

public interface CallBackInterface {
    Object callBack(Object object);
}
