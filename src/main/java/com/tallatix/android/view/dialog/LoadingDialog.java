/*
 * A dialog built entirely in its constructor, optionally shown right away.
 */
package com.tallatix.android.view.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tallatix.android.androidread.R;

/**
 * 加载对话框: a spinner with a message, shown while a request runs.
 */
public class LoadingDialog extends CustomDialog {

    public LoadingDialog(Activity activity, String message, boolean cancelable, boolean showNow) {
        super(activity);
        View view = View.inflate(activity, R.layout.dialog_loading, null);
        TextView messageView = (TextView) view.findViewById(R.id.dialog_loading_message);
        messageView.setText(message);
        // A null or empty message hides the text line and leaves only the spinner.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        setCustomView(view);
        setCancelable(cancelable);
        // An outside tap never closes it; cancelable affects only the back key.
        setCanceledOnTouchOutside(false);
        // When the activity is finishing, the dialog is built but never shown.
        if (showNow && !activity.isFinishing()) {
            show();
        }
    }
}
