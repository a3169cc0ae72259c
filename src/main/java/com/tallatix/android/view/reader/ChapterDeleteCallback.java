/*
 * Applies the result of a chapter availability check to a ChapterInfo, then redraws the page and
 * updates the delete state if the chapter load has already finished.
 */
package com.tallatix.android.view.reader;

import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.ResponseInfo;

class ChapterDeleteCallback implements CallBackInterface {
    final ChapterInfo chapter;
    final BookActivity activity;

    ChapterDeleteCallback(final BookActivity activity, final ChapterInfo chapter) {
        this.activity = activity;
        this.chapter = chapter;
    }

    @Override
    public Object callBack(Object obj) {
        // Clearing this first lets ChapterLoadRunnable show the page itself if the load ends
        // later, so whichever of the two finishes last does the refresh.
        this.activity.checkingChapter = false;
        if (obj != null) {
            // A response message of "1" marks the chapter present, and any other message marks it
            // deleted.
            if ("1".equals(((ResponseInfo) obj).getMessage())) {
                this.chapter.setDelete(false);
            } else {
                this.chapter.setDelete(true);
            }
        } else if (this.chapter.getIsFree() != 1 || this.chapter.getFreeEndTime() > System.currentTimeMillis()) {
            this.chapter.setDelete(false);
        } else {
            this.chapter.setDelete(true);
        }
        if (!this.activity.loadingChapter) {
            try {
                this.activity.readerView.refreshPage(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (this.chapter.isDelete()) {
                this.activity.updateDeleteState(true);
            } else {
                this.activity.updateDeleteState(false);
            }
            CommonUtil.dismissLoading();
            this.activity.onChapterShown();
        }
        return obj;
    }
}
