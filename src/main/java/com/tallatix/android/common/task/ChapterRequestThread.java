/*
 * Prefetches one chapter by number in the background. If the chapter file already exists, nothing
 * is fetched, and only an answer with status 100 is saved. Any failure, including a chapter index
 * that is not a number, is printed and dropped.
 */
package com.tallatix.android.common.task;

import com.tallatix.android.model.TextResponseInfo;

/**
 * Fetches one chapter in the background and keeps its text, unless its file is there already.
 */
class ChapterRequestThread extends Thread {
    final UserTaskManager owner;
    final String bookId;
    final String chapterIndex;

    ChapterRequestThread(UserTaskManager owner, String bookId, String chapterIndex) {
        this.owner = owner;
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
    }

    @Override
    public void run() {
        try {
            int chapterNum = Integer.parseInt(chapterIndex);
            if (owner.chapterFile(bookId, chapterNum).exists()) {
                return;
            }
            // There is no silent login or retry here, so a 152 answer is simply not saved.
            TextResponseInfo text = owner.fetchChapterCache(bookId, chapterNum, "");
            if (text.getResponseInfo().getStatus() == 100) {
                owner.saveChapter(bookId, text.getChapterInfo(), text.getText());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
