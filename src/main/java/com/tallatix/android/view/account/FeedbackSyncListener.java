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
        // Neither sync callback below uses the activity, so received and sent replies are ignored.
        activity = parent;
    }

    /**
     * Ignores incoming feedback.
     * 
     * @param replyList
     *            not parsed
     */
    @Override
    public void onReceiveDevReply(List<Reply> replyList) {
    }

    /**
     * Ignores outgoing feedback.
     * 
     * @param replyList
     *            not parsed
     */
    @Override
    public void onSendUserReply(List<Reply> replyList) {
    }

}
