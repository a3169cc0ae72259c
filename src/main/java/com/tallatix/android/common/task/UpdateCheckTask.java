/*
 * Fetches version update information, records it in preferences, and reports it to an optional
 * CallBackInterface. doUpdateCheck catches every exception and then returns whatever it has, which
 * is null when checkUpdate itself fails. notifyUpdate turns both a null result and a status other
 * than 100 into callBack(null), so the callback only receives an UpdateInfo whose status is 100.
 */
package com.tallatix.android.common.task;

import android.app.Activity;

import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.UpdateInfo;

class UpdateCheckTask extends ApiAsyncTask {
    final UserTaskManager owner;
    final CallBackInterface callback;

    /**
     * Uses the one-argument base constructor, unlike the other tasks here, which pass a message
     * and three flags.
     */
    UpdateCheckTask(UserTaskManager manager, Activity activity, CallBackInterface callback2) {
        super(activity);
        owner = manager;
        callback = callback2;
    }

    @Override
    public void onPostExecute(Object result) {
        UpdateInfo info;
        info = (UpdateInfo) result;
        notifyUpdate(info);
    }

    @Override
    public Object doInBackground() throws Exception {
        return doUpdateCheck();
    }

    public UpdateInfo doUpdateCheck() throws Exception {
        UpdateInfo info = null;
        try {
            info = owner.apiService.checkUpdate();
            // Today's date and the running app version are stored alongside the result, tying the
            // saved update info to when it was fetched and from which version.
            PreferenceUtil.putString("lastUpdateTime", CommonUtil.getTodayDate());
            PreferenceUtil.putBoolean("lastUpdateIsForce", info.isForceUpdate());
            PreferenceUtil.putString("lastUpdateInfo", info.getUpdateInfo());
            PreferenceUtil.putString("lastUpdateVersion", CommonUtil.getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    public void notifyUpdate(UpdateInfo info) {
        if (callback != null) {
            if (info == null || info.getResponseInfo().getStatus() != 100) {
                callback.callBack(null);
            } else {
                callback.callBack(info);
            }
        }

    }
}
