/*
 * Handles the server reply to an avatar upload started from ClipActivity. The loading dialog is
 * dismissed first on every reply, and a reply that is not a FileUploadBean gets a fixed failure
 * toast. A bean's message is always toasted. Only code 100 goes on to post the new image, refresh
 * or clear user info, and return the path to the caller before finishing the activity.
 */
package com.tallatix.android.view.account;

import android.content.Intent;

import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.EventMessage;
import com.tallatix.android.model.json.FileUploadBean;
import com.tallatix.android.view.TDMainActivity;
import com.tallatix.android.view.customControls.UserInfoLayout;
import com.tallatix.android.view.dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

class AvatarUploadCallback implements CallBackInterface {
    final ClipActivity activity;
    final  LoadingDialog dialog;
    final  String path;

    AvatarUploadCallback(ClipActivity activity, LoadingDialog q1,String s) {
        this.activity = activity;
        this.dialog = q1;
        this.path = s;
    }

    @Override
    public Object callBack(Object obj) {
        dialog.dismiss();
        if (!(obj instanceof FileUploadBean)) {
            CommonUtil.showToast("上传失败，请重试", false);
        } else {
            FileUploadBean uploadbean = (FileUploadBean) obj;
            if (uploadbean != null) {
                CommonUtil.showToast(uploadbean.getMessage(), false);
                // Any other code leaves the activity open after the toast.
                if (uploadbean.getCode() == 100) {
                    if (uploadbean.getData() != null) {
                        EventBus.getDefault().post(new EventMessage(16385, uploadbean.getData().getUserImage()));
                    }
                    // A refresh of the main activity is used when one exists; otherwise the cached
                    // user info is cleared for this activity. An NPE here is only logged, so the
                    // result and finish below still run.
                    try {
                        if (TDMainActivity.instance != null) {
                            TDMainActivity.instance.refreshUserInfo();
                        } else {
                            UserInfoLayout.clearUserInfoCache(this.activity);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("path", path);
                    // -1 is Activity.RESULT_OK, and the path extra is the string given at
                    // construction.
                    this.activity.setResult(-1, intent);
                    this.activity.finish();
                }
            } else {
                CommonUtil.showToast("上传失败，请重试", false);
            }
        }
        return null;
    }
}
