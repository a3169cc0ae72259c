/*
 * Holds the rows of a category book list for a ListView. setData replaces the rows, appendData
 * adds a later page, and setSortType empties them when the order changes. getView binds each row's
 * texts and loads its cover through Glide, reusing recycled row views.
 */
package com.tallatix.android.view.bookstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallatix.android.androidread.R;
import com.tallatix.android.model.json.CategoryBookBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a category's books: cover, name, author and introduction.
 */
public class CategoryBookAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The adapter's own list: callers' lists are copied in with addAll, so later changes to those
     * lists don't reach the rows.
     */
    private final List<CategoryBookBean> books = new ArrayList<CategoryBookBean>();
    private String sortType;

    public CategoryBookAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<CategoryBookBean> list) {
        books.clear();
        // Clearing first means a null list leaves the adapter empty, and the view is still
        // notified.
        appendData(list);
    }

    public void appendData(List<CategoryBookBean> list) {
        if (list != null) {
            books.addAll(list);
        }
        // Notifies even when nothing was added, so a null page still redraws the list.
        notifyDataSetChanged();
    }

    /**
     * Rows in another order no longer apply, so a new sort type empties the list until its first
     * page arrives.
     */
    public void setSortType(String sortType) {
        // TextUtils.equals treats two nulls as equal, so setting null twice clears nothing. The
        // first different type, null included, empties the rows.
        if (!TextUtils.equals(this.sortType, sortType)) {
            this.sortType = sortType;
            books.clear();
            notifyDataSetChanged();
        }
    }

    public CategoryBookBean getBook(int position) {
        return books.get(position);
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever rows are cleared or replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only a missing row is inflated. A recycled one already has this layout, because the
        // adapter has a single view type.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_category_book, parent, false);
        }
        CategoryBookBean book = books.get(position);
        ((TextView) view.findViewById(R.id.category_book_name)).setText(book.getBookName());
        ((TextView) view.findViewById(R.id.category_book_author)).setText(book.getBookAuthor());
        ((TextView) view.findViewById(R.id.category_book_intro)).setText(book.getBookIntro());
        // The default cover shows until the picture arrives. Because rows are reused, every bind
        // starts a new load for the row's cover view.
        Glide.with(context).load(book.getBookCoverPicUrl()).placeholder(R.drawable.default_book_cover)
                .into((ImageView) view.findViewById(R.id.category_book_cover));
        return view;
    }
}
