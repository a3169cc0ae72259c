/*
 * Adds an image and a second message to PromptDialog, both looked up in its contentView and hidden
 * until showImage or setSecondMessage reveals them.
 */
package com.tallatix.android.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallatix.android.androidread.R;

/**
 * 确认对话框: a prompt dialog that can also show a picture and a second message.
 */
public class ConfirmDialog extends PromptDialog {

    private final ImageView imageView;
    private final TextView secondMessageView;

    public ConfirmDialog(Context context) {
        super(context);
        // contentView is filled by the PromptDialog constructor, which has run by this point.
        imageView = (ImageView) contentView.findViewById(R.id.dialog_message_image);
        secondMessageView = (TextView) contentView.findViewById(R.id.dialog_message_text2);
    }

    public void hideTitle() {
        hideTitleView();
    }

    public void showImage() {
        imageView.setVisibility(View.VISIBLE);
    }

    public void setBackgroundImage(int drawableId) {
        // Only sets the drawable; showImage is still needed to make it visible.
        imageView.setImageResource(drawableId);
    }

    public void setSecondMessage(int messageId) {
        secondMessageView.setText(messageId);
        secondMessageView.setVisibility(View.VISIBLE);
    }
}
