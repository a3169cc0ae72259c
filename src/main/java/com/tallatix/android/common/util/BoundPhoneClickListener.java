/*
 * Handles a dialog button click: it opens BoundPhoneActivity from the given activity with
 * anim_popup_down_enter as the entry animation, then cancels the dialog.
 */
package com.tallatix.android.common.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tallatix.android.androidread.R;
import com.tallatix.android.view.account.BoundPhoneActivity;
import com.tallatix.android.view.dialog.PromptDialog;

/**
 * 跳转到绑定手机页面并关闭对话框
 */
final class BoundPhoneClickListener implements View.OnClickListener {
    final Activity activity;
    final PromptDialog dialog;

    BoundPhoneClickListener(Activity activity, PromptDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, BoundPhoneActivity.class);
        activity.startActivity(intent);
        // This call must follow startActivity directly to affect this transition, and 0 gives the
        // outgoing screen no exit animation.
        activity.overridePendingTransition(R.anim.anim_popup_down_enter, 0);
        dialog.cancel();
    }
}
