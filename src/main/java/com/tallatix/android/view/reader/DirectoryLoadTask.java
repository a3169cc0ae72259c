/*
 * Loads a book's directory file into a new BookDirectoryList kept on the activity, as an
 * ApiAsyncTask whose background result goes to onPostExecute. The path is the storage root, then
 * the books directory, the bookId, "/" and the file name CommonUtil derives from "directorys".
 */
package com.tallatix.android.view.reader;

import android.app.Activity;

import com.tallatix.android.common.exception.DataLoadException;
import com.tallatix.android.common.task.ApiAsyncTask;
import com.tallatix.android.common.task.DataFileLoader;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.BookDirectoryList;

class DirectoryLoadTask extends ApiAsyncTask {
    final String bookId;
    final BookActivity activity;

    DirectoryLoadTask(final BookActivity activity, final Activity context, final String bookId) {
        super(context);
        this.activity = activity;
        this.bookId = bookId;
    }

    @Override
    public void onPostExecute(Object obj) {
        handleResult((String) obj);
    }

    @Override
    public Object doInBackground() throws Exception {
        return loadDirectory();
    }

    /**
     * Returns null in every case, and onPostExecute passes that on to handleResult.
     */
    public String loadDirectory() {
        try {
            // The new list is assigned before loading, so after a DataLoadException the activity
            // keeps this new list, not the previous one, and the error is only printed.
            activity.directoryList = new BookDirectoryList();
            DataFileLoader.load(activity.directoryList, CommonUtil.getStoragePath() + AppConstants.BOOKS_DIR + this.bookId + "/" + CommonUtil.getFileName("directorys"));
        } catch (DataLoadException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void handleResult(String str) {
    }
}
