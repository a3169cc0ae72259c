/*
 * Entry points run at start-up, after the first-run guide and before a book opens. Each one checks
 * the user helper's state and then decides whether to hand work to DeviceSync or UserTaskManager.
 * guideSync stores the preference before any network step, so the category flag is set even when
 * the later steps fail.
 */
package com.tallatix.android.common.stats;

import android.text.TextUtils;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.BookRecordManager;
import com.tallatix.android.common.task.ApiClient;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.PreferenceUtil;

/**
 * Shelf and session sync for the user account: a logged-in user's backed-up shelf comes back, a
 * new reader gets the books of the reading preference chosen in the guide.
 */
public class UserSync {

    /**
     * A guest start-up makes no DeviceSync call at all.
     */
    public static void startupSync() {
        if (ApplicationData.instance.getUserHelper().isLoggedIn()) {
            DeviceSync.startupSync();
        }
    }

    /**
     * preferenceType is the guide's choice ("1", "2", or "4" for none), sent as the favourite
     * categories and kept as the shelf's category flag; loginFlag: the reader logged in during the
     * guide, so the backup is tried first.
     */
    public static void guideSync(String preferenceType, boolean loginFlag) {
        PreferenceUtil.putString(AppConstants.CATEGORY_FLAG_KEY, preferenceType);
        try {
            // A type that is not a number is only logged, and the string flag written just above
            // is kept.
            PreferenceUtil.putInt("isReadingPreference", Integer.parseInt(preferenceType));
        } catch (NumberFormatException e) {
            ErrorLogger.log(e);
        }
        if (loginFlag) {
            DeviceSync.addToShelf(DeviceSync.restore());
        }
        // This check comes after the restore, so a returning reader whose backup refilled the
        // shelf gets no recommended books. A failing request is logged and leaves the shelf as it
        // was.
        if (new BookRecordManager().getAllBooks().isEmpty()) {
            try {
                DeviceSync.addToShelf(DeviceSync.booksOf(new ApiClient().getFavoriteCategories(preferenceType)));
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Before a book is read: without a session the stored user is logged in again.
     */
    public static void sync() throws Exception {
        // An empty or null session id is the only thing that triggers the login.
        if (TextUtils.isEmpty(ApplicationData.instance.getUserHelper().getSessionId())) {
            new UserTaskManager().autoLoginSilently();
        }
    }
}
