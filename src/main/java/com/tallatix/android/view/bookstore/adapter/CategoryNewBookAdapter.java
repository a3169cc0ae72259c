/*
 * Adds nothing to CategoryBookAdapter: rows are bound, sorted and paged exactly as there.
 */
package com.tallatix.android.view.bookstore.adapter;

import android.content.Context;

/**
 * The new-books list shows its books like a category list.
 */
public class CategoryNewBookAdapter extends CategoryBookAdapter {
    public CategoryNewBookAdapter(Context context) {
        super(context);
    }
}
