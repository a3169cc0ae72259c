/*
 * Stores objects as UTF-8 JSON files through Gson and reads them back by class. All errors are
 * swallowed, so callers only ever see null on failure. readBytes is shared with
 * AppUtils.downloadFile, and getPlugState counts the entries of a directory.
 */
package com.tallatix.android.common.util;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Objects cached as JSON files, and small file helpers.
 */
public class CacheUtil {

    /**
     * Writes the object as JSON to dir + name, making the directory if needed. A null object is
     * stored as JSON null, so readObject gives null for it. Failures are only printed.
     */
    public static void saveObject(Object object, String dir, String name) {
        try {
            // dir here is a full path, unlike the storage-relative dirs used in AppUtils.
            new File(dir).mkdirs();
            // The file is overwritten, not appended to. Output cut short by a write failure does
            // not parse, and readObject then returns null for it.
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            try {
                out.write(new Gson().toJson(object).getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The object stored by saveObject, or null when the file is missing or unreadable.
     */
    public static <T> T readObject(String dir, String name, Class<T> type) {
        File file = new File(dir, name);
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                // Gson fills fields by name into the given type, so fields missing from the file
                // keep the defaults Gson gives them.
                return new Gson().fromJson(new String(readBytes(in), "UTF-8"), type);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static boolean fileExists(String dir, String name) {
        return new File(dir, name).exists();
    }

    /**
     * Reads the stream to its end; the caller closes it.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    /**
     * The number of files in the directory, 0 when it is missing. The speech plugin is complete
     * when its directory holds its three files.
     */
    public static int getPlugState(String dir) {
        // list() returns null both for a missing path and for a plain file, and both count as 0.
        // Subdirectories count the same as files.
        String[] files = new File(dir).list();
        return files == null ? 0 : files.length;
    }
}
