/*
 * Base for the app's dialogs. The one-argument constructor applies the TANCStyle theme, and
 * subclasses inflate a layout and pass it to setCustomView.
 */
package com.tallatix.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.tallatix.android.androidread.R;

/**
 * 自定义对话框: a dialog without title or frame that shows the view it is given.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        this(context, R.style.TANCStyle);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setCustomView(View view) {
        setContentView(view);
    }
}
