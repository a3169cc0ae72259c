/*
 * Sends a share verification request for the current book and chapter, with the excerpt and the
 * user's typed text. A ShareResultCallback attached to the request later posts the excerpt. The
 * dialog closes right away without waiting for the result.
 */
package com.tallatix.android.view.reader.view;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.task.UserTaskManager;

class ShareSubmitListener implements View.OnClickListener {
    final BookDialogManager owner;
    final EditText input;
    final String shareText;
    final String shareUrl;
    final Dialog dialog;

    ShareSubmitListener(BookDialogManager manager, EditText editText, String text, String url, Dialog shareDialog) {
        this.owner = manager;
        this.input = editText;
        this.shareText = text;
        this.shareUrl = url;
        this.dialog = shareDialog;
    }

    @Override
    public void onClick(View shareView) {
        // The token is read at click time and handed to the callback, which treats an empty token
        // as not authorized.
        String accessToken = ApplicationData.instance.getUserHelper().getUserInfo().getSinaAccessToken();
        String editableText = input.getText().toString();
        // The chapter number becomes a string through concatenation; the typed text goes only to
        // this request, while the later status is built from shareText.
        new UserTaskManager().sendVerification(owner.activity, owner.activity.getReaderState().getBookInfo().getBookId(), "" + owner.activity.getReaderState().getCurrent().getChapterInfo().getChapterNum(), shareText, editableText, new ShareResultCallback(this, accessToken));
        dialog.cancel();
    }
}
