/*
 * Keeps two parallel lists filled row by row through addRow, and draws each row from the
 * item_dirmark layout. The title colour depends on the theme and on whether the row is the marked
 * one. Callers add all rows, attach the adapter, then call setMarkedPosition, which asks the list
 * to redraw.
 */
package com.tallatix.android.view.listPage.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.tallatix.android.androidread.R;

/**
 * Rows of the contents and bookmark tabs: a title and a second line. Theme 6 gives the night
 * colours; the marked row (the current chapter) is highlighted.
 */
public class DirMarkListAdapter extends BaseAdapter {
    /**
     * Parallel with details: index i of both lists is one row, and addRow keeps this by always
     * adding to both.
     */
    private final List<String> titles = new ArrayList<String>();
    private final List<String> details = new ArrayList<String>();
    private final int theme;
    /**
     * -1 matches no row, so nothing is highlighted until setMarkedPosition names a row.
     */
    private int markedPosition = -1;

    public DirMarkListAdapter(int theme) {
        this.theme = theme;
    }

    public void addRow(String title, String detail) {
        titles.add(title);
        details.add(detail);
    }

    public void setMarkedPosition(int position) {
        markedPosition = position;
        // Without this, rows already on screen would keep their old colours until they are bound
        // again.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so every property that differs between rows is set
        // again below, and nothing carries over from its previous position.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dirmark, parent, false);
        }
        TextView title = (TextView) view.findViewById(R.id.dirmark_item_title);
        TextView detail = (TextView) view.findViewById(R.id.dirmark_item_detail);
        boolean night = theme == 6;
        int textColor;
        if (position == markedPosition) {
            textColor = Color.parseColor(night ? "#1d4c43" : "#25c4a6");
        } else {
            textColor = Color.parseColor(night ? "#646464" : "#222222");
        }
        title.setText(titles.get(position));
        title.setTextColor(textColor);
        detail.setText(details.get(position));
        // Set both ways because a recycled view may come from a row with the opposite case; the
        // contents tab passes null and so never shows this line.
        detail.setVisibility(details.get(position) == null ? View.GONE : View.VISIBLE);
        detail.setTextColor(Color.parseColor(night ? "#3f3f3f" : "#999999"));
        return view;
    }
}
