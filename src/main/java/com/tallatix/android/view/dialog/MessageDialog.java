/*
 * Adds a progress bar and a cancel button to PromptDialog's message layout; the bar is looked up
 * in the contentView that the superclass constructor inflates, so that lookup must come after
 * super.
 */
package com.tallatix.android.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.tallatix.android.androidread.R;

/**
 * 消息对话框 of the app update: message, progress bar and a cancel button. A forced dialog is not
 * closed by the back key or an outside touch; its key listener decides.
 */
public class MessageDialog extends PromptDialog {

    private final ProgressBar progressBar;

    public MessageDialog(Context context, boolean forced) {
        super(context);
        progressBar = (ProgressBar) contentView.findViewById(R.id.dialog_message_progress);
        // Outside touches never cancel, whatever forced is; forced also takes away cancelling by
        // the back key.
        setCancelable(!forced);
        setCanceledOnTouchOutside(false);
    }

    /**
     * The bar is shown and shows the amount that the caller sets next.
     */
    public ProgressBar getProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(false);
        return progressBar;
    }

    /**
     * Shows the bar; an indeterminate bar runs until getProgressBar is used to set an amount.
     */
    public void setIndeterminate(boolean indeterminate) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(indeterminate);
    }

    public void setCancelButtonListener(View.OnClickListener listener) {
        // Reuses PromptDialog's negative button with the cancel label, so the listener alone
        // decides what cancelling does.
        setNegativeButton(getContext().getText(R.string.cancel), listener);
    }
}
