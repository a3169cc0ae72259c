/*
 * Splash screen that decides where a launch goes. onCreate either forwards a link to an already
 * running main or guide screen and finishes, or goes full screen and hands startup to AppStatus
 * with a LoadingCallback. The remaining steps (version check, views, shortcut handling, session
 * sync) build nextIntent for the guide or main screen and start a countdown of displayTime.
 * startNextActivityOnce then launches that intent at most once and never while paused. A cached
 * promotional logo may replace the default splash, and a download link can be opened on wifi
 * alongside the launch.
 */
package com.tallatix.android.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallatix.android.AppStatus;
import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.UserHelper;
import com.tallatix.android.common.download.DownloadManager;
import com.tallatix.android.common.download.DownloadNotification;
import com.tallatix.android.common.download.DownloadRequest;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.common.util.ShortcutUtil;
import com.tallatix.android.model.NetworkInfo;
import com.tallatix.android.model.UserInfo;
import com.tallatix.android.service.Server;
import com.tallatix.android.view.browser.customControls.TDWebView;
import com.tallatix.android.view.dialog.CustomDialog;
import com.tallatix.android.view.dialog.PromptDialog;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoadingActivity extends BaseActivity {
    /**
     * When false, onKeyDown consumes every key so none reaches the default handling.
     */
    boolean keyEnabled = true;
    private RelativeLayout rootLayout;
    private View generalView;
    private TextView skipView;
    private View loadingView;
    private LinearLayout logoLayout;
    /**
     * URL from an openAppScheme link's openUrl query parameter; reset by every handleIntent call
     * and preferred over action and data when nextIntent is built.
     */
    private String pendingUrl;
    String action = null;
    Uri data = null;
    private CountDownTimer timer;
    private int screenWidth;
    private boolean toGuide;
    private Intent nextIntent;
    /**
     * Latches after the first start, so later calls from onResume, the wifi path or the countdown
     * cannot launch a second copy.
     */
    private boolean launched;
    private boolean paused;
    private final long splashDelay = 1200L;
    private String currentVersion = "";
    private String savedVersion = "";
    /**
     * Set by loadVersionInfo; when true, proceedToMain runs LoadingInitTask instead of syncing and
     * launching directly.
     */
    private boolean versionChanged = false;
    private long loadTimeout = 1600L;
    /**
     * Upper bound in bytes for a cached logo file; a file of this size or larger is rejected and,
     * once its start time has passed, deleted.
     */
    private long maxLogoSize = 512000L;
    /**
     * Lets onResume skip the first resume, which follows onCreate, so only later resumes retry the
     * launch.
     */
    private boolean firstResume = true;
    ViewStub loadingViewStub;
    /**
     * When true, tryShowCachedLogo adds a slot for the default splash to its random draw, and
     * initViews leaves the version label alone.
     */
    private boolean showDefaultLogo = false;
    /**
     * Countdown length in ms; a cached logo with a link raises it to at least 1200, and a logo
     * without a link resets it to 1200.
     */
    private long displayTime = 1200L;
    private final String openUrlKey = "openUrl";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_layout);
        // Registered before the early-finish branch, so onDestroy's unregister matches in both
        // paths.
        EventBus.getDefault().register(this);
        screenWidth = CommonUtil.getScreenWidth();
        Intent intent = getIntent();
        handleIntent(intent);
        // The splash is skipped when the app is already running: links are forwarded to the
        // running screens and this activity finishes.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0
                || TDMainActivity.instance != null
                || GuidePageActivity.instance != null) {// 防止界面重叠,采用系统级别的防止应用出现多个实例
            // The two checks are independent, so a browser-open intent carrying data and a
            // pendingUrl can both be opened for the same intent.
            if ("com.tallatix.android.OPEN_BROWSER".equals(action) && data!=null) {
                openUrl(intent.getDataString());
            }
            if (!TextUtils.isEmpty(pendingUrl)) {
                openUrl(pendingUrl);
            }
            AppUiHelper.handleViewIntent(this, getIntent());
            finish();
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ApplicationData.debugFlag = false;

            AnalyticsConfig.setChannel(CommonUtil.getString(R.string.channelsNo));
            MobclickAgent.updateOnlineConfig(this);
            // Startup continues through LoadingCallback; nothing else in onCreate launches the
            // next screen.
            AppStatus.start(this, new LoadingCallback(this));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent is handled like onCreate's early branch; if the app is not running
        // elsewhere, only action, data and pendingUrl are refreshed for the coming launch.
        handleIntent(intent);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0
                || TDMainActivity.instance != null
                || GuidePageActivity.instance != null) {// 防止界面重叠,采用系统级别的防止应用出现多个实例
            if ("com.tallatix.android.OPEN_BROWSER".equals(action) && data!=null) {
                openUrl(intent.getDataString());
            }
            if (!TextUtils.isEmpty(pendingUrl)) {
                openUrl(pendingUrl);
            }
            AppUiHelper.handleViewIntent(this, intent);
            finish();
        }

    }

    private void handleIntent(Intent intent) {
        try {
            // Cleared first so a URL from an earlier intent never carries over to this one.
            pendingUrl = null;
            action = intent.getAction();
            data = intent.getData();
            String scheme = intent.getScheme();
            // Only links whose scheme equals openAppScheme supply pendingUrl, read from their
            // openUrl query parameter.
            if (!TextUtils.isEmpty(scheme) && scheme.equals(CommonUtil.getString(R.string.openAppScheme))) {
                pendingUrl = data.getQueryParameter(openUrlKey);
            }
            CommonUtil.log(action);
            CommonUtil.log(action.toString());
        } catch (Exception e) {
            pendingUrl = null;
            e.printStackTrace();
        }
    }

    final void loadVersionInfo() {
        savedVersion = PreferenceUtil.getString("versionName");
        if (TextUtils.isEmpty(savedVersion)) {
            savedVersion = PreferenceUtil.getString("APPVersionName");
        }
        currentVersion = CommonUtil.getVersionName();
        if (savedVersion == null || savedVersion.length() == 0
                || !currentVersion.equals(savedVersion)) {
            versionChanged = true;
            try {
                PreferenceUtil.putBoolean("isInitPresetData", false);
            } catch (Exception e) {
                PreferenceUtil.putBoolean("isInitPresetData", false);
                e.printStackTrace();
            }
        } else {
            versionChanged = false;
        }
    }

    long elapsedMillis = 0;

    /**
     * Looks up the splash views, then shows a cached logo if one qualifies; otherwise it inflates
     * the default splash and picks a background by screen width, e.g. a 900 px wide screen falls
     * through to loading_w720.
     */
    final void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.loading_layout_Relativelayout);
        loadingView = findViewById(R.id.view_loading);
        skipView = (TextView) findViewById(R.id.skip);
        logoLayout = (LinearLayout) findViewById(R.id.layout_logo);
        loadingViewStub = (ViewStub) findViewById(R.id.loading_layout_viewStub);

        if (!tryShowCachedLogo()) {
            loadingViewStub.inflate();
            generalView = findViewById(R.id.general);

            // 根据屏幕不同分辨率加载不同的图片
            if (screenWidth >= 1080) {
                generalView.setBackgroundResource(R.drawable.loading_w1080);
            } else if (screenWidth >= 720) {
                generalView.setBackgroundResource(R.drawable.loading_w720);
            } else {
                generalView.setBackgroundResource(R.drawable.loading_w480);
            }

            if (!showDefaultLogo) {
                try {
                    int iFirstPointIndex = currentVersion.indexOf('.') + 1;
                    int iSecondPointIndex = currentVersion.indexOf('.', iFirstPointIndex);
                    int iThirdPointIndex = currentVersion.indexOf('.', iSecondPointIndex + 1);
                    String showVersion = currentVersion.substring(iFirstPointIndex, iThirdPointIndex);
                    String tVersionName = CommonUtil.getString(R.string.versionNameAppend);
                    // A non-empty versionNameAppend string is appended after a single space; an
                    // empty one adds nothing.
                    if (!TextUtils.isEmpty(tVersionName)) {
                        tVersionName = " " + tVersionName;
                    } else {
                        tVersionName = "";
                    }
                    ((TextView) findViewById(R.id.loading_layout_tv_version)).setText("v" + showVersion + tVersionName + " for Android");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Draws random files from the logo directory until one is usable. With showDefaultLogo, one
     * extra index stands for the default splash: with 3 files, nextInt(4) returning 3 ends the
     * search and returns false. Returns true only after a logo was drawn. Any exception, such as
     * listFiles returning null, also ends in false and the default splash.
     */
    private boolean tryShowCachedLogo() {
        try {
            File dir = new File(CommonUtil.getStoragePath() + AppConstants.LOGO_DIR);
            if (dir.exists()) {
                ArrayList<File> showFiles = new ArrayList<>(Arrays.asList(dir.listFiles()));
                long currentTime = CommonUtil.getCurrentTime();
                Random rd = new Random();
                int fileSize = showFiles.size();
                if (showDefaultLogo) {
                    fileSize++;
                }
                while (showFiles.size() > 0) {
                    // Recomputed on each pass because rejected files are removed from the list.
                    fileSize = showFiles.size() + (showDefaultLogo ? 1 : 0);
                    int fileIndex = rd.nextInt(fileSize);
                    if (showDefaultLogo && fileIndex == (fileSize - 1)) {
                        showFiles.clear();
                        break;
                    }
                    File f = showFiles.get(fileIndex);
                    if (f.exists()) {
                        long fileSize1 = f.length();
                        // Each file's schedule is kept in preferences keyed by its file name. With
                        // no entries, both times are 0, so the file never qualifies and is
                        // deleted.
                        long startTime = PreferenceUtil.getLong(f.getName() + "loadingLogoStartTime", 0L);
                        long stopTime = PreferenceUtil.getLong(f.getName() + "loadingLogoStopTime", 0L);
                        displayTime = PreferenceUtil.getLong(f.getName() + "loadingLogoDisplayTime", 1200L);
                        displayTime = Math.max(displayTime, 1200L);
                        String visitLink = PreferenceUtil.getString(f.getName() + "loadingLogoVisitLink", "");
                        // A file is shown only if its size is between 1 and maxLogoSize - 1 bytes
                        // and the current time lies strictly between its start and stop times.
                        if (fileSize1 > 0
                                && fileSize1 < maxLogoSize
                                && currentTime > startTime
                                && currentTime < stopTime) {
                            skipView.setVisibility(View.VISIBLE);// 显示跳过按钮
                            FileInputStream fis = new FileInputStream(f);
                            BitmapDrawable bd = new BitmapDrawable(
                                    BitmapFactory.decodeStream(fis));
                            loadingView.setBackgroundDrawable(bd);

                            // Only logos with a visit link get the ad click and skip handlers; the
                            // others run for the fixed 1200 ms with the skip button hidden.
                            if (visitLink != null && visitLink.length() > 0) {
                                loadingView.setOnClickListener(new LoadingAdClickListener(this, visitLink));
                                skipView.setOnClickListener(new LoadingSkipClickListener(this));
                            } else {
                                displayTime = 1200L;
                                skipView.setVisibility(View.INVISIBLE);// 隐藏跳过按钮
                            }
                            showFiles.clear();
                            fis.close();
                            // Removing the stub and the default logo layout leaves the cached
                            // image in view.
                            removeLogoViews();
                            return true;
                        } else {
                            // A file that fails only because its start time is still ahead stays
                            // on disk but is dropped from this draw.
                            if (currentTime > startTime) { // 表示已经过期，此时删除
                                f.delete();
                                PreferenceUtil.remove(f.getName() + "loadingLogoStartTime");
                                PreferenceUtil.remove(f.getName() + "loadingLogoStopTime");
                            }
                            showFiles.remove(f);
                        }
                    } else {
                        showFiles.remove(f);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Strips everything up to the first '/', e.g. abc/page.html becomes page.html, and a URL with
     * no '/' is kept whole. On wifi the launch and the download run together. On another network
     * the countdown is cancelled so the splash waits on a prompt that cannot be cancelled. Without
     * a connection only a toast is shown.
     */
    public void checkNetworkThenOpen(final Activity activity, String url) {
        final String finalUrl = url.substring(url.indexOf("/") + 1);
        NetworkInfo ni = CommonUtil.getNetworkInfo();
        if (ni.isConnectToNetwork()) {
            if (ni.getType() == 1) { // wifi
                startNextActivityOnce();
                requestPageData(activity, finalUrl);
            } else {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                PromptDialog dialog = new PromptDialog(activity);
                dialog.setTitle(R.string.connect_message);
                dialog.setMessage(R.string.download_prompt);
                dialog.setPositiveButton(R.string.continue_download, new LoadingDownloadClickListener(this, activity, finalUrl, dialog));
                dialog.setNegativeButton(R.string.later_download, new LoadingDismissClickListener(this, dialog));
                dialog.setOnKeyListener(new LoadingKeySkipListener(this));
                dialog.setCancelable(false);
                dialog.show();
            }
        } else {
            // 设置网络
            CommonUtil.showToast("网络连接异常,请检查网络!", true);
        }
    }

    /**
     * Pairs a DownloadRequest with its notification and attaches the callback and listener before
     * the request is queued on the shared DownloadManager.
     */
    final void requestPageData(Activity activity, final String url) {
        DownloadRequest dr = new DownloadRequest();
        dr.setUrl(url);
        DownloadNotification dn = DownloadNotification.DownloadNotificationFactory.getInstance()
                .getNotification(activity, dr);
        dn.setCallback(new LoadingDownloadCallback(this, dr));
        dr.setListener(new LoadingDownloadListener(this, dn, activity, dr));
        DownloadManager dm = DownloadManager.getInstance();
        dm.download(dr);
    }

    /**
     * Used only on the cached-logo path, after the image has been set on loadingView.
     */
    private void removeLogoViews() {
        rootLayout.removeView(loadingViewStub);
        rootLayout.removeView(logoLayout);
    }

    /**
     * The shortcut prompt happens at most once: every branch that handles it sets isShortcut, and
     * an existing shortcut goes straight to proceedToMain.
     */
    final void handleShortcut() {
        if (ShortcutUtil.hasShortcut(this, getString(R.string.app_name))) {
            proceedToMain();
        } else {
            boolean createCut = PreferenceUtil.getBoolean("isShortcut", false);
            if (!createCut) {
                final int type = CommonUtil.getShortcutType();
                switch (type) {
                    case 1:
                        // Type 1 shows a dialog and does not call proceedToMain here; moving on is
                        // left to the dialog's button and key listeners.
                        final CustomDialog alertDialog = new CustomDialog(
                                this, R.style.TANCStyle);
                        View view = View.inflate(this,
                                R.layout.dialog_cutshort_layout, null);
                        ((Button) view
                                .findViewById(R.id.dialog_cutshort_layout_btn_1))
                                .setOnClickListener(new LoadingPromptClickListener(this, alertDialog));
                        ((Button) view.findViewById(R.id.dialog_cutshort_layout_btn_2))
                                .setOnClickListener(new LoadingCancelClickListener(this, alertDialog));
                        alertDialog.setOnKeyListener(new LoadingKeyListener(this));
                        PreferenceUtil.putBoolean("isShortcut", true);
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.setCustomView(view);
                        alertDialog.show();

                        break;
                    case 2:
                        // Type 2 creates the shortcut without asking; type 3 and every other type
                        // just continue.
                        CommonUtil.createShortcut(this, R.drawable.bg_icon, this);
                        proceedToMain();
                        PreferenceUtil.putBoolean("isShortcut", true);
                        break;
                    case 3:
                        proceedToMain();
                        PreferenceUtil.putBoolean("isShortcut", true);
                        break;
                    default:
                        proceedToMain();
                        PreferenceUtil.putBoolean("isShortcut", true);
                        break;
                }
            } else {
                proceedToMain();
            }

        }
    }

    /**
     * Scans up to 40 running services by class name and starts Server only when none matches,
     * passing 0 and the stored pushTimeSpace, which defaults to 3,600,000 ms (one hour).
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void ensurePushService() {
        if (CommonUtil.canStartPush()) {
            ActivityManager am = (ActivityManager) this
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> infos = am.getRunningServices(40);
            boolean hasServe = false;
            for (int i = 0; i < infos.size(); i++) {
                if (infos.get(i).service.getClassName().toString().equals(Server.class.getName())) {
                    hasServe = true;
                    break;
                }
            }
            if (!hasServe) {
                Server.start(this, 0L,
                        PreferenceUtil.getLong("pushTimeSpace", 60 * 60 * 1000L));
            }
        }
    }

    /**
     * Push startup needs both the isPushOnKey and isPushActivityOnKey settings to be true, each
     * with its own default.
     */
    final void startPushOnKey() {
        boolean isPushOnKey = PreferenceUtil.getBoolean("isPushOnKey", PreferenceUtil.DEFAULT_PUSH_ON);
        boolean actOnKey = PreferenceUtil.getBoolean("isPushActivityOnKey", PreferenceUtil.DEFAULT_PUSH_ACTIVITY_ON);
        if (isPushOnKey && actOnKey) {
            ensurePushService();
        }
    }

    /**
     * After a version change the init task takes over from the direct session sync and launch. An
     * exception from either path shows the retry or exit dialog.
     */
    final void proceedToMain() {
        try {
            if (versionChanged) {
                new LoadingInitTask(this, this).execute2();
            } else {
                syncUserSession();
                launchNextActivity();
            }
        } catch (Exception e) {
            showRegisterError();
        }
    }

    /**
     * Adopts the cookie user only when both records have non-empty usernames and passwords and
     * both fields differ; e.g. a changed password with the same username changes nothing. The
     * session id is replaced when the cookie value and the stored sessionKey are both non-empty
     * and differ. Web view cookies are synced last, and failures are only logged.
     */
    final void syncUserSession() {
        try {
            UserInfo cookieSession = ApplicationData.instance.getUserHelper().getCookieUserInfo();
            UserInfo userInfoSession = ApplicationData.instance.getUserHelper().getUserInfo();
            if (cookieSession != null && userInfoSession != null
                    && cookieSession.getUsername() != null
                    && cookieSession.getUsername().length() != 0
                    && userInfoSession.getUsername() != null
                    && userInfoSession.getUsername().length() != 0
                    && !cookieSession.getUsername().equals(
                    userInfoSession.getUsername())
                    && cookieSession.getPassword() != null
                    && cookieSession.getPassword().length() != 0
                    && userInfoSession.getPassword() != null
                    && userInfoSession.getPassword().length() != 0
                    && !cookieSession.getPassword().equals(
                    userInfoSession.getPassword())) {
                ApplicationData.instance.getUserHelper().setUserInfo(cookieSession);
            }
            String cookieKey = ApplicationData.instance.getUserHelper().getCookieValue(UserHelper.SESSION_COOKIE, true);
            String sessionKey = PreferenceUtil.getString("sessionKey", "");
            if (cookieKey != null && cookieKey.length() != 0
                    && sessionKey != null && sessionKey.length() != 0
                    && !cookieKey.equals(sessionKey)) {
                ApplicationData.instance.getUserHelper().setSessionId(cookieKey);
            }
            TDWebView.syncCookie();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers retry or exit after a failed start. This dialog keeps the default cancelable setting,
     * unlike the network prompt.
     */
    final void showRegisterError() {
        PromptDialog dialog = new PromptDialog(this);
        dialog.setTitle(R.string.connect_message);
        dialog.setMessage(R.string.loading_register_error);
        dialog.setPositiveButton(R.string.retry, new LoadingDialogCancelListener(this, dialog));
        dialog.setNegativeButton(R.string.exit, new LoadingPermissionClickListener(this, dialog));
        dialog.setOnKeyListener(new LoadingBackKeyListener(this));
        dialog.show();
    }

    /**
     * pendingUrl wins over the launch intent: it is sent as OPEN_POP with the URL as data and also
     * replaces the data field. The guide is chosen when the preference guide is enabled and
     * isReadingPreference is still negative (default -1), or otherwise when
     * isShowTrendsGuideFigure is not yet true. Any running countdown is replaced by a new one of
     * displayTime ms that ticks every 100 ms.
     */
    final void launchNextActivity() {
        nextIntent = new Intent();
        if (!TextUtils.isEmpty(pendingUrl)) {
            CommonUtil.log("action " + action);
            nextIntent.setAction("com.tallatix.android.OPEN_POP");
            data = Uri.parse(pendingUrl);
            nextIntent.setData(data);
        } else {
            if (!TextUtils.isEmpty(action)) {
                nextIntent.setAction(action);
            }
            if (data != null) {
                nextIntent.setData(data);
            }
        }
        toGuide = false;
        if (CommonUtil.isPreferenceGuideEnabled()) {
            int readPosition = PreferenceUtil.getInt("isReadingPreference", -1);
            toGuide = !(readPosition >= 0);
        } else {
            toGuide = !PreferenceUtil.getBoolean("isShowTrendsGuideFigure", false);
        }
        if (toGuide) {
            nextIntent.setClass(this, GuidePageActivity.class);
        } else {
            nextIntent.setClass(LoadingActivity.this, TDMainActivity.class);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new LoadingCountDownTimer(this, displayTime, 100);
        timer.start();
    }

    /**
     * Each guard makes repeat calls harmless: nothing starts while paused, after a launch, or
     * before launchNextActivity has built nextIntent.
     */
    final void startNextActivityOnce() {
        if (!paused) {
            if (!launched) {
                if (nextIntent != null) {
                    startActivity(nextIntent);
                    overridePendingTransition(R.anim.anim_guide_popup_enter,
                            R.anim.anim_guide_popup_exit);
                    launched = true;
                }
            }
        }
    }


    /**
     * Cancels the countdown and opens the main screen directly. Only an OPEN_POP action and its
     * data are forwarded; any other action is dropped.
     */
    final void openMainWithAction(Uri data1, String action1) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        Intent intent = new Intent();
        if (action1 != null && action1.length() > 0
                && action1.equals("com.tallatix.android.OPEN_POP")) {
            intent.setAction(action1);
            if (data1 != null)
                intent.setData(data1);
        }
        intent.setClass(this, TDMainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_guide_popup_enter,
                R.anim.anim_guide_popup_exit);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!keyEnabled) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs the app-wide release and exit before the default back handling finishes this activity.
     */
    @Override
    public void onBackPressed() {
        AppUiHelper.releaseAndExitApp(this);
        super.onBackPressed();
    }

    /**
     * Later resumes retry the launch unless AppStatus reports that startup is suspended.
     */
    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (!firstResume) {
            if (!AppStatus.isSuspended()) {
                startNextActivityOnce();
            }
        }
        firstResume = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Sets paused first, then runs the timer's finish step at once instead of waiting, cancels it
     * and drops it, so no countdown keeps running in the background.
     */
    @Override
    protected void onPause() {
        paused = true;
        if (timer != null) {
            timer.onFinish();
            timer.cancel();
            timer = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * On the close-loading event, schedules LoadingFinishRunnable on rootLayout one second later;
     * other strings are ignored.
     */
    @Subscribe
    public void onEventMainThread(String string) {
        if (TextUtils.equals("event_close_loading_activity", string)) {
            rootLayout.postDelayed(new LoadingFinishRunnable(this), 1000);
        }
    }
}
