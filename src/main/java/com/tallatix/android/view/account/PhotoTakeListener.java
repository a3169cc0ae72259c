/*
 * Closes the picker dialog, then launches an image-capture intent that directs the camera app's
 * output to a file path the activity chose.
 */
package com.tallatix.android.view.account;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.view.dialog.ViewDialog;

import java.io.File;

/**
 * Takes a photo into the profile screen's image file; the result comes back as REQUEST_CAMERA.
 */
class PhotoTakeListener implements View.OnClickListener {
    final UserProfileActivity activity;
    final ViewDialog dialog;

    PhotoTakeListener(UserProfileActivity activity, ViewDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The path is imageDir and imageFileName joined with no separator added, so imageDir must
        // already end with one.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(activity.imageDir + activity.imageFileName)));
        try {
            // When no app handles the intent, startActivityForResult throws
            // ActivityNotFoundException. The catch turns that, or any other exception, into a
            // toast instead of a crash.
            activity.startActivityForResult(intent, UserProfileActivity.REQUEST_CAMERA);
        } catch (Exception e) {
            CommonUtil.showToast("无法打开相机", false);
        }
    }
}
