/*
 * Application subclass that holds process-wide state behind the static instance: two executors,
 * the device id, lazily built helpers, a registry of live activities and a per-key event throttle.
 * onCreate sets up CommonUtil's context (already given in attachBaseContext), the executors and
 * deviceId, and only then publishes instance, so static readers see null before that point. Work
 * that must run once per device, the EventManager and the ForegroundMonitor thread, is created
 * only when the current process name equals the package name. Push handlers and share-platform
 * keys are registered last. Helpers are built on first get and dropped by their release methods.
 */
package com.tallatix.android.common.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.bumptech.glide.request.target.ViewTarget;
import com.tallatix.android.AppStatus;
import com.tallatix.android.androidread.R;
import com.tallatix.android.common.event.AppEvent;
import com.tallatix.android.common.stats.ErrorLogger;
import com.tallatix.android.common.event.EventManager;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.stats.NetHelper;
import com.tallatix.android.common.stats.ReaderHelper;
import com.tallatix.android.common.stats.ShelfHelper;
import com.tallatix.android.common.stats.UserHelper;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.UpdateWarnInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.PlatformConfig;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ApplicationData extends Application {
    public static boolean debugFlag = false;
    /**
     * Null until onCreate reaches its assignment; code running earlier must not read it.
     */
    public static ApplicationData instance;
    public static byte[] signature = null;
    public static String deviceId = null;
    private static UpdateWarnInfo updateWarnInfo;
    public ExecutorService cachedExecutor;
    public ExecutorService scheduledExecutor;
    /**
     * Stays null while AppStatus reports restricted mode; package-private so ForegroundMonitor can
     * read it directly from its own thread.
     */
    UserHelper userHelper;
    /**
     * Written only by ForegroundMonitor; true while the last poll found this package's activity on
     * top.
     */
    boolean isForeground = false;
    /**
     * Starts true so the first foreground poll requests the daily rank reward; set back to true on
     * every background poll.
     */
    boolean pendingRankCheck = true;
    /**
     * Starts true so the first background switch consumes it without a "Background" report; later
     * switches are reported.
     */
    boolean pendingBackgroundEvent = true;
    private PushAgent pushAgent;
    private ReaderHelper readerHelper = null;
    private ShelfHelper shelfHelper = null;
    private NetHelper netHelper = null;
    /**
     * Keyed by the activity's toString(); soft references let an activity be reclaimed under
     * memory pressure, leaving a cleared entry that exitApp skips.
     */
    private final HashMap<String, SoftReference<Activity>> activityStack = new HashMap<String, SoftReference<Activity>>();
    private EventManager eventManager = null;
    public HashMap<Long, CallBackInterface> callbacks = new HashMap<Long, CallBackInterface>();
    /**
     * Last accepted time per event key, in milliseconds, read and updated only by isRepeatedEvent.
     */
    private HashMap<String, Long> lastEventTimes = new HashMap<String, Long>();
    /**
     * Chapter reached per book id since the main screen last stopped.
     */
    private static final Map<String, Integer> progressChanges = new HashMap<String, Integer>();

    /**
     * Hands the application to CommonUtil before onCreate, so CommonUtil works before instance is
     * set.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        CommonUtil.setContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Glide stores its request under this id instead of the view's plain tag, leaving setTag
        // free for the app's own use.
        ViewTarget.setTagId(R.id.glide_tag);
        ErrorLogger.setDebugLog(getString(R.string.isDebugLog));
        cachedExecutor = Executors.newCachedThreadPool();
        scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        // Read before instance is published, so deviceId is set by the time any code sees a
        // non-null instance.
        deviceId = CommonUtil.getDeviceId();
        instance = this;

        initUserHelper();
        startForegroundMonitor();
        // getCurrentProcessName returns "" when no pid matches, so in that case this main-process
        // setup is skipped as well.
        if (getCurrentProcessName(this).equals(this.getPackageName())) {
            eventManager = new EventManager();
        }
        // The start event goes to both Umeng analytics and the app's own EventTracker.
        MobclickAgent.onEvent(instance, "start");
        EventTracker.INSTANCE.trackEvent("start", false);
        pushAgent = PushAgent.getInstance(this);
        NotificationClickHandler notificationClickHandler = new NotificationClickHandler(this);
        pushAgent.setNotificationClickHandler(notificationClickHandler);
        PushMessageHandler messageHandler = new PushMessageHandler(this);
        pushAgent.setMessageHandler(messageHandler);
        PlatformConfig.setWeixin(AppConstants.WEIXIN_APP_ID, AppConstants.SHARE_APP_SECRET);
        PlatformConfig.setSinaWeibo(AppConstants.WEIBO_CLIENT_ID, AppConstants.WEIBO_CLIENT_SECRET);
        PlatformConfig.setQQZone(AppConstants.QQ_APP_ID, AppConstants.QQ_APP_KEY);
    }

    /**
     * Returns true if the same key was seen less than 300 ms ago; otherwise records the current time.
     */
    public boolean isRepeatedEvent(String eventKey) {
        if (lastEventTimes.containsKey(eventKey)) {
            long lastTime = lastEventTimes.get(eventKey);
            // Example: key stored at 1000 ms, call at 1200 gives 200 < 300 and returns true with
            // the stored time left at 1000; a call at 1350 gives 350 and stores 1350.
            if (System.currentTimeMillis() - lastTime < 300) {
                return true;
            }
        }
        lastEventTimes.put(eventKey, System.currentTimeMillis());
        return false;
    }

    /**
     * eventManager is created only in the main process; elsewhere this field is still null when
     * postEvent runs.
     */
    public void postEvent(AppEvent event) {
        eventManager.post(event);
    }

    public void addActivity(Activity activity) {
        // Removal uses the same toString() key, so removeActivity needs the same instance that was
        // added.
        activityStack.put(activity.toString(), new SoftReference<Activity>(activity));
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity.toString());
    }

    /**
     * Finishes every activity still reachable from the stack, lets the requests already handed to
     * the executor (a last shelf backup) finish for up to 10 s, then kills the process. This
     * method never returns.
     */
    public void exitApp() {
        Set<String> keys = activityStack.keySet();
        Iterator<String> iter = keys.iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            SoftReference<Activity> value = activityStack.get(key);
            // A reclaimed activity yields null here and is simply skipped.
            Activity activity = value.get();
            if (activity != null) {
                activity.finish();
            }
        }
        activityStack.clear();
        MobclickAgent.onKillProcess(getApplicationContext());
        // shutdown rejects new tasks but lets queued and running ones continue; awaitTermination
        // bounds that wait.
        cachedExecutor.shutdown();
        try {
            cachedExecutor.awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Ends the process whether or not the executor finished within the timeout.
        System.exit(0);
    }

    public void initUserHelper() {
        if (!AppStatus.isRestrictedMode()) {
            userHelper = new UserHelper();
        }
    }

    /**
     * In restricted mode every call retries creation and returns null.
     */
    public UserHelper getUserHelper() {
        if (userHelper != null) {
            return userHelper;
        } else {
            initUserHelper();
            return userHelper;
        }
    }

    /**
     * Lazily creates one shared instance; clearUpdateWarnInfo empties it in place rather than
     * discarding it.
     */
    public static UpdateWarnInfo getUpdateWarnInfo() {
        if (updateWarnInfo == null) {
            updateWarnInfo = new UpdateWarnInfo();
        }
        return updateWarnInfo;
    }

    /**
     * Returns the static map itself, so callers read and change the shared progress directly.
     */
    public static Map<String, Integer> getProgressChanges() {
        return progressChanges;
    }

    public static void clearUpdateWarnInfo() {
        if (updateWarnInfo != null) {
            updateWarnInfo.clear();
        }
    }

    private String getCurrentProcessName(Context ctx) {
        String processName = "";
        // Scans the running processes for our pid; with no match the empty string is returned.
        ActivityManager manager = (ActivityManager) ctx.getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == android.os.Process.myPid()) {
                processName = process.processName;
                break;
            }
        }
        return processName;
    }

    private void startForegroundMonitor() {
        if (this.getCurrentProcessName(this).equals(this.getPackageName())) {
            // Started once, from onCreate, and only in the main process; the thread loops without
            // end.
            Thread foregroundMonitor = new ForegroundMonitor(this);
            foregroundMonitor.start();
        }
    }

    public ReaderHelper getReaderHelper() {
        if (readerHelper != null) {
            return readerHelper;
        } else {
            readerHelper = new ReaderHelper();
            return readerHelper;
        }
    }

    /**
     * Releasing the reader also releases the shelf helper; a later getReaderHelper builds a fresh
     * one.
     */
    public void releaseReaderHelper() {
        if (readerHelper != null) {
            readerHelper.release();
            releaseShelfHelper();
            readerHelper = null;
        }
    }

    public ShelfHelper getShelfHelper() {
        if (this.shelfHelper != null) {
            return shelfHelper;
        } else {
            this.shelfHelper = new ShelfHelper();
            return shelfHelper;
        }
    }

    public void releaseShelfHelper() {
        if (this.shelfHelper != null) {
            this.shelfHelper.release();
            shelfHelper = null;
        }
    }

    /**
     * Built on first call and kept for the process lifetime; no release method exists for it.
     */
    public NetHelper getNetHelper() {
        if (this.netHelper != null) {
            return netHelper;
        } else {
            this.netHelper = new NetHelper();
            return netHelper;
        }
    }
}
