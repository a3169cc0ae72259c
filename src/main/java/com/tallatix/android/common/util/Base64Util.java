/*
 * Wraps android.util.Base64. encode produces a single line without line breaks, while decode in
 * DEFAULT mode also accepts text that contains line breaks.
 */
package com.tallatix.android.common.util;

import android.util.Base64;

/**
 * Base64 for the AES and payment-signature texts.
 */
public class Base64Util {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
