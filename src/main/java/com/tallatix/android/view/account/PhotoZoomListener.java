/*
 * Closes the picker dialog and launches a pick intent over the shared external image store, so any
 * gallery app can answer it.
 */
package com.tallatix.android.view.account;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.view.dialog.ViewDialog;

/**
 * Picks a picture from the gallery; the result comes back as REQUEST_GALLERY.
 */
class PhotoZoomListener implements View.OnClickListener {
    final UserProfileActivity activity;
    final ViewDialog dialog;

    PhotoZoomListener(UserProfileActivity activity, ViewDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            // Any exception from the launch, such as no app handling ACTION_PICK, becomes a toast
            // instead of a crash.
            activity.startActivityForResult(intent, UserProfileActivity.REQUEST_GALLERY);
        } catch (Exception e) {
            CommonUtil.showToast("无法打开相册", false);
        }
    }
}
