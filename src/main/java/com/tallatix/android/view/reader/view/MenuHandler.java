/*
 * Handles messages 1 and 2 by wrapping the owner's speakerView in a new full-width popup shown at
 * the bottom, raised by menuBarHeight. Any open panel is dismissed first, and the new one is kept
 * in menuPopup. Other codes, or a null view, do nothing.
 */
package com.tallatix.android.view.reader.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.tallatix.android.androidread.R;

/**
 * Shows the panel built last in speakerView (1: brightness, 2: type) above the menu's bottom bar.
 */
class MenuHandler extends Handler {
    final BookDialogManager owner;

    MenuHandler(BookDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner.speakerView == null || (msg.what != 1 && msg.what != 2)) {
            return;
        }
        if (owner.menuPopup != null) {
            // Dismissing fires the old popup's MenuDismissListener while menuPopup still holds it,
            // so the field is cleared before it is replaced.
            owner.menuPopup.dismiss();
        }
        // The popup is anchored to the menu dialog's window when that dialog is showing; otherwise
        // the activity's root view is used.
        View anchor = owner.menuDialog != null && owner.menuDialog.isShowing()
                ? owner.menuDialog.getWindow().getDecorView() : owner.activity.getRootView();
        owner.menuPopup = new PopupWindow(owner.speakerView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that touches outside the popup can close it.
        owner.menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        owner.menuPopup.setOutsideTouchable(true);
        owner.menuPopup.setAnimationStyle(R.style.BookActivity_DialogFontAnimation);
        owner.menuPopup.setOnDismissListener(new MenuDismissListener(owner));
        owner.menuPopup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, owner.menuBarHeight);
    }
}
