/*
 * Keeps one Task per item id over the common download manager and turns its listener events into a
 * status and percent that lists can poll. A subclass calls start, and the common manager then
 * reports to the Task. Each Task event goes through changed, which persists through the subclass's
 * save unless the task is downloading, then notifies the caller's callback. On success the
 * subclass's finish runs before the task counts as finished. The map is shared by the UI thread
 * and the download threads, hence the concurrent map and the volatile fields.
 */
package com.tallatix.android.common.stats;

import com.tallatix.android.common.download.DownloadCallbackAdapter;
import com.tallatix.android.common.download.DownloadManager;
import com.tallatix.android.common.download.DownloadRequest;
import com.tallatix.android.model.CallBackInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Downloads kept by item id (a font, the speech plugin, a whole book) on top of the common
 * DownloadManager, with the status and percent that the lists show.
 */
abstract class DownloadTracker {
    /**
     * These codes are shared by all subclasses; EventManager adds one of its own beyond them.
     */
    static final int DOWNLOADING = 0;
    static final int PAUSED = 1;
    static final int WAITING = 2;
    static final int FINISHED = 3;
    static final int FAILED = 4;

    /**
     * At most one Task per id; starting a stopped id again replaces its entry.
     */
    final Map<String, Task> tasks = new ConcurrentHashMap<String, Task>();

    /**
     * Work on the downloaded file before it counts as finished (runs on the download thread);
     * false marks the download failed.
     */
    abstract boolean finish(Task task);

    /**
     * Keeps the percent of a task that stopped, paused or finished.
     */
    abstract void save(Task task);

    /**
     * A running or waiting task for the id is kept as it is.
     */
    final void start(String id, String url, String saveDir, String fileName, int percent, CallBackInterface callback) {
        // Only a stopped task (paused, finished or failed) is replaced, so a second tap while
        // queued or running does not queue a second download.
        Task running = tasks.get(id);
        if (running != null && (running.status == DOWNLOADING || running.status == WAITING)) {
            return;
        }
        DownloadRequest request = new DownloadRequest();
        request.setUrl(url);
        request.setSaveDir(saveDir);
        request.setFileName(fileName);
        // The Task is both the map entry and the listener, so every callback from the common
        // manager updates this entry directly.
        Task task = new Task(id, request, percent, callback);
        request.setListener(task);
        tasks.put(id, task);
        // This name resolves to the imported common download manager, not to the subclass of the
        // same name in this package, because a single-type import shadows types of the same
        // package.
        DownloadManager.getInstance().download(request);
    }

    public boolean hasTask(String id) {
        return tasks.containsKey(id);
    }

    public int getStatus(String id) {
        Task task = tasks.get(id);
        // An unknown id reports PAUSED, which is why isDownloading also checks hasTask.
        return task == null ? PAUSED : task.status;
    }

    /**
     * -1 when no download of the id is known.
     */
    public int getProgress(String id) {
        Task task = tasks.get(id);
        return task == null ? -1 : task.percent;
    }

    public boolean isDownloading(String id) {
        int status = getStatus(id);
        return hasTask(id) && (status == DOWNLOADING || status == WAITING);
    }

    public void pauseDownload(String id) {
        Task task = tasks.get(id);
        if (task != null) {
            // This only asks the common manager to cancel. The status becomes PAUSED when the
            // Task's onCancel arrives, not here.
            DownloadManager.getInstance().cancel(task.request);
        }
    }

    public void release() {
        for (Task task : tasks.values()) {
            DownloadManager.getInstance().cancel(task.request);
        }
        // After clearing, every id reports PAUSED and progress -1. Late callbacks from the
        // cancelled requests still reach their Task objects, which are no longer in the map.
        tasks.clear();
    }

    void changed(Task task) {
        // DOWNLOADING events are frequent progress ticks, so only the other states are persisted;
        // progress is written when a task starts waiting, pauses, fails or finishes.
        if (task.status != DOWNLOADING) {
            save(task);
        }
        if (task.callback != null) {
            task.callback.callBack(task.id);
        }
    }

    static void unzip(File zip, File dir) throws IOException {
        dir.mkdirs();
        try (ZipFile file = new ZipFile(zip)) {
            for (ZipEntry entry : Collections.list(file.entries())) {
                File target = new File(dir, entry.getName());
                // The canonical target must lie inside dir. An entry such as "../x" resolves
                // outside it and throws, which stops the whole unpack; entries already written
                // stay on disk.
                if (!target.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    throw new IOException("bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // A file entry can come before its folder's entry in a zip, so each file creates
                // its own parents.
                target.getParentFile().mkdirs();
                try (InputStream in = file.getInputStream(entry); FileOutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        }
    }

    class Task extends DownloadCallbackAdapter {
        final String id;
        final DownloadRequest request;
        final CallBackInterface callback;
        /**
         * Written on the download thread and read by list screens, hence volatile. A new task
         * stays WAITING until onStart.
         */
        volatile int status = WAITING;
        volatile int percent;

        Task(String id, DownloadRequest request, int percent, CallBackInterface callback) {
            this.id = id;
            this.request = request;
            this.percent = percent;
            this.callback = callback;
        }

        @Override
        public void onStart(DownloadRequest request) {
            status = DOWNLOADING;
            changed(this);
        }

        @Override
        public void onProgress(DownloadRequest request, long rate, long total, boolean isDone) {
            // Example: 512 of 2048 bytes gives 25. An unknown total of 0 keeps the previous
            // percent instead of dividing by zero.
            int now = total > 0 ? (int) (rate * 100 / total) : percent;
            // Values of 100 or more are held back, so 100 appears only after finish succeeds. An
            // unchanged percent skips the save and the callback.
            if (now != percent && now < 100) {
                percent = now;
                changed(this);
            }
        }

        @Override
        public void onSuccess(DownloadRequest request, byte[] bytes) {
            // finish runs on the download thread, so a slow unzip delays this callback. A false
            // result makes the task FAILED and keeps its last percent.
            status = finish(this) ? FINISHED : FAILED;
            if (status == FINISHED) {
                percent = 100;
            }
            changed(this);
        }

        @Override
        public void onError(DownloadRequest request, Throwable t) {
            status = FAILED;
            changed(this);
        }

        @Override
        public void onCancel(DownloadRequest request) {
            status = PAUSED;
            changed(this);
        }

        /**
         * The common manager gave up after its retries.
         */
        @Override
        public void onComplete(DownloadRequest request) {
            status = FAILED;
            changed(this);
        }
    }
}
