/*
 * Reads the whole file as UTF-8 text and lets ResponseParser fill the given model from it. Any
 * failure, such as a missing file or a parse error, becomes a DataLoadException with no cause
 * attached, so callers learn only that loading failed.
 */
package com.tallatix.android.common.task;

import com.tallatix.android.common.exception.DataLoadException;
import com.tallatix.android.common.util.CacheUtil;

import java.io.FileInputStream;

/**
 * Reads a data file kept from a server answer (a book's directory, for example) back into a model.
 */
public class DataFileLoader {
    public static void load(Object target, String path) throws DataLoadException {
        try {
            FileInputStream in = new FileInputStream(path);
            try {
                ResponseParser.fill(new String(CacheUtil.readBytes(in), "UTF-8"), target);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new DataLoadException();
        }
    }
}
