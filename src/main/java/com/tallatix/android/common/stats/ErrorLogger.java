/*
 * Appends tab-separated error entries to a log file under the app's files folder and hands that
 * file to the upload task. Callers use the static log helpers, or INSTANCE.log and record.
 * Appends, reads and clear all lock the enum instance, so they never interleave. The enum is its
 * own Runnable, so upload just submits INSTANCE to the app's cached executor. Before
 * ApplicationData exists there is no file, and entries reach logcat only when debug logging is on.
 */
package com.tallatix.android.common.stats;

import android.util.Log;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.CacheUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The client error log: one line per entry (time, code, text) in the app's log file, uploaded to
 * the server by UserTaskManager.uploadClientLog, which clears it afterwards.
 */
public enum ErrorLogger implements Runnable {
    INSTANCE;

    private static final String TAG = "ErrorLogger";
    /**
     * Static, so it applies to every entry; it stays off unless setDebugLog turns it on.
     */
    private static boolean debugLog = false;

    public static void setDebugLog(String flag) {
        // parseBoolean is true only for "true" in any letter case; null or any other text turns
        // logging off.
        debugLog = Boolean.parseBoolean(flag);
    }

    public static void log(Throwable e) {
        // A stack trace contains line breaks, so one such entry spans several lines of the file.
        INSTANCE.log("100", Log.getStackTraceString(e), false);
    }

    public static void log(String message) {
        INSTANCE.log("100", message, false);
    }

    /**
     * uploadNow also starts an upload of the whole log.
     */
    public void log(String code, String message, boolean uploadNow) {
        // A new formatter is made on each call because SimpleDateFormat keeps internal state and
        // is not thread-safe. The time, code and message are separated by tabs.
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + "\t" + code + "\t" + message + "\n";
        if (debugLog) {
            Log.e(TAG, line);
        }
        File file = getLogFile();
        if (file != null) {
            synchronized (this) {
                file.getParentFile().mkdirs();
                // The file is opened in append mode. If the write fails, a warning is logged and
                // the entry is lost.
                try (FileOutputStream out = new FileOutputStream(file, true)) {
                    out.write(line.getBytes("UTF-8"));
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
            }
        }
        if (uploadNow) {
            upload();
        }
    }

    /**
     * Network statistics of one request; only failed requests (status other than "200") are
     * logged, under their status code.
     */
    public void record(String url, String statCode, String proxyName, int dataSize, long duration, boolean uploadNow) {
        // Example: status "404" appends the url, proxy name, size and duration under code 404. A
        // "200" writes nothing and starts no upload.
        if (!"200".equals(statCode)) {
            log(statCode, url + "\t" + proxyName + "\t" + dataSize + "\t" + duration + "ms", uploadNow);
        }
    }

    public synchronized String getLogContent() {
        File file = getLogFile();
        if (file == null || !file.exists()) {
            return "";
        }
        // Reads the whole file into memory; an unreadable file reads as empty text.
        try (FileInputStream in = new FileInputStream(file)) {
            return new String(CacheUtil.readBytes(in), "UTF-8");
        } catch (Exception e) {
            Log.w(TAG, e);
            return "";
        }
    }

    /**
     * The path of the log file, as the upload sends it.
     */
    public String getLogData() {
        File file = getLogFile();
        return file == null ? null : file.getAbsolutePath();
    }

    public synchronized void clear() {
        File file = getLogFile();
        if (file != null) {
            // Deletes the file rather than emptying it; the next log call creates it again.
            file.delete();
        }
    }

    /**
     * Uploads the log on a worker thread.
     */
    public void upload() {
        if (ApplicationData.instance != null) {
            ApplicationData.instance.cachedExecutor.execute(this);
        }
    }

    @Override
    public void run() {
        new UserTaskManager().uploadClientLog();
    }

    private File getLogFile() {
        if (ApplicationData.instance == null) {
            return null;
        }
        return new File(new File(ApplicationData.instance.getFilesDir(), AppConstants.LOG_DIR_NAME), "client.log");
    }
}
