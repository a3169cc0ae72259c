/*
 * A plain AsyncTask. doInBackground reads the user name, asks the api service for pushes with the
 * two stored times, and returns the list only on status 100. onPostExecute shows notifications
 * only for a non-null list.
 */
package com.tallatix.android.common.task;

import android.content.Context;
import android.os.AsyncTask;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.PushInfoList;

/**
 * Fetches the pushes published since the last fetch and shows them as notifications. The times of
 * the last fetch are kept in the preferences and sent with the next one.
 */
class PushInfoTask extends AsyncTask<String, Integer, PushInfoList> {
    final UserTaskManager owner;
    final Context context;

    PushInfoTask(UserTaskManager owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    protected PushInfoList doInBackground(String... params) {
        try {
            String username = ApplicationData.instance.getUserHelper().getUserInfo().getUsername();
            // The time is taken before the request, so the saved time never lies after the moment
            // the fetch was sent.
            String now = String.valueOf(System.currentTimeMillis());
            PushInfoList list = owner.apiService.getPushList(username,
                    PreferenceUtil.getString("pushPublicTime"), PreferenceUtil.getString("pushPrivateTime"));
            if (list.getResponseInfo().getStatus() == 100) {
                // Both times advance only on success. A failed or thrown fetch keeps the old
                // times, so the next fetch asks from the same point.
                PreferenceUtil.putString("pushPublicTime", now);
                PreferenceUtil.putString("pushPrivateTime", now);
                return list;
            }
        } catch (Exception e) {
            // Any exception, including one from reading the stored user, is only printed. The task
            // then yields null, so no notification appears.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(PushInfoList list) {
        if (list != null) {
            AppUiHelper.showPushNotifications(context, list);
        }
    }
}
