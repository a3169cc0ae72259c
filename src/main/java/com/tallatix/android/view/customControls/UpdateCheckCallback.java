package com.tallatix.android.view.customControls;

import android.text.TextUtils;

import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.UpdateInfo;
import com.tallatix.android.model.json.EventMessage;

/**
 * Answer of the panel's version check. The check itself opens the update prompt; this tells the
 * user when there is nothing newer and passes a newer version on to the panel's update dot.
 */
class UpdateCheckCallback implements CallBackInterface {
    final UserInfoLayout owner;

    UpdateCheckCallback(UserInfoLayout owner) {
        this.owner = owner;
    }

    @Override
    public Object callBack(Object result) {
        UpdateInfo info = (UpdateInfo) result;
        if (info == null) {
            CommonUtil.showToast("检查更新失败，请检查网络", false);
        } else if (info.getResponseInfo().getStatus() != 100 || TextUtils.isEmpty(UpdateInfo.getSrc())
                || CommonUtil.getVersionName().equals(info.getUpdateVersion())) {
            CommonUtil.showToast("当前已是最新版本", false);
        } else {
            owner.onEvent(new EventMessage(12289, info.getUpdateVersion()));
        }
        return null;
    }
}
