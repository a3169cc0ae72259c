/*
 * Sends the read-like request for an id and allows only one request in flight at a time.
 * ReadLikeCallback clears the busy flag and reports to the ReadLikeView, and it can finish with a
 * progress animation from 80 to 100.
 */
package com.tallatix.android.view.bookstore.category;

import android.app.Activity;

import com.nineoldandroids.animation.ValueAnimator;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.model.json.CategoryBean;

public class ReadLikeLoader {
    /**
     * Set while a request is in flight. Calls made in the meantime are dropped, not queued.
     */
    boolean loading;
    ReadLikeView view;
    private Activity activity;

    public ReadLikeLoader(ReadLikeView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    public void loadReadLike(int id) {
        loadReadLike(id, false);
    }

    public void loadReadLike(int id, boolean animateProgress) {
        if (!loading) {
            loading = true;
            if (animateProgress) {
                view.showProgress(0, 0);
            }
            CategoryBean categoryBean = new CategoryBean();
            // The int id is sent as its decimal string, so 42 becomes "42".
            categoryBean.setReadLike(id + "");
            UserTaskManager httpRequest = new UserTaskManager();
            httpRequest.submitBean(new ReadLikeCallback(this, animateProgress), categoryBean, activity,
                    "", false, false, false, true, true);
        }
    }

    final void startProgressAnimation() {
        // Runs for 200 ms, so each frame reaches ProgressAnimatorListener with a value from 80 to
        // 100.
        ValueAnimator progressAnimator = ValueAnimator.ofInt(80, 100);
        progressAnimator.setDuration(200L);
        progressAnimator.addUpdateListener(new ProgressAnimatorListener(this));
        progressAnimator.start();
    }

    public interface ReadLikeView extends BookListCallback {
        void showProgress(int progress, int visibility);
    }
}
