package com.tallatix.android.view.listPage;

import com.tallatix.android.common.task.ResultCallback;
import com.tallatix.android.model.BookDirectoryList;

class LoadBookCallback implements ResultCallback {
    final LoadBookRunnable parent;
    LoadBookCallback(LoadBookRunnable parent) { this.parent = parent; }

    /** The book's chapter count, the batch limit when the list names none. */
    @Override
    public void onResult(Object result) {
        if (result instanceof BookDirectoryList) {
            parent.activity.totalChapters = ((BookDirectoryList) result).getList().size();
        }
    }
}
