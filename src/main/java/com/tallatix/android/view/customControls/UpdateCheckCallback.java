/*
 * Turns the version check reply into a toast when the check failed or found nothing newer, and
 * stays silent otherwise.
 */
package com.tallatix.android.view.customControls;

import android.text.TextUtils;

import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.UpdateInfo;

/**
 * Answer of the panel's version check. The check itself opens the update prompt and posts a newer
 * version to the panel's update dot; this tells the user when there is nothing newer.
 */
class UpdateCheckCallback implements CallBackInterface {
    final UserInfoLayout owner;

    UpdateCheckCallback(UserInfoLayout owner) {
        this.owner = owner;
    }

    @Override
    public Object callBack(Object result) {
        UpdateInfo info = (UpdateInfo) result;
        // A null reply means the check itself failed.
        if (info == null) {
            CommonUtil.showToast("检查更新失败，请检查网络", false);
        } else if (info.getResponseInfo().getStatus() != 100 || TextUtils.isEmpty(UpdateInfo.getSrc())
                || CommonUtil.getVersionName().equals(info.getUpdateVersion())) {
            // The app counts as up to date when the status is not 100, when no download source is
            // set, or when the offered version equals the running one.
            CommonUtil.showToast("当前已是最新版本", false);
        }
        return null;
    }
}
