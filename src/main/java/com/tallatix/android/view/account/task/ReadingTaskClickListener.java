/*
 * On a tap it first reports action 1 for the task id. It then asks BookRecordManager for the
 * last-read book and hands it to the main activity's bookshelf data source to open. The report
 * goes out even when nothing can be opened.
 */
package com.tallatix.android.view.account.task;

import android.view.View;

import com.tallatix.android.common.database.BookRecordManager;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.json.result.TaskData;
import com.tallatix.android.view.TDMainActivity;

/**
 * Go button of growth tasks 16 and 17, which are done inside the reader: it reports action 1 and
 * opens the last-read book. Errors while opening are printed and swallowed.
 */
final class ReadingTaskClickListener implements View.OnClickListener {

    final TaskGrowthFragment.TaskItemHolder holder;
    final TaskData.Task task;

    ReadingTaskClickListener(TaskGrowthFragment.TaskItemHolder holder, TaskData.Task task) {
        this.holder = holder;
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        CommonUtil.reportTaskAction(task.getId(), 1);
        BookInfo bookInfo = new BookRecordManager().getLastReadBook();
        // With no book ever read, the tap only reports the action and opens nothing.
        if (bookInfo == null) {
            return;
        }
        try {
            TDMainActivity.instance.getBookshelfDataSource().openBook(bookInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
