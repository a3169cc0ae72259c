/*
 * Wraps a view built by the caller in a CustomDialog and applies the caller's back-key and
 * outside-touch cancel flags. fullScreen stretches the window to match the parent in both
 * directions.
 */
package com.tallatix.android.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 视图对话框: shows the given view, optionally over the whole screen.
 */
public class ViewDialog extends CustomDialog {

    public ViewDialog(Context context, View view, boolean cancelable, boolean canceledOnTouchOutside, boolean fullScreen) {
        super(context);
        setCustomView(view);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (fullScreen) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
