/*
 * Click handler for a failed-reply icon that only asks the feedback adapter to rebind, which
 * re-runs the send-state checks in FeedbackAdapter.getView.
 */
package com.tallatix.android.view.account.adapter;

import android.view.View;

class ReplyRetryListener implements View.OnClickListener {
    final FeedbackAdapter adapter;

    ReplyRetryListener(FeedbackAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.notifyDataSetChanged();
    }
}
