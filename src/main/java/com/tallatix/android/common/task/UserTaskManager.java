/*
 * Builds and launches the app's network tasks, passing each one this manager as owner so it can
 * reach the shared ApiClient and the session helpers defined here. Most public methods only fill
 * in a task's constructor with a progress message and flags and then call launch. A few instead
 * start a thread with start(), or run an AsyncTask on the application's cached executor. The tasks
 * shown call autoLoginSilently when a response has status 152, and saveLoginInfo or applyLoginInfo
 * store a session in the user helper and in preferences.
 */
package com.tallatix.android.common.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.tallatix.android.androidread.R;
import com.tallatix.android.androidread.wxapi.WXEntryActivity;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.ChapterStore;
import com.tallatix.android.common.exception.ApiResponseException;
import com.tallatix.android.common.stats.ErrorLogger;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.common.util.PushAliasTask;
import com.tallatix.android.model.BookCommentList;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.PushInfoList;
import com.tallatix.android.model.RegisterLoginInfo;
import com.tallatix.android.model.ResponseInfo;
import com.tallatix.android.model.TextResponseInfo;
import com.tallatix.android.model.UserInfo;
import com.tallatix.android.model.json.BaseBeen;
import com.tallatix.android.model.json.FileUploadBean;
import com.tallatix.android.model.json.UploadBookUpdateInfo;
import com.tallatix.android.service.Server;
import com.tallatix.android.view.TDMainActivity;
import com.tallatix.android.view.bookshelf.action.BookShelfDataSource;
import com.tallatix.android.view.browser.customControls.TDWebView;
import com.tallatix.android.view.reader.BookActivity;
import com.umeng.message.UmengRegistrar;

import java.io.File;
import java.io.FileOutputStream;

public class UserTaskManager {
    /**
     * A single ApiClient is handed to every task launched here and is also used directly by the
     * package-private helpers below; resetApi and hasApiSession act on this same instance.
     */
    ApiClient apiService = new ApiClient();
    /**
     * Static, so it is shared by every manager; AddBookTask sets it after a shelf-initiated add
     * and clears it after the next add, whose named toast it suppresses.
     */
    static boolean bookShelfNotified = false;

    public void resetApi() {
        apiService.release();
    }

    public boolean hasApiSession() {
        return apiService.isConnected();
    }

    public void register(Activity activity, ResultCallback callback) {
        // According to RegisterTask's constructor, the three flags are showLogin, showProgress and
        // cancelable, so a registration in progress cannot be cancelled.
        RegisterTask task = new RegisterTask(this, activity, apiService,
                "注册中，请稍候...", true, true, false, callback);
        task.launch();
    }

    public void login(Activity activity, String username, String password, String token, ResultCallback callback) {
        // The activity is passed twice, once to the base task and once as its own argument,
        // together with the credentials and token; none of them is checked here.
        RegisterLoginTask task = new RegisterLoginTask(this, activity, apiService,
                "登录中，请稍候...", true, true, false, username, password, token, activity, callback);
        task.launch();
    }

    public void loginOrRegister(Activity activity, ResultCallback callback) {
        // Uses launchImmediately rather than launch; activity and callback may both be null, as
        // they are when autoLoginSilently calls this.
        LoginOrRegisterTask task = new LoginOrRegisterTask(this, activity, callback);
        task.launchImmediately();
    }

    public void refreshLogin(Activity activity, ResultCallback callback) {
        RefreshLoginTask task = new RefreshLoginTask(this, activity, callback);
        task.launch();
    }

    /**
     * Launches the login-or-register task and returns without waiting for it to finish. When login
     * is disabled it throws an ApiResponseException with status -99 instead; the calling task's
     * background method does not catch this, so it propagates out of that method.
     */
    public void autoLoginSilently() throws Exception {
        if (ApplicationData.instance.getUserHelper().isLoginDisabled()) {
            ResponseInfo responseInfo = new ResponseInfo();
            responseInfo.setStatus(-99);
            throw new ApiResponseException(responseInfo);
        } else {
            loginOrRegister((Activity) null, (ResultCallback) null);
        }
    }

    /**
     * Same as autoLoginSilently, except that the caller hears the login result through the given
     * callback.
     */
    public void autoLoginWithCallback(ResultCallback callback) throws Exception {
        if (ApplicationData.instance.getUserHelper().isLoginDisabled()) {
            ResponseInfo responseInfo = new ResponseInfo();
            responseInfo.setStatus(-99);
            throw new ApiResponseException(responseInfo);
        } else {
            loginOrRegister(null, callback);
        }
    }

    /**
     * The confirmation is checked by the screen and not sent.
     */
    public void changePassword(Activity activity, String oldPassword, String newPassword, String confirmPassword) {
        ChangePasswordTask task = new ChangePasswordTask(this, activity, apiService, "修改密码中，请稍候...", true, false, false, oldPassword, newPassword, activity);
        task.launch();
    }

    /**
     * Stores a session in this order: tab config, logged-in flag, user info, app version name and
     * the isShowRegisterInfo and isRegister preferences, then web view cookies are synced.
     * setLoggedIn receives isRegister, so RegisterTask's call with true marks the user as logged
     * in.
     */
    public void saveLoginInfo(RegisterLoginInfo info, boolean isRegister) {
        com.tallatix.android.common.stats.TabConfigManager.getInstance().saveTabInfoList(info.getTabInfoList());
        ApplicationData.instance.getUserHelper().setLoggedIn(isRegister);
        ApplicationData.instance.getUserHelper().setUserInfo(info.getUserInfo());
        PreferenceUtil.putString("versionName", CommonUtil.getVersionName());
        PreferenceUtil.putBoolean("isShowRegisterInfo", true);
        PreferenceUtil.putBoolean("isRegister", true);
        TDWebView.syncCookie();
    }

    /**
     * Unlike saveLoginInfo, this always sets the logged-in flag to true, does not write
     * isShowRegisterInfo, and syncs cookies before writing isRegister; loginStoredUser uses it.
     */
    void applyLoginInfo(RegisterLoginInfo info) {
        com.tallatix.android.common.stats.TabConfigManager.getInstance().saveTabInfoList(info.getTabInfoList());
        ApplicationData.instance.getUserHelper().setLoggedIn(true);
        ApplicationData.instance.getUserHelper().setUserInfo(info.getUserInfo());
        PreferenceUtil.putString("versionName", CommonUtil.getVersionName());
        TDWebView.syncCookie();
        PreferenceUtil.putBoolean("isRegister", true);
    }

    /**
     * Refresh is skipped when the main activity has no bookshelf data source yet, but Server.start
     * runs in either case.
     */
    final void refreshBookshelf(Activity activity) {
        BookShelfDataSource bookshelfPresenter = TDMainActivity.instance.getBookshelfDataSource();
        if (bookshelfPresenter != null) {
            bookshelfPresenter.refresh();
        }
        Server.start(activity);
    }

    /**
     * Writes the pending error log to the logCache file under the SD root, uploads the logger's
     * data, records the upload time and clears the logger, in that order. A null or empty log
     * returns at once. Any exception is only printed, and because clear comes last, a failed write
     * or upload leaves the entries for a later call.
     */
    public void uploadClientLog() {
        try {
            String logContent = ErrorLogger.INSTANCE.getLogContent();
            if (logContent == null || "".equals(logContent)) {
                return;
            }
            com.tallatix.android.common.util.AppUtils.writeFile(logContent.getBytes(),
                    AppConstants.SD_ROOT_DIR, "logCache", true, false);
            apiService.uploadLog(ErrorLogger.INSTANCE.getLogData());
            PreferenceUtil.putLong("uploadClientLogTime", CommonUtil.getCurrentTime());
            ErrorLogger.INSTANCE.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void syncInBackground(boolean isFull) {
        // Each call starts a new SyncThread, and isFull is passed to it unchanged.
        new SyncThread(this, isFull).start();
    }

    public void startBackgroundSync() {
        new BackgroundSyncThread(this).start();
    }

    @SuppressLint({"NewApi"})
    public void fetchPushInfo(Context context) {
        AsyncTask<String, Integer, PushInfoList> getPushInfo = new PushInfoTask(this, context);
        // Below API 11 the plain execute is used; from 11 on, executeOnExecutor runs the task on
        // the application's cachedExecutor instead of AsyncTask's default serial queue.
        if (Build.VERSION.SDK_INT < 11) {
            getPushInfo.execute(new String[0]);
        } else {
            getPushInfo.executeOnExecutor(ApplicationData.instance.cachedExecutor, new String[0]);
        }
    }

    public void checkVersionUpdate(Activity activity, boolean showNoUpdate) {
        checkVersionUpdate(activity, showNoUpdate, null);
    }

    public void checkVersionUpdate(Activity activity, boolean showNoUpdate, CallBackInterface callback) {
        // True only when there is an activity and showNoUpdate is false; for example, an activity
        // with showNoUpdate false gives true, while a null activity always gives false.
        boolean isCancel = activity != null && !showNoUpdate;
        VersionCheckTask task = new VersionCheckTask(this, activity, apiService, CommonUtil.getString(R.string.bgservice_check_version_update), isCancel, true, false, showNoUpdate, callback, activity);
        task.launch();
    }

    public void getUpdateInfo(Activity activity, CallBackInterface callback) {
        UpdateCheckTask task = new UpdateCheckTask(this, activity, callback);
        task.launch();
    }

    public void sendFeedback(Activity activity, String content, String contact, CallBackInterface callback) {
        // The message is read from the activity's resources, so this method and the others that
        // call activity.getString need a non-null activity.
        FeedbackTask task = new FeedbackTask(this, activity, apiService,
                activity.getString(R.string.menu_feedback_ing), true, true, false, content, contact, callback);
        task.launch();
    }

    public void loadBookCover(Activity activity, String bookId, ResultCallback callback) {
        CoverFetchTask task = new CoverFetchTask(this, activity, apiService,
                "正在获取封面页地址...", true, true, false, bookId, callback);
        task.launch();
    }

    public void addBookToShelf(Activity activity, String bookId, boolean isFromShelf) {
        // isFromShelf is passed twice, as the base task's showLogin flag and as AddBookTask's
        // addShelfFlag, which selects the generic toast and sets the shared flag.
        AddBookTask task = new AddBookTask(this, activity, apiService,
                activity.getString(R.string.book_add_bookshelf), isFromShelf, true, false, bookId, isFromShelf, activity);
        task.launch();
    }

    public void loadWithCallbacks(Activity activity, CallBackInterface countCallback, CallBackInterface promotionsCallback) {
        BookUpdateTask task = new BookUpdateTask(this, activity, countCallback, promotionsCallback);
        task.launch();
    }


    public void loadBookDirectory(Activity activity, boolean isShowing, String bookId, boolean useLevel, ResultCallback callback) {
        BookDirectoryTask task = new BookDirectoryTask(this, activity, apiService,
                activity.getString(R.string.menu_book_directory_getting), isShowing, true, false, bookId, useLevel, callback);
        task.launch();
    }

    public void loadBookCommentsWithCallback(Activity activity, boolean isReload, String bookId, int page, int size, BookCommentCallback callback) {
        BookCommentTask task = new BookCommentTask(this, activity, apiService,
                activity.getString(R.string.menu_book_comment_ing), isReload, true, false, bookId, page, size, isReload, callback);
        task.launch();
    }

    public void postBookComment(Activity activity, boolean isReload, String bookId, String content, int page, int size, CallBackInterface callback) {
        BookCommentChildTask task = new BookCommentChildTask(this, activity, apiService,
                activity.getString(R.string.menu_book_comment_ing), isReload, true, false, bookId, content, page, size, isReload, callback);
        task.launch();
    }

    public void noOp() {
    }

    public void loadCommentsPage(Activity activity, String bookId, String content, CallBackInterface callback) {
        BookCommentPostTask task = new BookCommentPostTask(this, activity, apiService,
                activity.getString(R.string.menu_book_comment_ing2), true, true, false, bookId, content, activity, callback);
        task.launch();
    }

    public void refreshComments(Activity activity, String bookId, String content, CallBackInterface callback) {
        BookCommentSubmitTask task = new BookCommentSubmitTask(this, activity, apiService,
                activity.getString(R.string.menu_book_comment_ing2), true, true, false, bookId, content, activity, callback);
        task.launch();
    }

    public void loadCommentDetail(Activity activity, String bookId, String commentId, String content, CallBackInterface callback) {
        BookCommentChildPostTask task = new BookCommentChildPostTask(this, activity, apiService,
                activity.getString(R.string.menu_book_comment_ing2), true, true, false, bookId, commentId, content, activity, callback);
        task.launch();
    }

    public void sendVerification(Activity activity, String content, String title, String imagePath, String imageUrl, CallBackInterface callback) {
        ShareToTaduTask task = new ShareToTaduTask(this, activity, content, title, imagePath, imageUrl, callback);
        task.launch();
    }

    public void loadBookComments(Activity activity, boolean isReload, String bookId, int page, int size) {
        BookCommentPageTask task = new BookCommentPageTask(this, activity, bookId, page, size, isReload);
        task.launch();
    }

    public void loadBookCommentsPage(Activity activity, boolean isReload, String bookId, int page, int size) {
        BookCommentListTask task = new BookCommentListTask(this, activity, apiService,
                activity.getString(R.string.menu_book_comment_ing), isReload, true, false, bookId, page, size, isReload);
        task.launch();
    }

    public void loadFonts(Activity activity) {
        // These two loaders pass an empty message and all three flags as false, unlike the
        // interactive calls above.
        FontListTask task = new FontListTask(this, activity, apiService, "", false, false, false);
        task.launch();
    }

    public void loadSpeakers(Activity activity) {
        SpeakerInfoLoader task = new SpeakerInfoLoader(this, activity, apiService, "", false, false, false);
        task.launch();
    }

    public void downloadChapter(BookActivity activity, BookInfo bookInfo, ChapterInfo chapterInfo, boolean showProgress, boolean autoBuy, boolean priority, boolean autoRetry) {
        // showProgress fills two argument positions, and autoRetry is passed through unchanged.
        ChapterDownloadTask task = new ChapterDownloadTask(this, activity, apiService, activity.getString(R.string.book_activity_readding), true, true, showProgress, bookInfo, chapterInfo, priority, autoBuy, showProgress, activity, autoRetry);
        task.launch();
    }

    public void loadChapterContent(BookActivity activity, BookInfo bookInfo, ChapterInfo chapterInfo, Handler handler, CallBackInterface content) {
        ChapterContentTask task = new ChapterContentTask(this, activity, apiService, activity.getString(R.string.book_activity_readding), false, false, false, handler, content, bookInfo, chapterInfo);
        task.launch();
    }

    public void loadChapter(BookActivity activity, BookInfo bookInfo, ChapterInfo chapterInfo, CallBackInterface content) {
        // Nothing is launched when the activity is null or already finishing.
        if (activity != null && !activity.isFinishing()) {
            ChapterLoadTask task = new ChapterLoadTask(this, activity, apiService, activity.getString(R.string.book_activity_readding), false, false, false, bookInfo, chapterInfo, content);
            task.launch();
        }
    }

    public void requestInBackground(String bookId, String chapterIndex) {
        // Starts a plain thread that holds no activity, so it can be called without a screen.
        new ChapterRequestThread(this, bookId, chapterIndex).start();
    }

    public void jumpToProgress(BookActivity activity, BookInfo bookInfo, float progress) {
        // The cancelable flag comes from the reader's current state rather than from a constant.
        JumpProgressTask task = new JumpProgressTask(this, activity, apiService, activity.getString(R.string.menu_book_jump_ing), true, true, activity.getReaderState().cancelable, bookInfo, progress, activity);
        task.launch();
    }

    public void fetchDataWithCallback(Activity activity, String type, String value, boolean isForce, boolean isFromPush, boolean allowRefresh, CallBackInterface callback) {
        DataFetchTask task = new DataFetchTask(this, activity, apiService, "获取数据中...", true, true, isFromPush, type, value, isForce, callback, allowRefresh);
        task.launch();
    }

    public void fetchDataByFlag(Activity activity, String bookId, boolean flag, boolean fromPush, CallBackInterface callback) {
        DataFlagTask task = new DataFlagTask(this, activity, apiService, "获取数据中...", true, true, flag, bookId, callback, fromPush);
        task.launch();
    }

    public void fetchDataAlt(Activity activity, String bookId, boolean flag, boolean fromPush, CallBackInterface callback) {
        AltDataFetchTask task = new AltDataFetchTask(this, activity, apiService, "获取数据中...", true, true, flag, bookId, callback, activity, fromPush);
        task.launch();
    }

    public void processData(Activity activity, String bookId, String prefId, String activityId, String extraId, CallBackInterface callback) {
        DataProcessTask task = new DataProcessTask(this, activity, apiService, "处理中，请稍候...", true, true, false, bookId, prefId, callback, activityId, extraId, activity);
        task.launch();
    }

    public void moveBooksToShelf(BookActivity activity, String bookIds, String chapterIndex, int offset) {
        BookMoveTask task = new BookMoveTask(this, activity, true, bookIds, activity, chapterIndex, offset);
        task.launch();
    }

    public void transferFavoriteBooks(Activity activity, String traceId, CallBackInterface callback) {
        FavoriteTransferTask task = new FavoriteTransferTask(this, activity, apiService, "正在搬运你喜欢的书籍到书架中", true, true, false, traceId, callback);
        task.launch();
    }

    public void checkUserState(Activity activity, CallBackInterface callback) {
        UserStateTask task = new UserStateTask(this, activity, apiService, "", false, false, false, callback);
        task.launch();
    }

    public void loginWithThirdParty(Activity activity, String platform, String openId, String accessToken, String nickname,
                                     String avatar, boolean fromBackground, CallBackInterface callback, String mode) {
        // isFromWx is true only when the caller is the WeChat entry activity, and it is passed to
        // the task twice.
        boolean isFromWx = activity instanceof WXEntryActivity;
        // Only mode decides the message: "bind" selects the binding text, and any other value,
        // null included, selects the login text.
        String message = "bind".equals(mode) ? "绑定中，请稍候..." : "登录中，请稍候...";
        ThirdPartyLoginTask task = new ThirdPartyLoginTask(this, activity, apiService, message, true, true, isFromWx, openId, accessToken, platform, nickname, avatar, fromBackground, mode, activity, isFromWx, callback);
        task.launch();
    }

    public void fetchSettings(CallBackInterface callback) {
        // This task and the settings, key and remove tasks below take no activity and pass two
        // false flags.
        SettingsFetchTask task = new SettingsFetchTask(this, apiService, false, false, callback);
        task.launch();
    }

    public void sendMessage(CallBackInterface callback, Activity activity, String phone, String captcha, String type) {
        MessageSendTask task = new MessageSendTask(this, activity, apiService, "发送中...", false, false, false, phone, captcha, type, callback);
        task.launch();
    }

    public void submitForm(CallBackInterface callback, Activity activity, String bookId, String shelfId, String chapterId, String chapterIndex, String fromTag) {
        FormSubmitTask task = new FormSubmitTask(this, activity, apiService, bookId, true, true, false, shelfId, chapterId, chapterIndex, fromTag, callback);
        task.launch();
    }

    public void validateCode(CallBackInterface callback, Activity activity, String code) {
        CodeValidateTask task = new CodeValidateTask(this, activity, apiService, "验证中...", true, true, false, code, callback);
        task.launch();
    }

    public void updateSettings(CallBackInterface callback, Activity activity, String key, String value, String extra) {
        SettingsUpdateTask task = new SettingsUpdateTask(this, activity, apiService, "正在设置...", true, true, false, key, value, extra, activity, callback);
        task.launch();
    }

    public void syncSettings(CallBackInterface callback) {
        SettingsSyncTask task = new SettingsSyncTask(this, apiService, false, false, callback);
        task.launch();
    }

    public void fetchByKey(String key, CallBackInterface callback) {
        KeyFetchTask task = new KeyFetchTask(this, apiService, false, false, key, callback);
        task.launch();
    }

    public void getBookshelfOperation(String key, CallBackInterface callback) {
        KeyRemoveTask task = new KeyRemoveTask(this, apiService, false, false, key, callback);
        task.launch();
    }

    public void submitBean(CallBackInterface callback, BaseBeen bean, Activity activity, String message,
                           boolean showLogin, boolean showProgress, boolean cancelable, boolean retry) {
        // Defaults isTokenRequired to false.
        submitBean(callback, bean, activity, message, showLogin, showProgress, cancelable, retry, false);
    }

    public void submitBean(CallBackInterface callback, BaseBeen bean, Activity activity, String message,
                           boolean showLogin, boolean showProgress, boolean cancelable, boolean retry, boolean isTokenRequired) {
        BeanSubmitTask task = new BeanSubmitTask(this, activity, apiService, message, showLogin, showProgress, cancelable, retry, bean, isTokenRequired, callback);
        task.launch();
    }

    public void uploadFile(CallBackInterface callback, FileUploadBean fileUploadBean, Activity activity, String message,
                           boolean showLogin, boolean showProgress, boolean cancelable) {
        FileUploadTask task = new FileUploadTask(this, activity, apiService, message, showLogin, showProgress, cancelable, fileUploadBean, callback);
        task.launch();
    }

    public void syncPushSettings(Activity activity) {
        // Each switch falls back to its PreferenceUtil default when nothing is stored.
        boolean pushEnabled = PreferenceUtil.getBoolean("isPushOnKey", PreferenceUtil.DEFAULT_PUSH_ON.booleanValue());
        boolean pushActivity = PreferenceUtil.getBoolean("isPushActivityOnKey", PreferenceUtil.DEFAULT_PUSH_ACTIVITY_ON.booleanValue());
        boolean pushBookAll = PreferenceUtil.getBoolean("isPushBookShelfUpdateOnKey", PreferenceUtil.DEFAULT_PUSH_BOOKSHELF_UPDATE_ON.booleanValue());
        boolean push8to10 = PreferenceUtil.getBoolean("isPushBookShelfUpdateOnKey_8_10", PreferenceUtil.DEFAULT_PUSH_8_10.booleanValue());
        boolean push12to14 = PreferenceUtil.getBoolean("isPushBookShelfUpdateOnKey_12_14", PreferenceUtil.DEFAULT_PUSH_12_14.booleanValue());
        boolean push18to20 = PreferenceUtil.getBoolean("isPushBookShelfUpdateOnKey_18_20", PreferenceUtil.DEFAULT_PUSH_18_20.booleanValue());

        UploadBookUpdateInfo uploadBookUpdateInfo = new UploadBookUpdateInfo();
        // With the master switch off, only the book update and activity flags are set, both to 0,
        // and the three time slots keep whatever UploadBookUpdateInfo starts with. For example,
        // master on, book updates on and 8-10 off gives bookUpdateFlag 1 and sendAt8 0.
        if (pushEnabled) {
            uploadBookUpdateInfo.setBookUpdateFlag(pushBookAll ? 1 : 0);
            uploadBookUpdateInfo.setSendAt8(push8to10 ? 1 : 0);
            uploadBookUpdateInfo.setSendAt12(push12to14 ? 1 : 0);
            uploadBookUpdateInfo.setSendAt18(push18to20 ? 1 : 0);
            uploadBookUpdateInfo.setActivityFlag(pushActivity ? 1 : 0);
        } else {
            uploadBookUpdateInfo.setBookUpdateFlag(0);
            uploadBookUpdateInfo.setActivityFlag(0);
        }

        // Sent with isTokenRequired true, with no message, and with all dialog and retry flags
        // false; the reply goes to PushSettingsCallback.
        submitBean(new PushSettingsCallback(this), uploadBookUpdateInfo, activity, null, false, false, false, false, true);
    }

    void uploadDeviceToken(String userId) {
        // The Umeng registration id is read and logged, but only userId is passed to the alias
        // task.
        String token = UmengRegistrar.getRegistrationId(ApplicationData.instance);
        Log.e("device_token", token);
        // The alias is bound only when both the user id and the token are non-empty.
        if (userId != null && userId.length() > 0 && !TextUtils.isEmpty(token)) {
            new PushAliasTask(userId, "TADU_TDACCOUNT").execute(new Void[0]);
        }
    }

    /**
     * Logs the stored user in with the saved password; on status 100 the session is saved and the
     * push alias bound.
     */
    RegisterLoginInfo loginStoredUser(UserInfo user) throws Exception {
        RegisterLoginInfo info = apiService.login(user.getUsername(), user.getPassword(), "");
        if (info.getResponseInfo().getStatus() == 100) {
            // The stored password is copied into the returned user info before applyLoginInfo
            // saves it, so the saved user keeps the password used for this login.
            info.getUserInfo().setPassword(user.getPassword());
            applyLoginInfo(info);
            uploadDeviceToken(info.getUserInfo().getUsername());
        }
        return info;
    }

    TextResponseInfo fetchChapterCache(String bookId, int chapterNum, String chapterId) throws Exception {
        // Every optional parameter is zero or empty; only the auto-buy setting, read from
        // preferences for this book, varies.
        return apiService.getChapterCache(bookId, chapterNum, chapterId, 0, 0, "", "", "", 0, "",
                PreferenceUtil.isAutoBuy(bookId));
    }

    File chapterFile(String bookId, int chapterNum) {
        // For book 123 and chapter 5 this gives the storage path + BOOKS_DIR + 123/123_5.TDZ.
        return new File(CommonUtil.getStoragePath() + AppConstants.BOOKS_DIR + bookId + "/", bookId + "_" + chapterNum + ".TDZ");
    }

    /**
     * Keeps a chapter's text as its file, which the reader opens, and records the chapter as
     * downloaded.
     */
    void saveChapter(String bookId, ChapterInfo chapter, String text) throws Exception {
        File file = chapterFile(bookId, chapter.getChapterNum());
        // The mkdirs result is ignored; it returns false when the folder already exists, and that
        // case is fine here.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            // The text is stored as UTF-8 bytes.
            out.write(text.getBytes("UTF-8"));
        } finally {
            // close runs in finally, so the stream is released even when the write fails.
            out.close();
        }
        // An exception from the write skips this call, so ChapterStore records a chapter only
        // after its file has been written.
        new ChapterStore().saveChapter(bookId, chapter);
    }

    /**
     * Orders a WeChat payment of money and hands it to WeChat; the callback then hears successParam
     * when it went through, else null.
     */
    public void payWithWeChat(Activity activity, String money, String successParam, CallBackInterface callback) {
        WeChatPayTask task = new WeChatPayTask(this, activity, apiService, money, successParam, callback);
        task.launch();
    }

    public void postWeiboStatus(Activity activity, String params, String shareUrl) {
        StatusPostTask task = new StatusPostTask(this, activity, params, shareUrl);
        task.launch();
    }

    /**
     * Typed callback for comment lists, used by loadBookCommentsWithCallback.
     */
    public interface BookCommentCallback {
        void callBack(BookCommentList result);
    }
}
