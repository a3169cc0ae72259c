/*
 * Keeps one download task per URL and decides for each request whether to give up, reuse a file
 * that already validates, join a running task, or start a Retrofit call. Cacheable requests are
 * fetched on the calling thread and their bytes are returned. Other requests are enqueued and
 * finished by DownloadCallback and ResponseHandler, which call back into saveResponse and
 * startDownload. refreshTasks reacts to the network state by resuming or pausing resumable tasks,
 * and upload sends one multipart file on its own path. A task counts as stopped once its call is
 * missing or cancelled, or its request is flagged delete-on-error.
 */
package com.tallatix.android.common.download;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.tallatix.android.common.exception.ClientException;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.NetworkInfo;
import com.tallatix.android.model.UpdateInfo;
import com.tallatix.android.model.json.FileUploadBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import z.ext.wrapper.ZUIThread;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;

public class DownloadManager {
    /**
     * Created eagerly at class load. The task map is shared by callers and by the response
     * threads, hence ConcurrentHashMap.
     */
    private static DownloadManager instance = new DownloadManager();
    /**
     * Keyed by the full request URL, with at most one task per URL; an entry is replaced only once
     * its task is stopped.
     */
    ConcurrentHashMap<String, DownloadTask> tasks = new ConcurrentHashMap<>();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return instance;
    }

    /**
     * Starts a fresh request, so the listener gets onStart when a call is made. Bytes come back
     * only for cacheable downloads or a file that is already valid; enqueued downloads return null
     * and report through the listener.
     */
    public byte[] download(DownloadRequest request) {
        return this.startDownload(request, false);
    }

    /**
     * Checks run in order: too many retries ends with onComplete, a valid file on disk is read and
     * reported as success, and anything else gets a task and, if the network allows, a call.
     * Example: a request whose priority retries have raised to 2 stops at the first check.
     */
    byte[] startDownload(DownloadRequest request, boolean resumed) {
        String url = request != null ? request.getUrl() : null;
        byte[] data;
        if (request != null && !TextUtils.isEmpty(url)) {
            if (request.getPriority() > 1) {
                // a request that was already retried more than once is given up
                try {
                    request.getListener().onComplete(request);
                } catch (Exception ignored) {
                }
                data = null;
            } else if (request.isValid()) {
                data = request.readBytes();
                try {
                    request.getListener().onSuccess(request, data);
                } catch (Exception ignored) {
                }
            } else {
                // Clears a mark left by stop or a pause; isStopped would otherwise report the new
                // task as stopped from the start.
                request.setDeleteOnError(false);
                if (this.tasks.containsKey(url)) {
                    // ConcurrentHashMap holds no null values, but another thread can remove the
                    // entry between containsKey and get, so a null result also just drops the key.
                    DownloadTask existing = this.tasks.get(url);
                    if (existing != null) {
                        if (!existing.isStopped()) {
                            // a running task for the same url takes over this request
                            existing.request.copyFrom(request);
                            return null;
                        }
                        // The stopped task is replaced by the new one below.
                        this.tasks.remove(url);
                    } else {
                        this.tasks.remove(url);
                    }
                }
                // Registered before the network checks, so a request that fails them still leaves
                // a stopped task that refreshTasks can later resume.
                DownloadTask task = new DownloadTask();
                task.request = request;
                this.tasks.put(url, task);
                NetworkInfo info = CommonUtil.getNetworkInfo();
                if (!info.isConnectToNetwork()) {
                    try {
                        request.getListener().onError(request, new ClientException("请检查网络"));
                    } catch (Exception ignored) {
                    }
                    data = null;
                } else {
                    // Type 1 is the value this class treats as wifi, here and in refreshTasks.
                    boolean wifi = info.getType() == 1;
                    // Resumable downloads only start on wifi; their task stays registered so
                    // refreshTasks can start it once wifi returns.
                    if (request.isResumable() && !wifi) {
                        try {
                            request.getListener().onError(request, new Exception("不是wifi网"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        data = null;
                    } else {
                        // Everything up to and including the last slash becomes Retrofit's base
                        // URL, and execute uses the rest as the path. Example: for
                        // .../files/app.apk the base ends at files/ and the path is app.apk.
                        String baseUrl = url.substring(0, url.lastIndexOf("/") + 1);
                        File file = request.getTargetFile();
                        // The file on disk is deleted and the long stored under the URL is reset
                        // to -1 before trying again. The task just registered has no call and
                        // counts as stopped, so the nested download replaces it.
                        if (request.isDownloaded()) {
                            file.delete();
                            PreferenceUtil.putLong(url, Long.valueOf(-1L));
                            data = this.download(request);
                        } else {
                            // A new Retrofit instance and client are built for each download. No
                            // callback executor is set, so DownloadCallback runs on Retrofit's
                            // platform default.
                            data = task.execute(resumed,
                                    new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
                                            .baseUrl(baseUrl)
                                            .client(OkHttpClientFactory.createDownloadClient(request).build())
                                            .build()
                                            .create(DownloadApi.class));
                        }
                    }
                }
            }
        } else {
            try {
                request.getListener().onError(request, new NullPointerException("请检查您要下载的实例"));
            } catch (Exception ignored) {
            }
            data = null;
        }
        return data;
    }

    /**
     * Appends the body after the bytes already in the target file, so a partial file is continued
     * instead of overwritten. A copy is kept in memory only for auto-start requests, and null is
     * returned otherwise.
     */
    byte[] saveResponse(DownloadRequest request, Response<ResponseBody> response) throws Exception {
        RandomAccessFile file = null;
        InputStream input = null;
        ByteArrayOutputStream output = null;
        try {
            if (request.isAutoStart()) {
                output = new ByteArrayOutputStream();
            }
            input = response.body().byteStream();
            File target = request.getTargetFile();
            file = new RandomAccessFile(target, "rw");
            // append after the part that is already on disk
            file.seek(target.length());
            // Each 8 KB chunk is written to disk first and then to the in-memory copy.
            byte[] buffer = new byte[8192];
            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    break;
                }
                file.write(buffer, 0, read);
                if (request.isAutoStart()) {
                    output.write(buffer, 0, read);
                }
            }
            if (!request.isAutoStart()) {
                return null;
            }
            return output.toByteArray();
        } finally {
            // Each stream is closed in its own try, so one failed close does not leave the others
            // open. Exceptions from the copy loop still reach the caller.
            try {
                if (file != null) {
                    file.close();
                }
            } catch (Exception ignored) {
            }

            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception ignored) {
            }

            try {
                if (output != null) {
                    output.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Uploads one file as multipart to the url's last segment, resolved against the rest of the
     * url; the result reaches the callback asynchronously, on the main thread.
     */
    public void upload(CallBackInterface callback, FileUploadBean bean, Activity activity, String name, boolean flag1,
            boolean flag2, boolean flag3) {
        String url = bean.getUrl();
        File file = bean.getFile();
        // Example: for .../api/upload the base ends at api/ and the path is upload, which fills
        // the {path} of uploadFile.
        int index = url.lastIndexOf("/") + 1;
        String baseUrl = url.substring(0, index);
        String path = url.substring(index);
        DownloadApi api = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ZUIThread::postRunnable)
                .baseUrl(CommonUtil.formatUrl(baseUrl))
                .client(OkHttpClientFactory.createDefaultClient().build())
                .build()
                .create(DownloadApi.class);
        // The MIME type is looked up from the file extension. An unknown or missing extension
        // falls back to application/octet-stream.
        String mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getPath()));
        MediaType type = MediaType.parse(TextUtils.isEmpty(mimeType) ? "application/octet-stream" : mimeType);
        Map<String, RequestBody> parts = new HashMap<>();
        // Retrofit wraps a PartMap key as name="key", so the embedded quote and filename attribute
        // make the part header carry the file name as well.
        parts.put(file.getName() + "\"; filename=\"" + file.getName(), RequestBody.create(type, file));
        api.uploadFile(parts, path).enqueue(new UploadCallback(this, callback));
    }

    /**
     * Synchronized so two refreshes cannot interleave; it does nothing while offline. Without an
     * update URL it asks UserTaskManager to check for one. With one, it registers a resumable task
     * for the update file unless that URL is already mapped. Every task then gets the new network
     * state.
     */
    public synchronized void refreshTasks() {
        NetworkInfo info = CommonUtil.getNetworkInfo();
        if (info.isConnectToNetwork()) {
            if (TextUtils.isEmpty(UpdateInfo.getSrc())) {
                new UserTaskManager().checkVersionUpdate((Activity) null, false);
            } else {
                DownloadRequest request = new DownloadRequest();
                request.setUrl(UpdateInfo.getSrc());
                request.setMd5(UpdateInfo.getMD5());
                request.setResumable(true);
                // The new task has no call, so it counts as stopped, and the loop below starts it
                // when on wifi.
                if (!this.tasks.containsKey(request.getUrl())) {
                    DownloadTask task = new DownloadTask();
                    task.request = request;
                    this.tasks.put(request.getUrl(), task);
                }
            }

            // Entries with a null task or empty key are removed only after the loop ends.
            ArrayList<String> removed = new ArrayList<>();
            Set<Map.Entry<String, DownloadTask>> entries = this.tasks.entrySet();
            boolean wifi = info.getType() == 1;
            for (Map.Entry<String, DownloadTask> entry : entries) {
                DownloadTask task = entry.getValue();
                if (task != null && !TextUtils.isEmpty(entry.getKey())) {
                    // This may restart a task, which puts into the map during the loop;
                    // ConcurrentHashMap's weakly consistent iterator allows that.
                    task.onNetworkChanged(removed, wifi);
                } else {
                    removed.add(entry.getKey());
                }
            }

            for (String key : removed) {
                this.tasks.remove(key);
            }
        }
    }

    /**
     * Cancels the call and flags the request, so the resulting failure reaches the listener as
     * onCancel rather than onError, then forgets the URL. An empty or unknown URL is ignored.
     */
    public void cancelTask(String url) {
        if (!TextUtils.isEmpty(url)) {
            DownloadTask task = this.tasks.get(url);
            if (task != null) {
                task.stop();
                this.tasks.remove(url);
            }
        }
    }

    /**
     * Registers a request without starting it. If the URL is already mapped, the request is copied
     * onto the existing task's request. A new task has no call, so it stays stopped until
     * something starts it, such as refreshTasks on wifi for a resumable request.
     */
    public void enqueue2(DownloadRequest request) {
        if (request != null) {
            if (this.tasks.containsKey(request.getUrl())) {
                try {
                    // The task can be removed between containsKey and get; the exception that
                    // follows is only printed.
                    this.tasks.get(request.getUrl()).request.copyFrom(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                DownloadTask task = new DownloadTask();
                task.request = request;
                this.tasks.put(request.getUrl(), task);
            }
        }
    }

    public void cancel(DownloadRequest request) {
        if (request != null) {
            this.cancelTask(request.getUrl());
        }
    }

    public interface DownloadApi {
        @Multipart
        @POST("{path}")
        @Streaming
        Call<FileUploadBean> uploadFile(@PartMap Map<String, RequestBody> parts, @Path("path") String path);

        @GET("{path}")
        @Streaming
        Call<ResponseBody> getFile(@Path("path") String path);

        @GET("{path}")
        Call<ResponseBody> getContent(@Path("path") String path);

        /**
         * Query values are passed exactly as they were split from the original URL, already
         * encoded.
         */
        @GET("{path}")
        @Streaming
        Call<ResponseBody> getFileWithQuery(@Path("path") String path, @QueryMap(encoded = true) Map<String, String> query);
    }

    /**
     * One download per URL: request holds its settings and listener, and call is the Retrofit call
     * in flight. call is set by execute and cleared by stop, a pause or a finished enqueued reply.
     */
    public class DownloadTask {
        DownloadRequest request;
        Call<ResponseBody> call;

        private DownloadTask() {
        }

        /**
         * On wifi, a stopped resumable task is restarted as resumed, without a second onStart, if
         * the isautodownload preference (default true) allows it. Off wifi, a running resumable
         * task is paused.
         */
        private void onNetworkChanged(ArrayList<String> removed, boolean wifi) {
            if (wifi) {
                if (this.isStopped() && this.request.isResumable() && PreferenceUtil.getBoolean("isautodownload", true)) {
                    DownloadManager.this.startDownload(this.request, true);
                }
            } else if (!this.isStopped() && this.request.isResumable()) {
                // resumable downloads are paused while not on wifi
                this.request.setDeleteOnError(true);
                // The flag is set before cancelling, so the failure that follows reaches the
                // listener as onCancel. startDownload clears it again when the task resumes.
                this.call.cancel();
                this.call = null;
            }
        }

        /**
         * A freshly registered task has no call yet, so it counts as stopped.
         */
        final boolean isStopped() {
            return this.request == null || this.request.isDeleteOnError() || this.call == null
                    || this.call.isCanceled();
        }

        private void stop() {
            // the response thread may clear call meanwhile
            Call<ResponseBody> call = this.call;
            if (call != null && !call.isCanceled()) {
                this.request.setDeleteOnError(true);
                call.cancel();
            }
            // Cleared even when the call had already finished, so the task counts as stopped
            // afterwards.
            this.call = null;
        }

        /**
         * Cacheable requests block on the calling thread, save the body and return its bytes.
         * Others are enqueued and return null at once, and their result arrives through
         * DownloadCallback. The path is the URL's last segment, matching the base that
         * startDownload chose.
         */
        private byte[] execute(boolean resumed, DownloadApi api) {
            String url = this.request.getUrl();
            String path = url.substring(url.lastIndexOf("/") + 1);
            byte[] data;
            if (this.request.isCacheable()) {
                this.call = api.getContent(path);
                // A resumed run, as started from refreshTasks, does not repeat onStart.
                if (!resumed) {
                    try {
                        this.request.getListener().onStart(this.request);
                    } catch (Exception ignored) {
                    }
                }
                data = null;
                try {
                    Response<ResponseBody> response = this.call.execute();
                    data = DownloadManager.this.saveResponse(this.request, response);
                    // Removed before the validity check, so the restart below can register a new
                    // task.
                    DownloadManager.this.tasks.remove(url);
                    if (!this.request.isValid()) {
                        // as in ResponseHandler: discard the broken file and try once more
                        this.request.getTargetFile().delete();
                        this.request.setPriority(this.request.getPriority() + 1);
                        // The raised priority bounds the retries: once it is above 1,
                        // startDownload only reports onComplete. The restart's bytes are returned.
                        return DownloadManager.this.startDownload(this.request, false);
                    }
                } catch (Exception e) {
                    try {
                        // A failure after stop or a pause is reported as a cancel.
                        if (this.isStopped()) {
                            this.request.getListener().onCancel(this.request);
                        } else {
                            this.request.getListener().onError(this.request, e);
                        }
                    } catch (Exception ignored) {
                    }
                    e.printStackTrace();
                    // Clearing call marks the task stopped. On success call stays set, but the
                    // task has already left the map.
                    this.call = null;
                    return data;
                }
                try {
                    this.request.getListener().onSuccess(this.request, data);
                } catch (Exception ignored) {
                }
            } else {
                // Example: a last segment of f.apk?k=v&t=1 becomes path f.apk with query {k=v,
                // t=1}.
                if (path.contains("?")) {
                    this.call = api.getFileWithQuery(path.substring(0, path.indexOf("?")), this.parseQuery(path));
                } else {
                    this.call = api.getFile(path);
                }
                if (!resumed) {
                    try {
                        this.request.getListener().onStart(this.request);
                    } catch (Exception ignored) {
                    }
                }
                // The callback keeps the URL so that ResponseHandler can remove this task's map
                // entry.
                this.call.enqueue(new DownloadCallback(this, url));
                data = null;
            }
            return data;
        }

        /**
         * Splits the text after the last '?' on '&' and then '='. A pair without '=' makes the
         * second nextToken throw and is skipped. A repeated key keeps its last value, and a value
         * holding '=' keeps only the part before it. An empty query gives an empty map.
         */
        private HashMap<String, String> parseQuery(String path) {
            HashMap<String, String> query = new HashMap<>();
            String queryString = path.substring(path.lastIndexOf("?") + 1);
            StringTokenizer pairs = new StringTokenizer(queryString, "&");

            while (pairs.hasMoreTokens()) {
                try {
                    StringTokenizer pair = new StringTokenizer(pairs.nextToken(), "=");
                    query.put(pair.nextToken(), pair.nextToken());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return query;
        }
    }
}
