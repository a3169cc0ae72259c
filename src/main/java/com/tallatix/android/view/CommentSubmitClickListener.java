/*
 * Submits the text typed into CommentActivity's comment box. Blank input produces a toast and no
 * request. Otherwise the intent's "type" extra chooses which UserTaskManager call sends the text,
 * and each route reports back through a new AddCommentCallback inner instance of the activity.
 */
package com.tallatix.android.view;

import android.view.View;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.CommonUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 提交评论监听器
 */
class CommentSubmitClickListener implements View.OnClickListener {
    final CommentActivity activity;

    CommentSubmitClickListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Trimming makes input made only of spaces or newlines count as empty.
        String editText = activity.commentEdit.getText().toString().trim();
        if (editText == null || editText.length() == 0) {
            CommonUtil.showToast(activity.getString(R.string.comment_detail_add_null), true);
        } else {
            // Nothing is sent unless the launching intent carries both "bookId" and "type"; if
            // either is missing, the click does nothing.
            if (activity.getIntent().hasExtra("bookId") && activity.getIntent().hasExtra("type")) {
                switch (activity.getIntent().getIntExtra("type", 0)) {
                    // Type 0 posts a new review for the book and records the submit event with
                    // both trackers.
                    case 0:
                        MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_bookreview_writereview_submit");
                        EventTracker.INSTANCE.trackEvent("reader_menu_bookreview_writereview_submit", false);
                        new UserTaskManager().loadCommentsPage(activity, activity.getIntent().getStringExtra("bookId"), editText, activity.new AddCommentCallback());
                        break;
                    // Type 2 also sends the intent's "comment_id", tying the text to an existing
                    // comment; this path records no analytics event.
                    case 2:
                        new UserTaskManager().loadCommentDetail(activity, activity.getIntent().getStringExtra("bookId"), activity.getIntent().getStringExtra("comment_id"), editText, activity.new AddCommentCallback());
                        break;
                    // Any other type value, such as 1, is ignored.
                    default:
                        break;
                }
            }
        }
    }
}
