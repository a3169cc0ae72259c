/*
 * Stand-in for the Umeng feedback SDK's conversation (not served by any registry). Conversations are
 * kept in memory by id; there is no feedback service, so a sync marks the waiting user replies as sent
 * and receives no developer replies.
 */
package com.umeng.fb.model;

import android.content.Context;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Conversation {

    private static final Map<String, Conversation> conversations = new HashMap<String, Conversation>();

    private final List<Reply> replies = new ArrayList<Reply>();

    public static Conversation newInstance(Context context, String id) {
        synchronized (conversations) {
            Conversation conversation = new Conversation();
            conversations.put(id, conversation);
            return conversation;
        }
    }

    public static Conversation findById(String id) {
        synchronized (conversations) {
            return conversations.get(id);
        }
    }

    public List<Reply> getReplyList() {
        return replies;
    }

    public void addUserReply(String content) {
        Reply reply = new Reply();
        reply.reply_id = UUID.randomUUID().toString();
        reply.content = content;
        reply.content_type = "text_reply";
        reply.type = "user_reply";
        reply.status = "will_sent";
        reply.created_at = System.currentTimeMillis();
        replies.add(reply);
    }

    public void sync(SyncListener listener) {
        List<Reply> sent = new ArrayList<Reply>();
        for (Reply reply : replies) {
            if ("user_reply".equals(reply.type) && !"sent".equals(reply.status)) {
                reply.status = "sent";
                sent.add(reply);
            }
        }
        listener.onSendUserReply(sent);
        listener.onReceiveDevReply(new ArrayList<Reply>());
    }
}
