package com.tallatix.android.view.startup;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nineoldandroids.view.ViewHelper;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.BookRecordManager;
import com.tallatix.android.common.database.ChapterStore;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.task.ResultCallback;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.common.util.CacheUtil;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.json.CloudBookShelf;
import com.tallatix.android.model.json.result.BatchDownloadListResultInfo;
import com.tallatix.android.model.json.result.CheckInGiftResult;
import com.tallatix.android.view.bookshelf.action.BookShelfDataSource;
import com.tallatix.android.view.customControls.UserInfoLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z.ext.wrapper.ZUIThread;
import z.ext.wrapper.ZWorkThread;

/**
 * Helper for user account related checks and actions: gift dialogs,
 * chapter downloads, cloud backups, version upgrades and registration prompts.
 */
public class UserStartupHelper {

    Activity activity;
    UserInfoLayout userInfoLayout;
    private BookShelfDataSource shelfSource;

    /**
     * @param activity the App's Activity.
     * @param login    the user info layout refreshed after a successful login.
     */
    public UserStartupHelper(Activity activity, UserInfoLayout login) {
        this.activity = activity;
        this.userInfoLayout = login;
    }

    /**
     * Shows the stored {@link CheckInGiftResult} of the current user, if there
     * is one and showing is allowed, and clears it afterwards.
     *
     * @param canShowGift whether the gift dialog may be shown now.
     * @return false if the gift dialog was shown, otherwise canShowGift.
     */
    public boolean showCheckInGift(boolean canShowGift) {
        // The pending gift is stored per user: the key is "check_in_gift" followed by the
        // username, so each account keeps its own gift.
        String checkInGiftJson = PreferenceUtil.getString(
                "check_in_gift"
                        + ApplicationData.instance.getUserHelper().getUserInfo().getUsername(),
                null);
        // Both conditions must hold. When canShowGift is false, the stored gift is left as it is
        // and can be shown on a later call.
        if (!TextUtils.isEmpty(checkInGiftJson) && canShowGift) {
            AppUiHelper.showWelcomeGiftDialog(activity,
                    new Gson().fromJson(checkInGiftJson, CheckInGiftResult.class));
            // Returning false tells the caller a dialog is now on screen, so later prompts in the
            // same pass hold back.
            canShowGift = false;
            // Writing "" is enough to clear the gift, because the isEmpty check above treats an
            // empty string as no gift.
            PreferenceUtil.putString(
                    "check_in_gift"
                            + ApplicationData.instance.getUserHelper().getUserInfo().getUsername(), "");
        }
        return canShowGift;
    }

    /**
     * Records a tracking event via both {@link MobclickAgent} AND
     * {@link EventTracker}.
     */
    public void logEvent(String viewName) {
        MobclickAgent.onEvent(ApplicationData.instance, viewName);
        EventTracker.INSTANCE.trackEvent(viewName, false);
    }

    /**
     * Applies the scroll animation, scaling and changing the alpha depending on
     * the scroll offset.
     *
     * @param range             the range of the scroll.
     * @param horizontalScroll  the actual scrolled distance.
     * @param bookBottomTexts   the two views to change the scale and alpha of depending on
     *                          the scroll.
     */
    public void applyScrollAnimation(float range, float horizontalScroll, TextView[] bookBottomTexts) {
        // Offsets at or below 0.01 leave both texts unchanged, so a pager resting at the left
        // keeps the state set by selectTab.
        if (horizontalScroll <= 0.01f)
            return;

        TextView leftText = bookBottomTexts[0];
        TextView rightText = bookBottomTexts[1];
        if (leftText != null && rightText != null) {
            // Only the first two entries are used, and range must not be zero. As the ratio goes
            // from 0 to 1, scale moves between 0.8 and 1.0 and alpha between 0.3 and 1.0. For
            // example, range 100 and scroll 50 give both texts scale 0.9 and alpha 0.65.
            float leftTextScale = (1 - horizontalScroll / range) * 0.2f
                    + 0.8f;
            float rightTextScale = horizontalScroll / range * 0.2f
                    + 0.8f;
            ViewHelper.setAlpha(leftText, (1 - horizontalScroll
                    / range) * 0.7f + 0.3f);
            ViewHelper.setAlpha(rightText, horizontalScroll / range
                    * 0.7f + 0.3f);

            ViewHelper.setScaleX(leftText, leftTextScale);
            ViewHelper.setScaleY(leftText, leftTextScale);

            ViewHelper.setScaleX(rightText, rightTextScale);
            ViewHelper.setScaleY(rightText, rightTextScale);
        }

    }

    /**
     * Selects the text of the given tab. The selected one gets a scale of
     * 1 and alpha 1. Unselected ones get scale/alpha of .8 and .3.
     *
     * @param titleIndex       the index of the tab to select from 0 to 2.
     * @param bookBottomTexts the title texts at the bottom.
     */
    public void selectTab(int titleIndex, TextView[] bookBottomTexts) {
        float textScale;
        float textAlpha;

        // Indexes outside 0..2 change nothing. Every entry in the array is styled, so none may be
        // null.
        if (titleIndex < 3 && titleIndex >= 0) {
            for (int i = 0; i < bookBottomTexts.length; i++) {
                if (i == titleIndex) {
                    textScale = 1.0f;
                    textAlpha = 1.0f;
                } else {
                    textScale = 0.8f;
                    textAlpha = 0.3f;
                }

                ViewHelper.setScaleX(bookBottomTexts[i], textScale);
                ViewHelper.setScaleY(bookBottomTexts[i], textScale);
                ViewHelper.setAlpha(bookBottomTexts[i], textAlpha);
            }
        }
    }

    /**
     * Backs up the book shelf to the cloud.
     */
    public void backupBookShelf() {
        BookRecordManager dataManager = new BookRecordManager();
        JSONArray jsonArray = new JSONArray();
        CloudBookShelf cloudBookShelf = new CloudBookShelf();
        JSONObject bookShelf;
        JSONObject shelfList;
        String username = ApplicationData.instance.getUserHelper().getUserInfo()
                .getUsername();
        // The per-user value under username + "cloudBookShelf" is the backupTime that
        // CloudBackupCallback stores after a successful upload.
        List<BookInfo> bookshevList = dataManager
                .getBooksToBackup(PreferenceUtil.getString(username + "cloudBookShelf"));
        // If the backup list is empty, return.
        if (bookshevList == null || bookshevList.size() == 0)
            return;
        String backupTime = String.valueOf(CommonUtil.getCurrentTime());
        try {
            for (BookInfo bkinfo : bookshevList) {
                bookShelf = new JSONObject();
                bookShelf.put("bookId", bkinfo.getBookId());
                // All entries share one backupTime, and the same value is handed to the callback,
                // so the stored time matches what was uploaded.
                bookShelf.put("backupTime", backupTime);
                // A stored chapter number of 0 is uploaded as 1.
                if (bkinfo.getChapterInfo().getChapterNum() == 0) {
                    bookShelf.put("readPartNum", 1);
                } else {
                    bookShelf
                            .put("readPartNum", bkinfo.getChapterInfo().getChapterNum());
                }
                bookShelf.put("bookOffset", bkinfo.getChapterInfo().getBookOffset());
                jsonArray.put(bookShelf);

            }

            shelfList = new JSONObject();
            shelfList.put("cloudBookShelfList", jsonArray);
            cloudBookShelf.setCloudBookShelfList(shelfList.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (cloudBookShelf.getCloudBookShelfList().equals("") || cloudBookShelf.getCloudBookShelfList().equals(null))
            return;

        Log.e("lihua", ">>>备份");
        UserTaskManager mEtUserManager = new UserTaskManager();

        // The callback records backupTime only when the server replies with code 100.
        CallBackInterface callBackInterface = new CloudBackupCallback(this, username, backupTime);

        mEtUserManager.submitBean(callBackInterface,
                cloudBookShelf, activity, "", false, true, true, false, true);
    }


    /**
     * Compares the stored version with the current one. If they differ and a
     * version was stored before, the user is marked as an old user, logged in
     * automatically and the current version is stored. Otherwise the user is
     * treated as new and registered automatically when not logged in.
     */
    public void checkVersionUpgrade() {
        // Falls back to the "APPVersionName" key when "versionName" has never been written.
        String versionNameTmp = PreferenceUtil.getString("versionName");
        if (TextUtils.isEmpty(versionNameTmp)) {
            versionNameTmp = PreferenceUtil.getString("APPVersionName");
        }

        String versionName = CommonUtil.getVersionName();
        // An upgrade is detected only when a version was stored before and differs from the
        // current one. A fresh install and an unchanged version both take the else branch.
        if (!versionName.equals(versionNameTmp)
                && !TextUtils.isEmpty(versionNameTmp)) {
            System.out.println("TD老用户");
            PreferenceUtil.putBoolean(PreferenceUtil.buildKey("oldUser"), true);
            PreferenceUtil.putBoolean("guide_is_old_user", true);

            new UserTaskManager().refreshLogin(activity, new LoginCallback(this));
            // Storing the current version makes the next start with this version take the else
            // branch.
            PreferenceUtil.putString("versionName", versionName);
            PreferenceUtil.save();
        } else {
            System.out.println("TD新用户");
            if (!ApplicationData.instance.getUserHelper().isLoggedIn()) {
                new UserTaskManager().register(activity, (ResultCallback) null);
            }
        }
        // On a first run the current version is recorded, so the next start has something to
        // compare against.
        if (TextUtils.isEmpty(versionNameTmp)) {
            PreferenceUtil.putString("versionName", versionName);
        }
    }

    /**
     * Requests the registration when the user is logged in, no pending dialog
     * is showing, and registration has not succeeded today.
     */
    public void checkRegistration() {
        // Any registration dialog already on screen is dismissed first, even when no new request
        // follows.
        AppUiHelper.dismissRegistrationDialog();
        if (ApplicationData.instance.getUserHelper().isLoggedIn()
                && !AppUiHelper.isPendingDialogShowing()) {
            String lastRegistrationTimeKey = "lastRegistrationTimeKey";
            String lastLoginTime = PreferenceUtil
                    .getString(lastRegistrationTimeKey);
            String lastRegistrationSuccessKey;
            lastRegistrationSuccessKey = "isLastRegistrationSuccessKey";
            boolean lastSuccess = PreferenceUtil.getBoolean(
                    lastRegistrationSuccessKey, false);
            // A new request is sent unless the stored date equals today's date and the last
            // request was marked successful.
            if (!CommonUtil.getTodayDate().equals(lastLoginTime)
                    || !lastSuccess) {
                new UserTaskManager().checkUserState(activity, new RegistrationCallback(this));
            }
        }
    }

    /**
     * The shelf whose books downloadShelfBooks looks at.
     */
    public void setDataSource(BookShelfDataSource shelfSource) {
        this.shelfSource = shelfSource;
    }

    /**
     * Queues the missing chapters of every book on the shelf for download on a
     * worker thread.
     */
    public void downloadShelfBooks() {
        // This runs on a worker thread because it queries the chapter store and checks files for
        // every book on the shelf.
        ZWorkThread.postRunnable(new BookShelfDownloadTask(this, shelfSource));
    }

    /**
     * Writes the chapters of the book that are not cached yet to a data file
     * and starts the download service for it.
     */
    void downloadBookChapters(ChapterStore chapterManager,
                              BookInfo bkinfo) {
        // A null or empty chapter list writes no file and starts no download.
        List<ChapterInfo> chapters = chapterManager
                .getChapters(bkinfo.getBookId());
        if (chapters != null && chapters.size() > 0) {
            List<BatchDownloadListResultInfo> arrList = new ArrayList<BatchDownloadListResultInfo>();
            for (ChapterInfo chapter : chapters) {
                // A chapter counts as cached when
                // <storage><BOOKS_DIR><bookId>/<bookId>_<chapterNum>.TDZ exists. For example, book
                // 123, chapter 4 is 123/123_4.TDZ.
                if (CacheUtil.fileExists(CommonUtil.getStoragePath() + AppConstants.BOOKS_DIR + bkinfo.getBookId() + "/", bkinfo.getBookId() + "_" + chapter.getChapterNum() + ".TDZ")) {
                    continue;
                }
                BatchDownloadListResultInfo resultInfo = new BatchDownloadListResultInfo();
                resultInfo.setBookId(chapter.getBookID());
                resultInfo.setChapterUrl(chapter.getChapterUrl());
                resultInfo.setChapterNum(chapter.getChapterNum());
                resultInfo.setResourceType(chapter.getResourceType());
                resultInfo.setResourceUrl(chapter.getResourceUrl());
                resultInfo.setMd5(chapter.getMd5());
                arrList.add(resultInfo);
            }

            if (arrList.size() > 0) {
                String file_path = CommonUtil.getStoragePath() + AppConstants.BOOKS_DIR;
                // The millisecond timestamp keeps repeated runs for the same book from sharing one
                // file, for example 123_<millis>.data.
                String bookId = bkinfo.getBookId()
                        + "_" + System.currentTimeMillis() + ".data";
                String tempPath = file_path + bookId;
                CacheUtil.saveObject(arrList, file_path, bookId);
                // The data file is fully written before the service start is posted to the UI
                // thread.
                ZUIThread.postRunnable(new DownloadStartTask(this, tempPath));
            }
        }
    }
}
