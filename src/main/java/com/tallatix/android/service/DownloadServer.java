/*
 * Background service that turns a cached chapter list into download requests and tracks them with
 * a pending count. onStartCommand reads and deletes the list file, skips chapters whose file
 * already exists, and queues the rest through DownloadManager, each with a
 * ChapterDownloadListener. The listener calls onChapterEnded, which records saved chapters in
 * ChapterStore and lowers the count. Both paths end in stopIfDone, so the service stops once the
 * count is zero or below.
 */
package com.tallatix.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.tallatix.android.common.database.ChapterStore;
import com.tallatix.android.common.download.DownloadManager;
import com.tallatix.android.common.download.DownloadRequest;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.CacheUtil;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.model.json.result.BatchDownloadListResultInfo;

import java.io.File;

/**
 * Downloads a batch of chapters: "tempPath" names the data file listing them, which is read and
 * deleted. Each chapter is fetched from its chapterUrl, or for a bought one without it from its
 * resourceUrl, lands as the book's &lt;bookId&gt;_&lt;chapterNum&gt;.TDZ, checked against its MD5, and is
 * recorded in the chapter store. With "isOnlyWifiToDown" the downloads wait for wifi.
 * The service stops when every chapter has ended.
 */
public class DownloadServer extends Service {
    /**
     * Chapters that are queued but not yet reported ended. It changes only under this object's
     * lock, in onStartCommand and onChapterEnded.
     */
    private int pending = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without tempPath, queues nothing; the service then stops at once
        // unless earlier downloads are still pending.
        String tempPath = intent == null ? null : intent.getStringExtra("tempPath");
        if (tempPath == null) {
            stopIfDone();
            return START_NOT_STICKY;
        }
        boolean onlyWifi = intent.getBooleanExtra("isOnlyWifiToDown", false);
        File dataFile = new File(tempPath);
        // The path is split into its directory, with a trailing slash added, and its file name, as
        // CacheUtil takes them.
        BatchDownloadListResultInfo[] chapters = CacheUtil.readObject(dataFile.getParent() + "/", dataFile.getName(),
                BatchDownloadListResultInfo[].class);
        // Deleted right after reading, whether or not the read produced a list.
        dataFile.delete();
        if (chapters != null) {
            for (BatchDownloadListResultInfo chapter : chapters) {
                String bookId = chapter.getBookId();
                String dir = CommonUtil.getStoragePath() + AppConstants.BOOKS_DIR + bookId + "/";
                String name = bookId + "_" + chapter.getChapterNum() + ".TDZ";
                // Chapters already on disk are skipped and never counted, so they get no new
                // ChapterStore record from this run.
                if (new File(dir, name).exists()) {
                    continue;
                }
                // A null or empty chapterUrl falls back to resourceUrl.
                String url = TextUtils.isEmpty(chapter.getChapterUrl()) ? chapter.getResourceUrl() : chapter.getChapterUrl();
                DownloadRequest request = new DownloadRequest();
                // A relative path gets the base URL prepended, so /x/1 becomes the base followed
                // by /x/1; an absolute URL passes unchanged.
                request.setUrl(url.startsWith("/") ? CommonUtil.getBaseUrl() + url : url);
                request.setSaveDir(dir);
                request.setFileName(name);
                request.setMd5(chapter.getMd5());
                // Resumability follows the wifi-only option.
                request.setResumable(onlyWifi);
                request.setListener(new ChapterDownloadListener(this, chapter));
                // Counted before the download starts, so a callback that comes back quickly cannot
                // bring the count to zero and stop the service while later chapters are still
                // being queued.
                synchronized (this) {
                    pending++;
                }
                DownloadManager.getInstance().download(request);
            }
        }
        // Covers the case where nothing was queued: a null list, or chapters that all exist
        // already, stops the service here.
        stopIfDone();
        return START_NOT_STICKY;
    }

    /**
     * Called once per chapter when its download has ended, well or not.
     */
    synchronized void onChapterEnded(BatchDownloadListResultInfo chapter, boolean saved) {
        // Only a saved chapter is copied field by field into a ChapterInfo and stored under its
        // book id.
        if (saved) {
            ChapterInfo info = new ChapterInfo();
            info.setBookID(chapter.getBookId());
            info.setChapterId(chapter.getChapterId());
            info.setChapterNum(chapter.getChapterNum());
            info.setChapterName(chapter.getChapterName());
            info.setChapterUrl(chapter.getChapterUrl());
            info.setResourceType(chapter.getResourceType());
            info.setResourceUrl(chapter.getResourceUrl());
            info.setMd5(chapter.getMd5());
            new ChapterStore().saveChapter(chapter.getBookId(), info);
        }
        // Runs for every report, saved or not, so failed chapters also release their place in the
        // count.
        pending--;
        stopIfDone();
    }

    private synchronized void stopIfDone() {
        // Zero or below means no counted chapter is still waiting.
        if (pending <= 0) {
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Offers no binding; the service is driven only by start intents.
        return null;
    }
}
