/*
 * Builds a dialog from the dialog_message layout. The constructor inflates it once, looks up the
 * title, the message and the two buttons, and hands the whole view to CustomDialog.setCustomView.
 * Setters then fill these views. setTitle shows the title view, hideTitleView removes it, and each
 * button is made visible when it is bound. contentView is visible in the package, so subclasses
 * such as MessageDialog can find more views in the same layout.
 */
package com.tallatix.android.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tallatix.android.androidread.R;

/**
 * 提示对话框: title, message and up to two buttons. The buttons only call their listeners, which
 * close the dialog themselves.
 */
public class PromptDialog extends CustomDialog {

    final View contentView;
    private final TextView titleView;
    private final TextView messageView;
    private final Button positiveButton;
    private final Button negativeButton;

    public PromptDialog(Context context) {
        super(context);
        contentView = View.inflate(context, R.layout.dialog_message, null);
        titleView = (TextView) contentView.findViewById(R.id.dialog_message_title);
        messageView = (TextView) contentView.findViewById(R.id.dialog_message_text);
        positiveButton = (Button) contentView.findViewById(R.id.dialog_message_positive);
        negativeButton = (Button) contentView.findViewById(R.id.dialog_message_negative);
        setCustomView(contentView);
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the resource through the context and goes through the CharSequence overload, so
        // both paths also make the title visible.
        setTitle(getContext().getText(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    void hideTitleView() {
        titleView.setVisibility(View.GONE);
    }

    public void setMessage(int messageId) {
        messageView.setText(messageId);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public TextView getMessageView() {
        return messageView;
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        setPositiveButton(getContext().getText(textId), listener);
    }

    public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
        bindButton(positiveButton, text, listener);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        setNegativeButton(getContext().getText(textId), listener);
    }

    public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
        bindButton(negativeButton, text, listener);
    }

    /**
     * Text, listener and visibility are set together. Binding the same button again replaces both
     * its text and its listener.
     */
    private void bindButton(Button button, CharSequence text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }
}
