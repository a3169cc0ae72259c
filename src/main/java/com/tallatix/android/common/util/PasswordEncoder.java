/*
 * Turns any bytes into the 32-character lower-case hex text of their MD5 digest, returned as the
 * bytes of that text in the platform default charset.
 */
package com.tallatix.android.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Passwords go to the server as the lower-case hex MD5 digest of the salted text.
 */
public class PasswordEncoder {

    public static byte[] encode(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // "%02x" pads to two digits and prints a negative byte as unsigned, so -1 becomes
                // "ff" and 10 becomes "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString().getBytes();
        } catch (NoSuchAlgorithmException e) {
            // MD5 must exist on every Java platform, so this unchecked wrap only keeps callers
            // free of a checked exception.
            throw new IllegalStateException(e);
        }
    }
}
