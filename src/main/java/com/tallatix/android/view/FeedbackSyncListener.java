/*
 * Feedback sync listener for the main activity: sending user replies is ignored, and receiving
 * developer replies sends a feedbackReply broadcast through the activity for any registered
 * receiver.
 */
package com.tallatix.android.view;

import android.content.Intent;

import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Reply;

import java.util.List;

class FeedbackSyncListener implements SyncListener {
    final TDMainActivity activity;

    FeedbackSyncListener(TDMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSendUserReply(List<Reply> replyList) {}

    @Override
    public void onReceiveDevReply(List<Reply> replies) {
        // A null or empty reply list sends no broadcast; one or more replies send exactly one.
        if (replies != null && replies.size() >= 1) {
            Intent intent = new Intent();
            intent.setAction("com.tallatix.android.feedbackReply");
            activity.sendBroadcast(intent);
        }
    }
}
