/*
 * Binds each BookCommentInfo to an item_book_comment row. It recycles convertView and fills every
 * field on each bind, so no data from an earlier comment remains. The night flag is fixed at
 * construction; colours and icon variants follow it, while the icons' visibility follows each
 * comment's own flags.
 */
package com.tallatix.android.view.listPage.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallatix.android.androidread.R;
import com.tallatix.android.model.BookCommentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a book's comments: head image, name, time, text, reply count and the reward and top
 * marks. The bundle's "themeNum" 6 gives the night colours.
 */
public class CommentAdapter extends BaseAdapter {
    private final Activity activity;
    private final boolean night;
    private List<BookCommentInfo> comments;

    public CommentAdapter(List<BookCommentInfo> comments, Activity activity, Bundle bookInfo) {
        // A null list becomes an empty one, so getCount works before setData. setData takes its
        // list as given, so it must not be passed null.
        this.comments = comments == null ? new ArrayList<BookCommentInfo>() : comments;
        this.activity = activity;
        // A missing bundle, or a theme other than 6, gives the light colours; getInt returns 0
        // when the key is absent.
        this.night = bookInfo != null && bookInfo.getInt("themeNum") == 6;
    }

    public void setData(List<BookCommentInfo> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.item_book_comment, parent, false);
        }
        BookCommentInfo comment = comments.get(position);
        int authorColor = activity.getResources().getColor(night ? R.color.comment_author_font_colour_night
                : R.color.comment_author_font_colour_light);
        int contentColor = activity.getResources().getColor(night ? R.color.comment_content_font_colour_night
                : R.color.comment_content_font_colour_light);
        TextView name = (TextView) view.findViewById(R.id.comment_item_name);
        TextView time = (TextView) view.findViewById(R.id.comment_item_time);
        TextView content = (TextView) view.findViewById(R.id.comment_item_content);
        TextView replies = (TextView) view.findViewById(R.id.comment_item_reply_count);
        ImageView reward = (ImageView) view.findViewById(R.id.comment_item_reward);
        ImageView top = (ImageView) view.findViewById(R.id.comment_item_top);
        name.setText(comment.getName());
        time.setText(comment.getTime());
        content.setText(comment.getContent());
        // A null reply total shows as 0; any other total is shown as given after the label.
        replies.setText("回复 " + (comment.getChildCommentTotal() == null ? "0" : comment.getChildCommentTotal()));
        name.setTextColor(authorColor);
        time.setTextColor(authorColor);
        replies.setTextColor(authorColor);
        content.setTextColor(contentColor);
        // Both icon images are chosen on each bind and then shown or hidden per comment, so a
        // recycled row never keeps the previous comment's marks.
        reward.setImageResource(night ? R.drawable.comment_reward_icon_night : R.drawable.comment_reward_icon);
        top.setImageResource(night ? R.drawable.comment_top_icon_night : R.drawable.comment_top_icon);
        reward.setVisibility(comment.isShowRewardIcon() ? View.VISIBLE : View.GONE);
        top.setVisibility(comment.isShowTopIcon() ? View.VISIBLE : View.GONE);
        // Glide.with(activity) ties the load to the activity's lifecycle, and the default head
        // shows until the image arrives.
        Glide.with(activity).load(comment.getHeadImage()).placeholder(R.drawable.default_head)
                .into((ImageView) view.findViewById(R.id.comment_item_head));
        return view;
    }
}
