/*
 * Screen for writing a comment or a reply. onCreate reads the intent's type and THEME extras to
 * pick the title and colours, then wires the back, submit and focus listeners. Posting is answered
 * through AddCommentCallback. On a null result it takes the opener's callback out of
 * ApplicationData.callbacks under the callbackkey extra, calls it, hides the keyboard and
 * finishes. onDestroy removes the same key, so the entry is dropped whether the user posted or
 * backed out.
 */
package com.tallatix.android.view;

import android.os.Build;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;

/**
 * 写评论: a new comment on a book (type 0) or a reply to comment_id (type 2). The screen that
 * opened it stores a callback under "callbackkey", called once the text is posted.
 */
public class CommentActivity extends BaseActivity {

    EditText commentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because it requests a window feature.
        initWindow();
        setContentView(R.layout.comment_activity);
        commentEdit = (EditText) findViewById(R.id.comment_edit);
        TextView titleView = (TextView) findViewById(R.id.comment_title);
        // Any type other than 2, including a missing extra read as 0, shows the new-comment title.
        titleView.setText(getIntent().getIntExtra("type", 0) == 2 ? "回复评论" : "写评论");
        findViewById(R.id.comment_back).setOnClickListener(new CommentBackClickListener(this));
        findViewById(R.id.comment_submit).setOnClickListener(new CommentSubmitClickListener(this));
        commentEdit.setOnFocusChangeListener(new CommentFocusListener(this));
        // Theme 6 is the reader's night mode, as in the comment list.
        boolean night = getIntent().getIntExtra("THEME", 0) == 6;
        int titleColor = getResources().getColor(night ? R.color.comment_title_background_night
                : R.color.comment_title_background_light);
        findViewById(R.id.comment_title_bar).setBackgroundColor(titleColor);
        findViewById(R.id.comment_root).setBackgroundResource(night ? R.color.comment_background_night
                : R.color.comment_background_light);
        commentEdit.setTextColor(getResources().getColor(night ? R.color.comment_input_night : R.color.comment_input_light));
        commentEdit.setHintTextColor(getResources().getColor(night ? R.color.comment_input_hint_night
                : R.color.comment_input_hint_light));
        // Replaces the status bar colour that initWindow set, so the bar matches the themed title
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(titleColor);
        }
        // Focuses the input so the user can type straight away.
        commentEdit.requestFocus();
    }

    @Override
    protected void onDestroy() {
        // Covers leaving without posting; after a successful post, AddCommentCallback has already
        // taken this key out.
        ApplicationData.instance.callbacks.remove(getIntent().getLongExtra("callbackkey", 0L));
        super.onDestroy();
    }

    /**
     * Answer of the post: null means it was posted (the task has shown the message), so the
     * opener hears of it and the screen closes; a refused text stays for editing.
     */
    public class AddCommentCallback implements CallBackInterface {
        @Override
        public Object callBack(Object result) {
            // A non-null result keeps the screen and its text open for editing.
            if (result == null) {
                // The entry is removed rather than read, so the opener is called at most once even
                // if another answer arrives.
                CallBackInterface opener = ApplicationData.instance.callbacks
                        .remove(getIntent().getLongExtra("callbackkey", 0L));
                if (opener != null) {
                    opener.callBack(null);
                }
                CommonUtil.hideSoftInput(CommentActivity.this);
                finish();
            }
            return null;
        }
    }
}
