/*
 * Runs the update check as an ApiAsyncTask. doInBackground fetches an UpdateInfo through the
 * owner's apiService. onPostExecute, on the main thread, decides whether an update exists, then
 * posts the event and shows the dialog or the toast, and always hands the answer to the callback
 * last. onError lets the base class handle the failure first and then passes null, so the callback
 * hears of a failed check as well as a finished one.
 */
package com.tallatix.android.common.task;

import android.app.Activity;
import android.text.TextUtils;

import com.tallatix.android.common.stats.UpdateManager;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.UpdateInfo;
import com.tallatix.android.model.json.EventMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks for the newest version. A version other than this one with a package to fetch opens the
 * update prompt on the screen and is posted to the user panel (EventMessage 12289); otherwise
 * showNoUpdate reports that this is the newest. The callback gets the answer, or null when the
 * check failed.
 */
class VersionCheckTask extends ApiAsyncTask {
    final UserTaskManager owner;
    final boolean showNoUpdate;
    final CallBackInterface callback;
    final Activity activity;

    /**
     * activity goes to the base task for its progress dialog, while screen is kept for the update
     * dialog. The two may differ, and a null screen means no update dialog is ever shown.
     */
    VersionCheckTask(UserTaskManager owner, Activity activity, ApiClient apiClient, String message, boolean showDialog, boolean cancelable, boolean showMessage, boolean showNoUpdate, CallBackInterface callback, Activity screen) {
        super(activity, apiClient, message, showDialog, cancelable, showMessage);
        this.owner = owner;
        this.showNoUpdate = showNoUpdate;
        this.callback = callback;
        this.activity = screen;
    }

    @Override
    public Object doInBackground() throws Exception {
        return owner.apiService.checkUpdate();
    }

    @Override
    public void onPostExecute(Object result) {
        UpdateInfo info = (UpdateInfo) result;
        // An update needs three things: status 100, a non-empty download source, and an offered
        // version name that differs from the installed one. The source is read from UpdateInfo's
        // static getSrc, not from info. Any difference in version counts, so an offered version
        // older than the installed one also counts as an update.
        boolean hasUpdate = info.getResponseInfo().getStatus() == 100 && !TextUtils.isEmpty(UpdateInfo.getSrc())
                && !CommonUtil.getVersionName().equals(info.getUpdateVersion());
        if (hasUpdate) {
            // The user panel shows its update dot for this version.
            EventBus.getDefault().post(new EventMessage(12289, info.getUpdateVersion()));
        }
        // The dialog needs a live screen. When the screen is null or finishing, an update still
        // posts the event above but shows neither dialog nor toast, because the toast branch only
        // runs when there is no update.
        if (hasUpdate && activity != null && !activity.isFinishing()) {
            new UpdateManager().showUpdateDialog(activity, info);
        } else if (!hasUpdate && showNoUpdate) {
            CommonUtil.showToast("当前已是最新版本", false);
        }
        if (callback != null) {
            callback.callBack(info);
        }
    }

    @Override
    public void onError(Exception e) {
        super.onError(e);
        if (callback != null) {
            callback.callBack(null);
        }
    }
}
