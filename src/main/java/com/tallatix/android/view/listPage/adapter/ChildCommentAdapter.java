/*
 * Supplies a list of replies with two row kinds. Type 0 is a reply row inflated from
 * item_child_comment. Type 1 is the single hint row. showsHint decides count, item and type the
 * same way, so a recycled view always matches the kind being drawn. Colours are resolved from
 * theme on each getView call, and head images load through Glide with a default placeholder.
 */
package com.tallatix.android.view.listPage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallatix.android.androidread.R;
import com.tallatix.android.model.BookCommentChildInfo;

import java.util.List;

/**
 * Rows of a comment's replies. An empty list shows one "no replies" row; a null list shows one
 * row of cellHeight asking to tap to reload. Theme 6 gives the night colours.
 */
public class ChildCommentAdapter extends BaseAdapter {
    private List<BookCommentChildInfo> replies;
    private final int theme;
    private final int cellHeight;

    public ChildCommentAdapter(List<BookCommentChildInfo> replies, int theme) {
        // The default height, WRAP_CONTENT, lets the hint row size itself to its text.
        this(replies, theme, AbsListView.LayoutParams.WRAP_CONTENT);
    }

    public ChildCommentAdapter(List<BookCommentChildInfo> replies, int theme, int cellHeight) {
        this.replies = replies;
        this.theme = theme;
        this.cellHeight = cellHeight;
    }

    /**
     * Passing null switches the list to the reload hint, and an empty list switches it to the
     * no-replies hint.
     */
    public void updateData(List<BookCommentChildInfo> replies) {
        this.replies = replies;
        notifyDataSetChanged();
    }

    private boolean showsHint() {
        return replies == null || replies.size() == 0;
    }

    @Override
    public int getCount() {
        return showsHint() ? 1 : replies.size();
    }

    @Override
    public Object getItem(int position) {
        // The hint row has no data item, so callers get null there.
        return showsHint() ? null : replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep reply rows and hint rows in separate recycle pools. This way, the hint
        // branch's cast of convertView to TextView only ever sees a hint view.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return showsHint() ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean night = theme == 6;
        int authorColor = parent.getResources().getColor(night ? R.color.comment_author_font_colour_night
                : R.color.comment_author_font_colour_light);
        if (showsHint()) {
            TextView hint = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_child_comment_hint, parent, false));
            // Set here so that the constructor's cellHeight applies to the hint row, with
            // MATCH_PARENT width filling the list.
            hint.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cellHeight));
            hint.setText(replies == null ? "加载失败，点击重试" : "暂无回复");
            hint.setTextColor(authorColor);
            return hint;
        }
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_child_comment, parent, false);
        }
        BookCommentChildInfo reply = replies.get(position);
        TextView name = (TextView) view.findViewById(R.id.child_comment_item_name);
        TextView time = (TextView) view.findViewById(R.id.child_comment_item_time);
        TextView content = (TextView) view.findViewById(R.id.child_comment_item_content);
        name.setText(reply.getName());
        time.setText(reply.getTime());
        content.setText(reply.getContent());
        name.setTextColor(authorColor);
        time.setTextColor(authorColor);
        content.setTextColor(parent.getResources().getColor(night ? R.color.comment_content_font_colour_night
                : R.color.comment_content_font_colour_light));
        // Glide replaces any earlier load into the recycled image view, so a fast scroll does not
        // leave another reply's head image behind.
        Glide.with(parent.getContext()).load(reply.getHeadImage()).placeholder(R.drawable.default_head)
                .into((ImageView) view.findViewById(R.id.child_comment_item_head));
        return view;
    }
}
