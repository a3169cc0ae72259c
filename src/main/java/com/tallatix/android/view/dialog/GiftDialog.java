/*
 * Inflates dialog_gift and keeps references to its five views. Callers set the title, hint and
 * input visibility, and wire all behaviour through the getters, because this class adds no
 * listeners. Nothing here shows the progress bar or reads the input.
 */
package com.tallatix.android.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tallatix.android.androidread.R;

/**
 * 礼包兑换对话框: a title, an input line, a progress spinner and two buttons.
 */
public class GiftDialog extends CustomDialog {

    private final TextView titleView;
    private final EditText editText;
    private final ProgressBar progressBar;
    private final Button cancelButton;
    private final Button confirmButton;

    public GiftDialog(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.dialog_gift, null);
        titleView = (TextView) view.findViewById(R.id.dialog_gift_title);
        editText = (EditText) view.findViewById(R.id.dialog_gift_edit);
        progressBar = (ProgressBar) view.findViewById(R.id.dialog_gift_progress);
        cancelButton = (Button) view.findViewById(R.id.dialog_gift_cancel);
        confirmButton = (Button) view.findViewById(R.id.dialog_gift_confirm);
        setCustomView(view);
    }

    /**
     * visibility takes a View constant such as View.GONE; the text is set even when the title is
     * hidden.
     */
    public void setTitleText(String title, int visibility) {
        titleView.setText(title);
        titleView.setVisibility(visibility);
    }

    public void setEditHint(int hintId) {
        editText.setHint(hintId);
    }

    public void setEditVisibility(int visibility) {
        editText.setVisibility(visibility);
    }

    /**
     * The getters return the live views, so callers' changes show at once and their click
     * listeners run on these buttons.
     */
    public EditText getEditText() {
        return editText;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    public Button getConfirmButton() {
        return confirmButton;
    }
}
