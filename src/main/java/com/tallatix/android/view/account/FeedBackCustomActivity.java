/*
 * Loads the umeng Conversation stored under the logged-in username, or creates it, shows it
 * through FeedbackAdapter and syncs it with the server. Listener classes built with this activity
 * handle touches, scrolling, sending, image picking and closing. They share the userTouched flag
 * and scrollListBy with it. A picked picture is first copied to the reply's image file, then the
 * reply is queued with status will_sent and synced.
 */
package com.tallatix.android.view.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.account.adapter.FeedbackAdapter;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The feedback conversation of the current user: text and picture replies, kept at the newest
 * reply until the user touches the list.
 */
public class FeedBackCustomActivity extends BaseActivity {

    /** From this SDK level on the list is scrolled by pixels instead of by selection. */
    final int minSdkVersionForScroll = Build.VERSION_CODES.KITKAT;
    FeedbackAgent feedbackAgent;
    Conversation conversation;
    FeedbackAdapter adapter;
    ListView listView;
    EditText inputEdit;
    /** Set once the user touches the list; the list then stops following new replies. */
    boolean userTouched = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.feedback_activity);
        String username = ApplicationData.instance.getUserHelper().getUserInfo().getUsername();
        feedbackAgent = new FeedbackAgent(this);
        // The username is the conversation id, so each account keeps its own thread. A first visit
        // finds none and creates it.
        conversation = feedbackAgent.getConversationById(username);
        if (conversation == null) {
            conversation = Conversation.newInstance(this, username);
        }
        adapter = new FeedbackAdapter(this);
        adapter.setConversation(conversation);
        listView = (ListView) findViewById(R.id.fb_reply_list);
        listView.setAdapter(adapter);
        listView.setOnTouchListener(new FeedbackTouchListener(this));
        listView.getViewTreeObserver().addOnPreDrawListener(new FeedbackScrollListener(this));
        inputEdit = (EditText) findViewById(R.id.fb_input_et);
        inputEdit.setOnClickListener(new FeedbackResetScrollClickListener(this));
        findViewById(R.id.fb_back_iv).setOnClickListener(new FeedbackCloseClickListener(this));
        findViewById(R.id.fb_pick_image_iv).setOnClickListener(new FeedbackPickImageClickListener(this));
        findViewById(R.id.fb_send_btn).setOnClickListener(new FeedbackSendClickListener(this));
        // Runs on its own thread so onCreate does not wait for it; the first sync follows right
        // after.
        new Thread(new FeedbackUserInfoRunnable(this)).start();
        syncReplies();
    }

    /**
     * notifyDataSetChanged right after the sync call redraws the list with the replies already in
     * the conversation, such as one just added locally.
     */
    void syncReplies() {
        conversation.sync(new FeedbackSyncListener(this));
        adapter.notifyDataSetChanged();
    }

    /**
     * ListView.scrollListBy exists only from API 19, the level held in minSdkVersionForScroll.
     */
    void scrollListBy(int y) {
        listView.scrollListBy(y);
    }

    /**
     * A picture picked from the gallery (request code 1) is copied to the reply's image file and
     * sent as a picture reply.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled pick and an empty result are all ignored.
        if (requestCode != 1 || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Reply reply = new Reply();
        // A random id gives the reply its own image file. The file is written before the reply
        // joins the list, so this method never adds an image reply without its file.
        reply.reply_id = UUID.randomUUID().toString();
        if (!copyImage(data.getData(), new File(com.umeng.fb.util.c.b(this, reply.reply_id)))) {
            CommonUtil.showToast("图片读取失败", false);
            return;
        }
        reply.content_type = "image_reply";
        reply.type = "user_reply";
        reply.status = "will_sent";
        reply.created_at = System.currentTimeMillis();
        // Setting the conversation on the adapter again and clearing userTouched make the list
        // show the new reply and follow it to the bottom.
        conversation.getReplyList().add(reply);
        adapter.setConversation(conversation);
        userTouched = false;
        syncReplies();
    }

    private boolean copyImage(Uri uri, File target) {
        // The result of mkdirs is not checked; if the directory is missing, FileOutputStream
        // throws and the copy reports false.
        target.getParentFile().mkdirs();
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            // A null input stream counts as a failed copy; try-with-resources still closes the
            // output.
            if (in == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at end of stream, which ends the loop.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
