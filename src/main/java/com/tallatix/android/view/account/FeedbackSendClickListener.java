/*
 * Takes the typed feedback, adds it to the conversation as a user reply and starts a sync. If the
 * input is blank, it shows a toast instead.
 */
package com.tallatix.android.view.account;

import android.text.TextUtils;
import android.view.View;

import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;

/**
 * Send feedback.
 */
class FeedbackSendClickListener implements View.OnClickListener {

    /** Parent activity. */
    final FeedBackCustomActivity activity;

    /**
     * Constructor.
     * 
     * @param parent
     *            activity
     */
    FeedbackSendClickListener(FeedBackCustomActivity parent) {
        activity = parent;
    }

    /**
     * Sends feedback.
     * 
     * @param arg0
     *            unused
     */
    @Override
    public void onClick(View arg0) {
        PreferenceUtil.putBoolean(
                PreferenceUtil.buildKey("task_feed_back "),
                true);
        String content = activity.inputEdit.getText().toString().trim();
        // The box is cleared before the check, so whitespace-only input is thrown away too.
        activity.inputEdit.getEditableText().clear();
        if (TextUtils.isEmpty(content) || content.length() == 0) {
            CommonUtil.showToast("说点什么吧！", false);
        } else {
            activity.conversation.addUserReply(content);
            activity.adapter.setConversation(activity.conversation);
            // Clearing userTouched lets FeedbackScrollListener bring the new reply into view on
            // the next draw.
            activity.userTouched = false;
            activity.syncReplies();
        }
    }

}
