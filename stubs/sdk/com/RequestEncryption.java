/*
 * Stand-in for the request-signing library (not served by any registry). getTdcn is a SHA-256 digest of
 * the request's parameters (in key order) and of each header value, keyed by the stored token when one
 * was set; setTdcn stores a token file.
 */
package com;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class RequestEncryption {

    private static byte[] token = new byte[0];

    public static String getTdcn(Map<String, String> params, String key, String... values) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(token);
            digest.update(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
            for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
                digest.update((entry.getKey() + "=" + entry.getValue() + "&").getBytes(StandardCharsets.UTF_8));
            }
            for (String value : values) {
                digest.update((value + ";").getBytes(StandardCharsets.UTF_8));
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setTdcn(String dir, String name, byte[] data) {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        token = data.clone();
    }
}
