/*
 * Counts named events in memory and writes them out as a properties file under the app's files
 * folder. init sets debug logging and can merge counts saved by earlier runs. trackEvent adds one
 * to a count and, when asked, rewrites the file from memory. Every entry point is synchronized on
 * the enum instance.
 */
package com.tallatix.android.common.stats;

import android.util.Log;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * The app's own behaviour statistics: a count per event name, kept in memory and saved to the
 * behaviour file when an event asks for it.
 */
public enum EventTracker {
    INSTANCE;

    /**
     * Values are decimal strings because Properties holds text; count parses them back.
     */
    private final Properties counts = new Properties();
    private boolean debug = false;
    private boolean restored = false;

    /**
     * restore adds the counts saved by earlier runs to the ones counted so far, once per process.
     */
    public synchronized void init(boolean debug, boolean restore) {
        this.debug = debug;
        File file = getFile();
        if (restore && !restored && file != null && file.exists()) {
            // Set before reading, so a read that fails is not tried again in this process.
            restored = true;
            Properties saved = new Properties();
            try (FileInputStream in = new FileInputStream(file)) {
                saved.load(in);
            } catch (Exception e) {
                Log.w("EventTracker", e);
            }
            for (String name : saved.stringPropertyNames()) {
                // Example: 3 saved plus 2 counted before init gives 5. Names counted only in
                // memory keep their counts.
                counts.setProperty(name, String.valueOf(count(saved, name) + count(counts, name)));
            }
        }
    }

    /**
     * saveNow writes all counts to the behaviour file at once.
     */
    public synchronized void trackEvent(String name, boolean saveNow) {
        counts.setProperty(name, String.valueOf(count(counts, name) + 1));
        if (debug) {
            Log.d("EventTracker", name + " " + counts.getProperty(name));
        }
        File file = getFile();
        if (saveNow && file != null) {
            file.getParentFile().mkdirs();
            // Overwrites the file with every in-memory count. Counts from earlier runs reach the
            // file again only if init restored them.
            try (FileOutputStream out = new FileOutputStream(file)) {
                counts.store(out, null);
            } catch (Exception e) {
                Log.w("EventTracker", e);
            }
        }
    }

    private static int count(Properties properties, String name) {
        try {
            // A missing name defaults to "0", and a value that is not a number counts as 0.
            return Integer.parseInt(properties.getProperty(name, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static File getFile() {
        if (ApplicationData.instance == null) {
            return null;
        }
        return new File(new File(ApplicationData.instance.getFilesDir(), AppConstants.BEHAVIOR_DIR_NAME), "events.properties");
    }
}
