/*
 * Glide target that writes the loaded bitmap straight into UserSpaceActivity's avatarImage field,
 * replacing whatever image it showed before.
 */
package com.tallatix.android.view.account;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Puts the newly uploaded avatar into the user space header, or the error image when it fails.
 */
class AvatarLoadTarget extends SimpleTarget<Bitmap> {
    final UserSpaceActivity activity;

    AvatarLoadTarget(UserSpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
        activity.avatarImage.setImageBitmap(bitmap);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // Uses whatever error drawable Glide supplies; if none is set, this clears the image.
        activity.avatarImage.setImageDrawable(errorDrawable);
    }
}
