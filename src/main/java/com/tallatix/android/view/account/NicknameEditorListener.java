/*
 * Ends nickname editing when the keyboard's editor action fires, whatever the action id is. The
 * label takes the trimmed text and the edit box is hidden. The error tip shows for a blank name,
 * and the soft keyboard closes.
 */
package com.tallatix.android.view.account;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Finishing the nickname input shows it as text again, marks an empty nickname and hides the
 * keyboard.
 */
class NicknameEditorListener implements TextView.OnEditorActionListener {
    final UserProfileActivity activity;

    NicknameEditorListener(UserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // The text is trimmed first, so a name made only of spaces also shows the error tip.
        String nickname = activity.nicknameEdit.getText().toString().trim();
        activity.nicknameTip.setText(nickname);
        activity.nicknameTip.setVisibility(View.VISIBLE);
        activity.nicknameEdit.setVisibility(View.GONE);
        activity.nicknameErrorTip.setVisibility(nickname.length() == 0 ? View.VISIBLE : View.GONE);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        return true;
    }
}
