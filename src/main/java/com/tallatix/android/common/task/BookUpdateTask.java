/*
 * Checks the locally recorded books for new chapters and stores the server's current promotion.
 * checkBookUpdates joins the local book ids into one string and asks
 * owner.apiService.getBookUpdateInfo, retrying once after a silent re-login on status 152. On
 * status 100 it rebuilds the shared UpdateWarnInfo maps and notifies its observers for each book
 * whose chapter count grew. It also writes the promotion to preferences and keeps it in a field
 * that notifyResult reads afterwards. Any exception yields a count of 0.
 */
package com.tallatix.android.common.task;

import android.app.Activity;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.BookRecordManager;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.BookInfoList;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.Promotions;
import com.tallatix.android.model.UpdateWarnInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

class BookUpdateTask extends ApiAsyncTask {

    final UserTaskManager owner;
    final CallBackInterface promotionsCallback;
    final CallBackInterface countCallback;
    /**
     * Set by checkBookUpdates and read by notifyResult; it stays null when the request fails or
     * the server sends no promotion.
     */
    Promotions promotions = null;

    /**
     * @param countCallback  检查小说更新数量回调
     */
    BookUpdateTask(UserTaskManager owner, Activity activity, final CallBackInterface countCallback, final CallBackInterface promotionsCallback) {
        super(activity);
        this.owner = owner;
        this.countCallback = countCallback;
        this.promotionsCallback = promotionsCallback;
    }

    @Override
    public void onPostExecute(Object result) {
        notifyResult((Integer) result);
    }

    @Override
    public Object doInBackground() throws Exception {
        return checkBookUpdates();
    }

    public Integer checkBookUpdates() throws Exception {
        int count = 0;
        try {
            BookRecordManager bookRecordManager = new BookRecordManager();
            List<BookInfo> bookInfos = bookRecordManager.getAllBooks();
            // Each id is followed by a pipe, so books A and B give "A|B|"; with no local books the
            // empty string is still sent.
            StringBuffer bookIds = new StringBuffer("");
            if (bookInfos != null && bookInfos.size() > 0) {
                for (int i = 0; i < bookInfos.size(); i++) {
                    bookIds.append(bookInfos.get(i).getBookId() + "|");
                }
            }
            BookInfoList infoList = owner.apiService.getBookUpdateInfo(bookIds.toString());
            // On status 152 the user is logged in again and the request retried once. A second 152 skips the
            // status-100 block and the method returns 0.
            if (infoList.getRespInfo().getStatus() == 152) {
                owner.autoLoginSilently();
                infoList = owner.apiService.getBookUpdateInfo(bookIds.toString());
            }
            if (infoList.getRespInfo().getStatus() == 100) {
                List<BookInfo> netBookList = infoList.getList();
                UpdateWarnInfo updateWarnInfo = ApplicationData.getUpdateWarnInfo();
                // Both maps are replaced with fresh synchronized maps on each successful check, so
                // results from an earlier check are dropped.
                updateWarnInfo.isUpdateList = Collections.synchronizedMap(new HashMap<>());
                updateWarnInfo.updateBookInfo = Collections.synchronizedMap(new HashMap<>());
                updateWarnInfo.isUpdate = true;
                if (netBookList != null) {
                    List<BookInfo> localBookList = bookRecordManager.getAllBooks();
                    BookInfo netBookInfo;
                    for (int i = 0; i < netBookList.size(); i++) {
                        netBookInfo = netBookList.get(i);
                        String netBookId = netBookInfo.getBookId();
                        BookInfo localBookInfo;
                        for (int j = 0; j < localBookList.size(); j++) {
                            localBookInfo = localBookList.get(j);
                            // Each server book is compared with every local book through a nested
                            // scan, so the work grows with the product of the two list sizes.
                            if (netBookId.equals(localBookInfo.getBookId())) {
                                if (!updateWarnInfo.isUpdate) {
                                    break;
                                }
                                int newTotalSize = netBookInfo.getChapterTotalSize();
                                // For example, a local count of 40 and a server count of 42 puts
                                // true in isUpdateList, notifies observers with the book id,
                                // raises the local object's count to 42 and records the server
                                // BookInfo. A server count of 42 against a local 42 only stores
                                // false.
                                if (updateWarnInfo.isUpdateList != null) {
                                    //新的chapter多就更新
                                    updateWarnInfo.isUpdateList.put(netBookId, newTotalSize > localBookInfo.getChapterTotalSize());
                                    if (newTotalSize > localBookInfo.getChapterTotalSize()) {
                                        updateWarnInfo.setChanged();
                                        updateWarnInfo.notifyObservers(localBookInfo.getBookId());
                                        localBookInfo.setChapterTotalSize(netBookInfo.getChapterTotalSize());
                                        updateWarnInfo.updateBookInfo.put(netBookId, netBookInfo);
                                    }
                                }
                            }
                        }
                    }
                }
                promotions = infoList.getPromotions();
                if (promotions != null) {
                    HashMap<String, String> promotionsMap = new HashMap<String, String>();
                    promotionsMap.put("promotionsId", promotions.getId());
                    promotionsMap.put("promotionsMessage", promotions.getMessage());
                    promotionsMap.put("promotionsLink", promotions.getPromotionsLink());
                    PreferenceUtil.putStrings(promotionsMap);
                } else {
                    // Without a promotion, the three preference keys are overwritten with empty
                    // strings rather than left holding an older promotion.
                    HashMap<String, String> promotionsMap = new HashMap<String, String>();
                    promotionsMap.put("promotionsId", "");
                    promotionsMap.put("promotionsMessage", "");
                    promotionsMap.put("promotionsLink", "");
                    PreferenceUtil.putStrings(promotionsMap);
                }

                // The count is the number of books with more chapters on the server, taken from
                // the size of updateBookInfo.
                count = updateWarnInfo.updateBookInfo.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
            count = 0;
        }
        return count;
    }

    public void notifyResult(Integer count) {
        // countCallback is only called for a positive count, and promotionsCallback only when a
        // promotion was received; both are used without null checks.
        if (count > 0) {
            countCallback.callBack(count);
        }
        if (promotions != null) {
            promotionsCallback.callBack(promotions);
        }
    }
}
