/*
 * Bridges download callbacks for one chapter back to DownloadServer. onSuccess reports the chapter
 * as saved, while onError and onComplete report it as not saved. DownloadServer then stores saved
 * chapters and lowers its pending count.
 */
package com.tallatix.android.service;

import com.tallatix.android.common.download.DownloadCallbackAdapter;
import com.tallatix.android.common.download.DownloadRequest;
import com.tallatix.android.model.json.result.BatchDownloadListResultInfo;

/**
 * Tells the batch download service how one chapter's download ended.
 */
final class ChapterDownloadListener extends DownloadCallbackAdapter {
    /**
     * Held so the callback reaches the same service instance that counted this chapter.
     */
    final DownloadServer server;
    final BatchDownloadListResultInfo chapter;

    ChapterDownloadListener(DownloadServer server, BatchDownloadListResultInfo chapter) {
        this.server = server;
        this.chapter = chapter;
    }

    @Override
    public void onSuccess(DownloadRequest request, byte[] bytes) {
        server.onChapterEnded(chapter, true);
    }

    @Override
    public void onError(DownloadRequest request, Throwable t) {
        server.onChapterEnded(chapter, false);
    }

    @Override
    public void onComplete(DownloadRequest request) {
        server.onChapterEnded(chapter, false);
    }
}
