/*
 * Toggles the more list. A tap while the list shows dismisses it; otherwise a popup around
 * moreMenuView is built if needed and dropped down under the tapped button.
 */
package com.tallatix.android.view.reader.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.umeng.analytics.MobclickAgent;

/**
 * Drops the "more" list (share, bookmark, detail, chapter error) below the button.
 */
class MoreClickListener implements View.OnClickListener {
    final BookDialogManager owner;

    MoreClickListener(BookDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The event is logged on every tap, including taps that only close the list.
        MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_more");
        EventTracker.INSTANCE.trackEvent("reader_menu_more", false);
        if (owner.bookPopup != null && owner.bookPopup.isShowing()) {
            owner.bookPopup.dismiss();
            return;
        }
        // A view with no parent belongs to no popup, so a new popup is built; while an earlier
        // popup still holds the view, that popup is reused.
        if (owner.moreMenuView.getParent() == null) {
            owner.bookPopup = new PopupWindow(owner.moreMenuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            owner.bookPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            owner.bookPopup.setOutsideTouchable(true);
        }
        owner.bookPopup.showAsDropDown(v);
    }
}
