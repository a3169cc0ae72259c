/*
 * Static helpers that share one Application context: strings and resources, server URLs, storage
 * paths, device and network identity, dates, bitmaps, screen and keyboard control, shortcuts,
 * sharing and a single loading dialog. setContext must run before any helper that touches context,
 * or that helper throws NullPointerException. Saved settings come through PreferenceUtil, and
 * build switches come from R.bool, R.integer and R.string resources, so each build's resources
 * decide behaviour such as logging, push, sync mode and shortcut handling.
 */
package com.tallatix.android.common.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.config.AppConfig;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.stats.UserHelper;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.NetworkInfo;
import com.tallatix.android.model.SpeakerInfo;
import com.tallatix.android.view.bookshelf.action.BookShelfDataSource;
import com.tallatix.android.view.customControls.ShareBookPopup;
import com.tallatix.android.view.dialog.LoadingDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

/**
 * Static helpers for the whole app. The context is the Application itself, handed in by
 * ApplicationData.attachBaseContext, so these work before ApplicationData.instance is set and from
 * AppConstants' static initialiser.
 */
public class CommonUtil {
    private static final String TAG = "CommonUtil";
    /**
     * Set by setContext and read by nearly every helper below.
     */
    private static Context context;
    /**
     * At most one loading dialog is tracked at a time; showing a new one dismisses the previous
     * one first.
     */
    private static LoadingDialog loadingDialog;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    static Context getContext() {
        return context;
    }

    public static void showToast(String text, boolean longTime) {
        // Posting to the main looper lets any thread call this; the toast appears once the main
        // thread runs the runnable.
        new Handler(Looper.getMainLooper()).post(new ToastRunnable(context, text, longTime));
    }

    public static void showToast(int resId, boolean longTime) {
        showToast(getString(resId), longTime);
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static void log(String message) {
        log(TAG, message);
    }

    public static void log(String tag, String message) {
        if (isLogEnabled()) {
            // String.valueOf turns a null message into the text "null" rather than passing null to
            // Log.d.
            Log.d(tag, String.valueOf(message));
        }
    }

    public static boolean isLogEnabled() {
        // The string resource is read on every call, so a build turns logging on by setting it to
        // "true" in any case. Any other text turns logging off.
        return Boolean.parseBoolean(getString(R.string.isDebugLog));
    }

    /**
     * The server as scheme://host[:port] without a trailing slash: the "server_url" setting, or
     * the server_url string resource when it is unset.
     */
    public static String getBaseUrl() {
        String url = PreferenceUtil.getString("server_url", getString(R.string.server_url));
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public static String getCookieHost() {
        // Only the host is returned, without scheme or port.
        return Uri.parse(getBaseUrl()).getHost();
    }

    /**
     * A path of the server ("/a/b") becomes a full URL; a URL with a scheme stays as it is.
     */
    public static String formatUrl(String url) {
        if (url.contains("://")) {
            return url;
        }
        return getBaseUrl() + (url.startsWith("/") ? "" : "/") + url;
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 3 dp at density 1.5
        // is 4.5, plus 0.5 gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        // Width in pixels for the current orientation, so it swaps with the height when the screen
        // rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context ctx) {
        // Looks up the system's status_bar_height dimension and gives 0 when the platform does not
        // define it.
        int id = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? ctx.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Connection state of the active network; type is the ConnectivityManager type (1 is wifi).
     * Proxy settings are filled in for mobile networks only.
     */
    public static NetworkInfo getNetworkInfo() {
        NetworkInfo info = new NetworkInfo();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo active = manager == null ? null : manager.getActiveNetworkInfo();
        // Without a connected network the info stays as constructed and connectToNetwork is never
        // set.
        if (active != null && active.isConnected()) {
            info.setConnectToNetwork(true);
            info.setType(active.getType());
            if (active.getType() != ConnectivityManager.TYPE_WIFI) {
                info.setProxyName(active.getExtraInfo());
                info.setProxyHost(System.getProperty("http.proxyHost"));
                // The port falls back to 80 when the system property is unset or is not a number.
                info.setProxyPort(Integer.getInteger("http.proxyPort", 80));
            }
        }
        return info;
    }

    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The storage root without a trailing slash: external storage when mounted, else the app's
     * files directory.
     */
    public static String getStoragePath() {
        // The result follows the mount state at the time of each call, so paths built at different
        // times can point to different roots.
        if (isStorageAvailable()) {
            return Environment.getExternalStorageDirectory().getPath();
        }
        return context.getFilesDir().getPath();
    }

    /**
     * The app's folder under the storage root, per channel.
     */
    public static String getSdRootDir() {
        // Values 1 and 2 each have their own folder; every other value, unknown ones included,
        // uses PATH_APP_DAQUAN_DIR.
        switch (AppConfig.CHANNEL_TYPE) {
            case 1:
                return AppConstants.PATH_APP_DIR;
            case 2:
                return AppConstants.PATH_APP_XIAOSHUO_DIR;
            default:
                return AppConstants.PATH_APP_DAQUAN_DIR;
        }
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    public static String getVersionName() {
        try {
            // Gives empty text on failure. VersionCheckTask then treats any non-empty offered
            // version as different from this one.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * The Android id, or a random id made once and kept in the settings.
     */
    public static String getDeviceId() {
        // The id is stored on the first call, so later calls return the same value, the UUID
        // fallback included, until the settings are cleared.
        String id = PreferenceUtil.getString("deviceId", "");
        if (id.length() == 0) {
            id = getAndroidId();
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
            }
            PreferenceUtil.putString("deviceId", id);
        }
        return id;
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Empty when the system refuses the phone identifiers.
     */
    public static String getImei() {
        try {
            // The catch covers a missing permission or a missing telephony service, and a null
            // answer also becomes empty.
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi() {
        try {
            String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress() {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Any failure, including a null WifiManager or null connection info, gives empty text.
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A fresh random number for each signed request.
     */
    public static String getRn() {
        // A value from 0 to Integer.MAX_VALUE - 1, written as decimal text.
        return String.valueOf(new Random().nextInt(Integer.MAX_VALUE));
    }

    /**
     * Who shares: the user name, or the device id before any account exists.
     */
    public static String getShareParam() {
        UserHelper helper = ApplicationData.instance.getUserHelper();
        // The helper is checked for null because it may not exist yet. The result is URI-encoded
        // for use in a share link.
        String user = helper == null ? null : helper.getUserId();
        return Uri.encode(TextUtils.isEmpty(user) ? getDeviceId() : user);
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * A key under which ApplicationData.callbacks may hold a callback for a started screen.
     */
    public static long getCallbackKey() {
        return System.currentTimeMillis();
    }

    /**
     * One date format for every stored and compared day, e.g. "2024-03-05".
     */
    public static String formatDate(long time) {
        // Locale.US keeps Western digits whatever the device language. A new formatter is made on
        // each call, so no SimpleDateFormat is shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    public static String getTodayDate() {
        return formatDate(System.currentTimeMillis());
    }

    public static String getTimeStamp() {
        // Local time to the second, for example "2024-03-05 14:07:09".
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * True when the time falls in this week, weeks starting on Monday.
     */
    public static boolean isCurrentWeek(long time) {
        Calendar start = Calendar.getInstance();
        // setFirstDayOfWeek must come before setting DAY_OF_WEEK. Then on a Sunday, MONDAY
        // resolves to six days back rather than to the next day.
        start.setFirstDayOfWeek(Calendar.MONDAY);
        start.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        long begin = start.getTimeInMillis();
        // The window runs from Monday 00:00:00.000 in the default time zone for 7 days, with the
        // end excluded. For example, Sunday 23:59 of this week gives true, and next Monday 00:00
        // gives false.
        start.add(Calendar.DAY_OF_YEAR, 7);
        return time >= begin && time < start.getTimeInMillis();
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Letters and digits only.
     */
    public static boolean isPasswordCharsValid(String password) {
        // The + makes empty text fail, and a null password throws.
        return password.matches("[A-Za-z0-9]+");
    }

    /**
     * A stable id for a local file, made from its path.
     */
    public static String getBookIdForPath(String path) {
        // nameUUIDFromBytes builds a type-3 UUID from the MD5 of the path's bytes, so the same
        // path always yields the same id.
        return UUID.nameUUIDFromBytes(path.getBytes()).toString();
    }

    /**
     * A file name for a cached URL or key.
     */
    public static String getFileName(String key) {
        return UUID.nameUUIDFromBytes(key.getBytes()).toString();
    }

    public static Bitmap loadBitmap(String path) {
        // A null path or a missing file gives null without calling the decoder; the decoder itself
        // also returns null for a file it cannot decode.
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap decodeResource(int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // The true flag turns on filtering for smoother scaling; the source bitmap is left to the
        // caller.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * ids holds a theme's plain drawable and its pressed one.
     */
    public static Drawable loadDrawable(Context ctx, int[] ids) {
        StateListDrawable drawable = new StateListDrawable();
        // The pressed state must be added before the empty state set. StateListDrawable uses the
        // first entry that matches, and the empty set matches every state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, ctx.getResources().getDrawable(ids[1]));
        drawable.addState(new int[]{}, ctx.getResources().getDrawable(ids[0]));
        return drawable;
    }

    /**
     * brightness is a percentage (5 to 100); a negative value follows the system.
     */
    public static void setScreenBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // For example, 50 becomes 0.5 and 150 is capped at 1.0. Values from 0 to 4 pass through as
        // 0.00 to 0.04, because only a negative value hands brightness back to the system.
        params.screenBrightness = brightness < 0
                ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : Math.min(brightness, 100) / 100f;
        activity.getWindow().setAttributes(params);
    }

    /**
     * App night mode ("isOpenAppNightKey") dims the screen to "appLightKey"; otherwise the screen
     * follows the system.
     */
    public static void applyNightMode(Activity activity) {
        if (PreferenceUtil.getBoolean("isOpenAppNightKey", PreferenceUtil.DEFAULT_OPEN_APP_NIGHT)) {
            // 5 is the brightness used when none has been saved.
            setScreenBrightness(activity, PreferenceUtil.getInt("appLightKey", 5));
        } else {
            setScreenBrightness(activity, -1);
        }
    }

    public static void showKeyboard(Context ctx, View view) {
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it; requestFocus comes first so that
        // the view is the one receiving input.
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token is used, so this works whichever view holds focus.
        manager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static void copyText(String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Makes a list inside a scrolling parent as tall as all its rows.
     */
    public static void fixListView(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh through getView and measured with no size limits.
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count minus one. For example, three rows of 40 px
        // with 2 px dividers give 124 px, and an empty adapter gives 0.
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    public static void showLoadingDialog(Context ctx, String message) {
        dismissLoading();
        // ctx must be an Activity, or the cast throws ClassCastException.
        loadingDialog = new LoadingDialog((Activity) ctx, message, false, true);
    }

    public static void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    /**
     * Opens the share popup for a book; shareType and summary as ShareBookPopup takes them.
     */
    public static void shareBook(BookInfo book, Activity activity, BookShelfDataSource dataSource, String summary, int shareType) {
        ShareBookPopup popup = new ShareBookPopup(activity, book, summary, shareType);
        popup.setOnDismissListener(new ShareDismissListener(dataSource));
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public static void installApk(Context ctx, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // NEW_TASK lets a context that is not an activity start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * A home-screen shortcut, named by app_name, that starts the given activity's class.
     */
    public static void createShortcut(Context ctx, int iconRes, Activity target) {
        String name = ctx.getString(R.string.app_name);
        // The shortcut starts a new instance of the target's class, not the given activity object.
        Intent launch = new Intent(ctx, target.getClass()).setAction(Intent.ACTION_MAIN);
        // From API 26, pinning goes through ShortcutManager and needs launcher support; the app
        // name doubles as the shortcut id. Older systems broadcast the launcher's install action
        // instead.
        if (Build.VERSION.SDK_INT >= 26) {
            ShortcutManager manager = ctx.getSystemService(ShortcutManager.class);
            if (manager != null && manager.isRequestPinShortcutSupported()) {
                manager.requestPinShortcut(new ShortcutInfo.Builder(ctx, name).setShortLabel(name)
                        .setIcon(Icon.createWithResource(ctx, iconRes)).setIntent(launch).build(), null);
            }
        } else {
            Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            install.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(ctx, iconRes));
            install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
            // With duplicate set to false, the launcher is asked not to add a second shortcut with
            // the same name.
            install.putExtra("duplicate", false);
            ctx.sendBroadcast(install);
        }
    }

    /**
     * 1 asks before making the shortcut, 2 makes it at once, any other value makes none.
     */
    public static int getShortcutType() {
        // An integer resource, so each build sets its own type.
        return context.getResources().getInteger(R.integer.shortcut_type);
    }

    public static boolean canStartPush() {
        return context.getResources().getBoolean(R.bool.start_push);
    }

    public static boolean isPreferenceGuideEnabled() {
        return context.getResources().getBoolean(R.bool.preference_guide);
    }

    /**
     * Whether the start syncs the shelf by device (DeviceSync) rather than by account (UserSync).
     */
    public static boolean useDeviceSync() {
        return context.getResources().getBoolean(R.bool.device_sync);
    }

    /**
     * Records a task-centre action (1 go, 2 claim) for the task id.
     */
    public static void reportTaskAction(int taskId, int action) {
        // For example, claiming task 7 is tracked as "task_7_2"; false is passed on as
        // trackEvent's flag.
        EventTracker.INSTANCE.trackEvent("task_" + taskId + "_" + action, false);
    }

    /**
     * The listening voice chosen in the plugin screen, or null before any choice.
     */
    public static SpeakerInfo getCurrentSpeaker() {
        String json = PreferenceUtil.getString("currentSpeaker", "");
        // Empty text means no choice has been saved. setCurrentSpeaker(null) stores the JSON
        // "null", which Gson also reads back as null.
        return json.length() == 0 ? null : new Gson().fromJson(json, SpeakerInfo.class);
    }

    public static void setCurrentSpeaker(SpeakerInfo speaker) {
        PreferenceUtil.putString("currentSpeaker", new Gson().toJson(speaker));
    }
}
