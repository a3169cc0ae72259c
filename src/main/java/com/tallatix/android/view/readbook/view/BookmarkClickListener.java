/*
 * Handles the bookmark tap by handing the mark view to the manager's hide animation. It then reads
 * the page's bookmark state back to pick the button icon.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;
import android.widget.ImageView;

import com.tallatix.android.androidread.R;

/**
 * The menu's bookmark button marks the page, or takes its bookmarks away, while the page's ribbon
 * slides in or out; the button then shows what a second tap would do.
 */
class BookmarkClickListener implements View.OnClickListener {
    final MyBookDialogManager manager;

    BookmarkClickListener(MyBookDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        // The icon below is chosen from hasBookmark() after this call returns, so it shows the
        // state this call leaves behind.
        manager.hideWithAnimation(manager.activity.getMarkView());
        ((ImageView) v).setImageResource(manager.activity.getReadView().hasBookmark()
                ? R.drawable.internalbook_menubar_top_more_bookmark_cancel
                : R.drawable.internalbook_menubar_top_more_bookmark_add);
    }
}
