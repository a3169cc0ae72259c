/*
 * Adds a book to the user's favorites on the server, downloads its cover image, puts it on the
 * local bookshelf, and then shows a toast. doInBackground delegates to doAddBook, and
 * onPostExecute casts that BookInfo and passes it to notifyAdded. A response with status 152 makes
 * the owner call autoLoginSilently, and the request is then sent once more. The static
 * UserTaskManager.bookShelfNotified flag links consecutive runs, so a shelf-initiated add
 * suppresses the named toast of the next add.
 */
package com.tallatix.android.common.task;

import android.app.Activity;
import android.text.TextUtils;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.view.TDMainActivity;

class AddBookTask extends ApiAsyncTask {
    final UserTaskManager owner;
    final String bookId;
    /**
     * When true, notifyAdded shows the generic success toast and sets the shared flag instead of
     * showing the toast with the book's name.
     */
    final boolean addShelfFlag;
    final Activity activity;

    AddBookTask(UserTaskManager manager, Activity activity, ApiClient apiClient, String message, boolean showLogin, boolean showProgress, boolean cancelable, String bookId2, boolean flag, Activity activity2) {
        super(activity, apiClient, message, showLogin, showProgress, cancelable);
        owner = manager;
        bookId = bookId2;
        addShelfFlag = flag;
        this.activity = activity2;
    }

    @Override
    public void onPostExecute(Object result) {
        BookInfo info;
        info = (BookInfo) result;
        notifyAdded(info);
    }

    @Override
    public Object doInBackground() throws Exception {
        return doAddBook();
    }

    public BookInfo doAddBook() throws Exception {
        BookInfo info = owner.apiService.addFavorite(bookId);
        if (info.getResponseInfo().getStatus() == 152) {
            owner.autoLoginSilently();
            info = owner.apiService.addFavorite(bookId);
        }
        if (info == null) {
            return info;
        }
        try {
            String url = info.getBookCoverPicUrl();
            // Takes everything after the last slash as the file name; a url ending in /abc.jpg
            // gives abc.jpg, which is trimmed below to abc.
            String picName = url.substring(url.lastIndexOf("/") + 1, url.length());
            if (!TextUtils.isEmpty(picName)) {
                // Requiring indexOf > 0 skips names that start with a dot, such as .jpg, which
                // keep their full text.
                if (picName.indexOf(".") > 0) {
                    picName = picName.substring(0, picName.lastIndexOf("."));
                }
                // A failed cover download is only logged, so the book is still added to the shelf.
                try {
                    AppUtils.downloadFile(url, AppConstants.COVER_DIR, picName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // This runs inside the outer try, so any failure here or above, such as a null cover
            // url, is logged and the server result is still returned.
            TDMainActivity.instance.getBookshelfDataSource().addBook(info);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return info;
    }

    public void notifyAdded(BookInfo info) {
        try {
            if (addShelfFlag) {
                UserTaskManager.bookShelfNotified = true;
                CommonUtil.showToast(R.string.book_add_bookshelf_success, false);
                return;
            }

            // Skipped once, right after a shelf-flag run has set the flag; the flag is cleared
            // either way, so only one named toast is suppressed.
            if (!UserTaskManager.bookShelfNotified) {
                CommonUtil.showToast("\u300a" + info.getBookName() + "\u300b" + activity.getString(R.string.book_shelf_add_success), false);
            }
            UserTaskManager.bookShelfNotified = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
