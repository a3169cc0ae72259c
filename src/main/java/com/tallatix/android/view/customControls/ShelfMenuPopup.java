/*
 * A full-width popup inflated from shelf_menu_popup whose four buttons all go to onClick. Every
 * click first closes the popup; then edit puts the shelf data source into edit mode, and the two
 * import entries start their screens. Cancel has no branch of its own, so it only closes.
 */
package com.tallatix.android.view.customControls;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tallatix.android.androidread.R;
import com.tallatix.android.view.bookshelf.action.BookShelfDataSource;
import com.tallatix.android.view.bookshelf.fileExplore.ComputerImportActivity;
import com.tallatix.android.view.bookshelf.fileExplore.SearchActivity;

/**
 * The shelf's bottom menu: arrange the shelf, import books from the phone or over wifi.
 */
public class ShelfMenuPopup extends PopupWindow implements View.OnClickListener {

    private final Activity activity;
    private final BookShelfDataSource dataSource;

    public ShelfMenuPopup(Activity activity, BookShelfDataSource dataSource) {
        // The last argument makes the popup focusable, so it receives the back key.
        super(View.inflate(activity, R.layout.shelf_menu_popup, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        this.dataSource = dataSource;
        View view = getContentView();
        view.findViewById(R.id.shelf_menu_edit).setOnClickListener(this);
        view.findViewById(R.id.shelf_menu_local).setOnClickListener(this);
        view.findViewById(R.id.shelf_menu_wifi).setOnClickListener(this);
        view.findViewById(R.id.shelf_menu_cancel).setOnClickListener(this);
        // A background lets an outside touch or the back key close the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    @Override
    public void onClick(View v) {
        // Closed before acting, so the popup is gone before a new screen opens or edit mode
        // starts.
        dismiss();
        int id = v.getId();
        if (id == R.id.shelf_menu_edit) {
            dataSource.setEditMode(true);
        } else if (id == R.id.shelf_menu_local) {
            activity.startActivity(new Intent(activity, SearchActivity.class));
        } else if (id == R.id.shelf_menu_wifi) {
            activity.startActivity(new Intent(activity, ComputerImportActivity.class));
        }
    }
}
