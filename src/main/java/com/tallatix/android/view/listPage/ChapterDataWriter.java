/*
 * Copies each chosen chapter's id, number, name, chapter and resource addresses, resource type and
 * md5 into a ChapterInfo, then saves it to ChapterStore under the book id.
 */
package com.tallatix.android.view.listPage;

import com.tallatix.android.common.database.ChapterStore;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.json.result.BatchDownloadListResultInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Records the chapters chosen for download in the chapter store, so a download cut short is
 * fetched again at the next start.
 */
class ChapterDataWriter {

    /**
     * replace rewrites chapters already stored; otherwise they are kept as they are.
     */
    void write(List<BatchDownloadListResultInfo> chapters, boolean replace, String bookId) {
        ChapterStore store = new ChapterStore();
        Set<Integer> stored = new HashSet<Integer>();
        // Without replace, the chapter numbers already stored are collected first and then
        // skipped. For chapters 1 to 5 with 2 and 3 already stored, only 1, 4 and 5 are saved.
        // With replace the set stays empty, and all five are saved again.
        if (!replace) {
            for (ChapterInfo chapter : store.getChapters(bookId)) {
                stored.add(chapter.getChapterNum());
            }
        }
        for (BatchDownloadListResultInfo info : chapters) {
            if (stored.contains(info.getChapterNum())) {
                continue;
            }
            ChapterInfo chapter = new ChapterInfo();
            chapter.setBookID(bookId);
            chapter.setChapterId(info.getChapterId());
            chapter.setChapterNum(info.getChapterNum());
            chapter.setChapterName(info.getChapterName());
            chapter.setChapterUrl(info.getChapterUrl());
            chapter.setResourceType(info.getResourceType());
            chapter.setResourceUrl(info.getResourceUrl());
            chapter.setMd5(info.getMd5());
            store.saveChapter(bookId, chapter);
        }
    }
}
