/*
 * Caps the excerpt comment field at MAX_LENGTH characters by cutting off whatever lies past it
 * after each edit.
 */
package com.tallatix.android.view.reader.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the excerpt comment within the 140 characters a status may carry.
 */
class ShareTextWatcher implements TextWatcher {
    static final int MAX_LENGTH = 140;
    final BookDialogManager owner;

    ShareTextWatcher(BookDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > MAX_LENGTH) {
            // The delete fires afterTextChanged again, where the length is now 140 and nothing
            // more happens; a pasted 150-character text keeps its first 140.
            s.delete(MAX_LENGTH, s.length());
        }
    }
}
