/*
 * Wraps the default SharedPreferences of the app context with typed getters and setters, each
 * write applying a one-key edit in the background. On top of these it builds per-user keys by
 * putting the current user id in front of a name, stores the reader settings as Gson JSON under
 * one key, and keeps per-user daily and weekly reading totals. A value written by a put method can
 * be read back at once, because apply updates the in-memory copy before the disk write finishes.
 */
package com.tallatix.android.common.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.UserHelper;
import com.tallatix.android.model.BookSettingInfo;

import java.util.Map;

/**
 * The app's settings, kept in the default SharedPreferences. Keys are used exactly as given,
 * trailing spaces included.
 */
public class PreferenceUtil {
    /**
     * The DEFAULT_ constants are Boolean objects, so they unbox when passed as the boolean default
     * of getBoolean.
     */
    public static final Boolean DEFAULT_PUSH_ON = Boolean.TRUE;
    public static final Boolean DEFAULT_PUSH_ACTIVITY_ON = Boolean.TRUE;
    public static final Boolean DEFAULT_PUSH_BOOKSHELF_UPDATE_ON = Boolean.TRUE;
    public static final Boolean DEFAULT_PUSH_8_10 = Boolean.TRUE;
    public static final Boolean DEFAULT_PUSH_12_14 = Boolean.TRUE;
    public static final Boolean DEFAULT_PUSH_18_20 = Boolean.TRUE;
    /**
     * "isOpenBookNightKey": the reader's night mode also dims the whole app.
     */
    public static final Boolean DEFAULT_OPEN_BOOK_NIGHT = Boolean.TRUE;
    public static final Boolean DEFAULT_OPEN_APP_NIGHT = Boolean.FALSE;
    public static final Boolean DEFAULT_FIRST_OPEN_BOOK_NIGHT = Boolean.FALSE;
    public static final Boolean DEFAULT_OFF_BOOKMARK = Boolean.FALSE;

    /**
     * These task keys are used as they stand, shared by all users, unless a caller passes them
     * through buildKey.
     */
    public static final String GROWTH_TAB_VIEWED = "task_growth_tab_viewed";
    public static final String DAILY_TAB_VIEWED = "task_daily_tab_viewed";
    public static final String WEEKLY_TAB_VIEWED = "task_weekly_tab_viewed";
    public static final String ALL_TABS_VIEWED = "task_all_tabs_viewed";
    /**
     * Daily task 27: the date the reader last subscribed to an author.
     */
    public static final String KEY_SUBSCRIBE_AUTHOR = "task_subscribe_author";
    private static final String READ_SETTINGS_KEY = "readSettings";

    /**
     * Fetched on every call, not cached here; the platform hands back the same instance for the
     * same file, so all calls share one in-memory map.
     */
    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(CommonUtil.getContext());
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key) {
        // Through this overload a missing key reads as the empty string, never null.
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    /**
     * All entries go into one editor and one apply, so they are stored together; an empty map
     * applies an empty edit.
     */
    public static void putStrings(Map<String, String> values) {
        SharedPreferences.Editor editor = getPreferences().edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public static long getLong(String key) {
        return getLong(key, 0L);
    }

    public static long getLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static void remove(String key) {
        getPreferences().edit().remove(key).apply();
    }

    /**
     * Writes every pending change to disk now.
     */
    public static void save() {
        // Runs synchronously on the calling thread, and the boolean result of commit is dropped.
        getPreferences().edit().commit();
    }

    /**
     * The key of a setting kept per user: the current user name followed by the name.
     */
    public static String buildKey(String name) {
        // ApplicationData.instance must already be set; with no UserHelper the name is used bare,
        // so the key differs from the one a user's id would give.
        UserHelper helper = ApplicationData.instance.getUserHelper();
        return (helper == null ? "" : helper.getUserId()) + name;
    }

    public static void saveReadSettings(BookSettingInfo info) {
        // The whole settings object is written as one JSON string and replaces the earlier one.
        putString(READ_SETTINGS_KEY, new Gson().toJson(info));
    }

    /**
     * The stored reader settings, or the defaults when none are stored.
     */
    public static BookSettingInfo getReadSettings() {
        String json = getString(READ_SETTINGS_KEY, "");
        // An empty string means nothing was saved. Gson builds the object through its no-argument
        // constructor, so fields missing from older JSON keep their BookSettingInfo defaults.
        // Malformed JSON throws from fromJson and is not caught here.
        BookSettingInfo info = json.length() == 0 ? null : new Gson().fromJson(json, BookSettingInfo.class);
        // fromJson can also yield null, for example for the stored text "null"; that case gets
        // fresh defaults too.
        return info == null ? new BookSettingInfo() : info;
    }

    /**
     * Whether the user buys this book's paid chapters automatically.
     */
    public static boolean isAutoBuy(String bookId) {
        // The key is user id + "autoBuy" + bookId, so user "42" and book "7" give "42autoBuy7"; a
        // key never set reads as false.
        return getBoolean(buildKey("autoBuy" + bookId), false);
    }

    public static void setAutoBuy(String bookId, boolean autoBuy) {
        putBoolean(buildKey("autoBuy" + bookId), autoBuy);
    }

    /**
     * Adds reading time to the current user's totals of today and of this week, in seconds, which the reading
     * tasks read; a total of another day or week starts again.
     */
    public static void addReadingTime(long millis) {
        // All stored values are read before any write. The day total starts again when the stored
        // date text differs from today, and the week total when the stored time is outside the
        // current week. Example: stored date is today with 120, millis 30500 → 30500 / 1000 = 30,
        // so the new day total is 150. Each call drops its fractional second, so 1999 ms adds only
        // 1.
        String today = CommonUtil.getTodayDate();
        long day = today.equals(getString(buildKey("totalTimeDate"), "")) ? getLong(buildKey("totalForDate"), 0L) : 0L;
        long week = CommonUtil.isCurrentWeek(getLong(buildKey("totalTimeWeek"), 0L)) ? getLong(buildKey("totalForWeek"), 0L) : 0L;
        putString(buildKey("totalTimeDate"), today);
        putLong(buildKey("totalForDate"), day + millis / 1000);
        // The week marker is the time of the latest call, so the week is judged by when reading
        // was last added, not when the total began.
        putLong(buildKey("totalTimeWeek"), System.currentTimeMillis());
        putLong(buildKey("totalForWeek"), week + millis / 1000);
    }

    public static void setAppLaunched(boolean launched) {
        // Stored under a fixed key shared by all users, not through buildKey.
        putBoolean("isAppLaunched", launched);
    }
}
