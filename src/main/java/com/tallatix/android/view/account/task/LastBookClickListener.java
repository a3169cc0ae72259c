/*
 * Handles the continue-reading button of task 6. It reports the action, looks up the last read
 * book again, and shows a confirm dialog naming the book that offers to continue reading it.
 * LastBookDialogCallback opens the book if the user confirms.
 */
package com.tallatix.android.view.account.task;

import android.view.View;

import com.tallatix.android.common.database.BookRecordManager;
import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.json.result.TaskData;

final class LastBookClickListener implements View.OnClickListener {

    final DailyTaskPage.TaskViewHolder holder;
    final TaskData.Task task;

    LastBookClickListener(DailyTaskPage.TaskViewHolder holder, TaskData.Task task) {
        this.holder = holder;
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        CommonUtil.reportTaskAction(task.getId(), 1);
        // Read at click time, not bind time; bindButton attached this listener only after
        // getLastReadBook had returned a book.
        BookInfo bookInfo = new BookRecordManager().getLastReadBook();
        String message = "您上一本书看的是《" + bookInfo.getBookName() + "》";
        AppUiHelper.showExitConfirmDialog(holder.page.context, message, "取消", "继续阅读",
                new LastBookDialogCallback(this, bookInfo));
    }
}
