/*
 * Toggles the current page's bookmark through the dialog manager, then reads the state back from
 * the reader state to set the entry's label and icon before closing every popup.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallatix.android.androidread.R;

/**
 * Adds or removes the bookmark of the current page and relabels the menu entry.
 */
class BookmarkToggleClickListener implements View.OnClickListener {
    final BookDialogManager owner;
    final TextView label;

    BookmarkToggleClickListener(BookDialogManager owner, TextView label) {
        this.owner = owner;
        this.label = label;
    }

    @Override
    public void onClick(View v) {
        owner.toggleBookmark(null);
        // The state is read after the toggle, so the label and icon always show the action the
        // next tap would take.
        boolean marked = owner.activity.getReaderState().isBookmarked();
        label.setText(marked ? "取消书签" : "添加书签");
        ((ImageView) v.findViewById(R.id.book_menubar_top_more_mark_iv)).setImageResource(marked
                ? R.drawable.book_menubar_top_more_bookmark_cancel : R.drawable.book_menubar_top_more_bookmark_add);
        owner.dismissAllPopups(true);
    }
}
