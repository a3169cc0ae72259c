/*
 * Glide target that puts a loaded bitmap into TDMainActivity's managerIcon view. onResourceReady
 * casts the raw resource to Bitmap and forwards it to setBitmap, which ignores the animation
 * argument.
 */
package com.tallatix.android.view;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 加载书架图标
 */
class MainBitmapTarget extends SimpleTarget {

    final TDMainActivity activity;

    MainBitmapTarget(TDMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
        setBitmap((Bitmap) resource, glideAnimation);
    }

    public void setBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> biAnim) {
        activity.managerIcon.setImageBitmap(bitmap);
    }
}
