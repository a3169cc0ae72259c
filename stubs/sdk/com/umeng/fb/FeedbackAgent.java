/*
 * Stand-in for the Umeng feedback SDK's entry point (not served by any registry): looks up the
 * conversations that Conversation.newInstance made. There is no feedback service to send the user's
 * details to, so updateUserInfo reports that nothing was updated.
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {

    public FeedbackAgent(Context context) {
    }

    public Conversation getConversationById(String id) {
        return Conversation.findById(id);
    }

    public boolean updateUserInfo() {
        return false;
    }
}
