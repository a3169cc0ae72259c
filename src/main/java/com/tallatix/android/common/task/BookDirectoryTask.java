/*
 * Loads a book's chapter directory through owner.apiService.getDirectory and hands a non-empty
 * list, or null, to the optional ResultCallback. loadDirectory runs in doInBackground and retries
 * once after a silent re-login on status 152. It pushes a non-empty status-100 list into the open
 * BookActivity and returns null in every other case. The only exception it lets out is
 * NoNetworkException, and only when no cached directory file exists for the book.
 */
package com.tallatix.android.common.task;

import android.app.Activity;

import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.CacheUtil;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.exception.NoNetworkException;
import com.tallatix.android.model.BookDirectoryList;
import com.tallatix.android.view.reader.BookActivity;

class BookDirectoryTask extends ApiAsyncTask {

    final UserTaskManager owner;
    final ResultCallback listener;
    final String bookId;
    final boolean forceRefresh;

    /**
     * 加载章节目录
     */
    BookDirectoryTask(UserTaskManager owner, final Activity activity, final ApiClient apiClient, final String message, final boolean showDialog, final boolean cancelable, boolean showMessage, final String bookId, final boolean forceRefresh, final ResultCallback listener) {
        super(activity, apiClient, message, showDialog, cancelable, showMessage);
        this.owner = owner;
        this.bookId = bookId;
        this.forceRefresh = forceRefresh;
        this.listener = listener;
    }

    @Override
    public void onPostExecute(Object netBookUpdateInfo) {
        deliverDirectory((BookDirectoryList) netBookUpdateInfo);
    }

    @Override
    public Object doInBackground() throws Exception {
        return loadDirectory();
    }

    /**
     * 加载目录
     */
    public BookDirectoryList loadDirectory() throws NoNetworkException {
        BookDirectoryList directoryList = null;
        try {
            // The first request passes the current connectivity state, while the retry passes
            // owner.hasApiSession() in that position instead.
            directoryList = owner.apiService.getDirectory(bookId, CommonUtil.getNetworkInfo().isConnectToNetwork(), forceRefresh);
            if (directoryList.getRespInfo().getStatus() == 152) {
                owner.autoLoginSilently();
                directoryList = owner.apiService.getDirectory(bookId, owner.hasApiSession(), forceRefresh);
            }
            if (directoryList.getRespInfo().getStatus() == 100) {
                try {
                    if (directoryList.getList() != null && directoryList.getList().size() > 0) {
                        if (BookActivity.getInstance() != null) {
                            BookActivity.getInstance().updateDirectory(directoryList);
                        }
                        return directoryList;
                    }
                } catch (NullPointerException e) {
                    return null;
                }

            }
        } catch (NoNetworkException e) {
            // The cache path is the storage path plus BOOKS_DIR, the book id and a slash. If that
            // directory file exists, the network error is swallowed and null is returned.
            if (!CacheUtil.fileExists(CommonUtil.getStoragePath() + AppConstants.BOOKS_DIR + bookId + "/", CommonUtil.getFileName("directorys"))) {
                throw e;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onError(Exception ex) {
        if (listener != null) {
            listener.onResult(null);
        }

        super.onError(ex);
    }

    public void deliverDirectory(BookDirectoryList directoryList) {
        if (listener != null) {
            // Null or empty lists are passed on as null, so the listener sees a single value for
            // having no directory.
            if (directoryList != null && directoryList.getList() != null && directoryList.getList().size() > 0)
                listener.onResult(directoryList);
            else
                listener.onResult(null);
        }
    }
}
