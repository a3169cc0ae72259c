package com.tallatix.android.view.account;

import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Reply;

import java.util.List;

/**
 * Sync feedback.
 */
class FeedbackSyncListener implements SyncListener {

    /** Parent activity. */
    final FeedBackCustomActivity activity;

    /**
     * Constructor.
     * 
     * @param parent
     *            activity
     */
    FeedbackSyncListener(FeedBackCustomActivity parent) {
        activity = parent;
    }

    /**
     * Shows the replies received, which the sync has added to the conversation.
     * 
     * @param replyList
     *            the replies received
     */
    @Override
    public void onReceiveDevReply(List<Reply> replyList) {
        activity.adapter.notifyDataSetChanged();
    }

    /**
     * Shows the user's replies as sent.
     * 
     * @param replyList
     *            the replies sent
     */
    @Override
    public void onSendUserReply(List<Reply> replyList) {
        activity.adapter.notifyDataSetChanged();
    }

}
