/*
 * Renders a Umeng feedback conversation as a chat list with two row layouts, one for developer
 * replies and one for the user's own. Each row shows either text or an image and marks unsent user
 * replies with a tappable failure icon. A timestamp appears on the first row, and on later rows
 * only when more than five minutes passed since the previous reply. The conversation is loaded in
 * the constructor by the current username and can be replaced with setConversation; the count,
 * item and view lookups all read its reply list directly.
 */
package com.tallatix.android.view.account.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.CommonUtil;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FeedbackAdapter extends BaseAdapter {
    /**
     * Caches the five views of one row; both reply layouts are searched for the same ids, since
     * the holder is filled the same way for either type.
     */
    class FeedbackReplyHolder {
        TextView contentText;
        ImageView failedIcon;
        TextView dateText;
        ImageView image;
        View imageContainer;
    }

    /**
     * getViewTypeCount returns 2, so the list keeps a separate recycle pool per type and a
     * recycled convertView already has the layout that matches its row's type.
     */
    private static final int VIEW_TYPE_USER = 0;
    private static final int VIEW_TYPE_DEV = 1;
    private static final int VIEW_TYPE_COUNT = 2;

    private Conversation conversation;
    private Context context;

    @SuppressWarnings("deprecation")
    public FeedbackAdapter(Context context) {
        this.context = context;
        FeedbackAgent agent = new FeedbackAgent(context);
        // The conversation id is the logged-in username, so user info must be available before
        // this adapter is built.
        conversation = agent.getConversationById(ApplicationData.instance.getUserHelper().getUserInfo().getUsername());
    }

    /**
     * Replaces the conversation whose reply list every other method reads, then rebinds the
     * visible rows.
     */
    public void setConversation(Conversation con) {
        conversation = con;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return conversation.getReplyList().size();
    }

    @Override
    public Object getItem(int position) {
        return conversation.getReplyList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than the developer tag, including null, falls back to the user layout.
        Reply reply = conversation.getReplyList().get(position);

        if ("dev_reply".equals(reply.type)) {
            return VIEW_TYPE_DEV;
        } else if ("user_reply".equals(reply.type)) {
            return VIEW_TYPE_USER;
        }
        return VIEW_TYPE_USER;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedbackReplyHolder holder;

        Reply reply = conversation.getReplyList().get(position);

        if (convertView == null) {
            if (getItemViewType(position) == VIEW_TYPE_DEV) {
                convertView = LayoutInflater.from(context).inflate(R.layout.fb_dev_reply, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.fb_user_reply, null);
            }
            holder = new FeedbackReplyHolder();
            holder.contentText = (TextView) convertView.findViewById(R.id.fb_reply_content);
            holder.failedIcon = (ImageView) convertView.findViewById(R.id.fb_reply_state_failed);
            holder.dateText = (TextView) convertView.findViewById(R.id.fb_reply_date);
            holder.image = (ImageView) convertView.findViewById(R.id.fb_reply_image);
            holder.imageContainer = convertView.findViewById(R.id.fb_reply_image_rl);

            convertView.setTag(holder);
        } else {
            holder = (FeedbackReplyHolder) convertView.getTag();
        }

        // The text and image branches each set visibility for all three content views, because a
        // recycled row may still carry the other branch's state; a content type matching neither
        // branch leaves that state as it was.
        if ("text_reply".equals(reply.content_type)) {
            holder.imageContainer.setVisibility(View.GONE);
            holder.image.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(reply.content);
        }

        if ("image_reply".equals(reply.content_type)) {
            holder.imageContainer.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.VISIBLE);
            holder.contentText.setVisibility(View.GONE);
            // The image view and the screen's shorter side in pixels from getShortSide go in as
            // the second and third arguments.
            com.umeng.fb.image.a_2.a().a(com.umeng.fb.util.c.b(context, reply.reply_id), holder.image,
                    getShortSide(context));
        }

        // Only user replies carry a send state; with no network, a will_sent or sending reply is
        // set to not_sent on the shared Reply object itself, so the change outlives this bind.
        if (!"dev_reply".equals(reply.type)) {
            if ("will_sent".equals(reply.status) && !CommonUtil.getNetworkInfo().isConnectToNetwork())
                reply.status = "not_sent";
            if ("sending".equals(reply.status) && !CommonUtil.getNetworkInfo().isConnectToNetwork())
                reply.status = "not_sent";
            if ("not_sent".equals(reply.status)) {
                holder.failedIcon.setVisibility(View.VISIBLE);
                // Tapping the failure icon only rebinds the list through ReplyRetryListener, so
                // the status checks above run again against the current network state.
                holder.failedIcon.setOnClickListener(new ReplyRetryListener(this));
            } else {
                holder.failedIcon.setVisibility(View.INVISIBLE);
            }
        }

        Date date;
        SimpleDateFormat simpleDate;
        // The first row always shows its date; later rows show it only when the gap to the
        // previous reply exceeds 5*60*1000 = 300000 ms. For example, replies at 10:00:00 and
        // 10:04:59 share one header, while 10:00:00 and 10:05:01 each show one.
        if (position == 0) {
            date = new Date(reply.created_at);
            simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            holder.dateText.setText(simpleDate.format(date));
            holder.dateText.setVisibility(View.VISIBLE);
        } else if (position > 0) {
            Reply reply2 = conversation.getReplyList().get(position - 1);
            if (reply.created_at - reply2.created_at > 5 * 60 * 1000) {
                date = new Date(reply.created_at);
                simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                holder.dateText.setText(simpleDate.format(date));
                holder.dateText.setVisibility(View.VISIBLE);
            } else {
                holder.dateText.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @SuppressWarnings("deprecation")
    private int getShortSide(Context context) {
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        display.getMetrics(metric);
        return metric.widthPixels > metric.heightPixels ? metric.heightPixels
                : metric.widthPixels;
    }
}
