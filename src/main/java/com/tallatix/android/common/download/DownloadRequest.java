/*
 * Describes one download and answers whether its file on disk is complete. The file path comes
 * from the save directory plus either the custom name or the URL's last segment. Completeness
 * compares that file's length, and optionally its MD5, with a length stored in PreferenceUtil
 * under the URL as key. Requests count as equal when URL, directory and file name all match, and
 * copyFrom lets one request take over another's settings.
 */
package com.tallatix.android.common.download;

import android.text.TextUtils;

import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.AppUtils;
import com.tallatix.android.common.util.CacheUtil;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;

import java.io.File;
import java.io.FileInputStream;

public class DownloadRequest {
    private String md5 = "";
    private String url = "";
    private String saveDir = AppConstants.APP_DOWNLOAD_DIR;
    private String customFileName = "";
    private boolean cacheable = false;
    private boolean resumable = false;
    private boolean autoStart = false;
    private boolean deleteOnError = false;
    private DownloadCallbackAdapter listener;
    private int priority;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        // Only a non-empty URL is formatted; null or empty is stored as given.
        if (!TextUtils.isEmpty(url)) {
            url = CommonUtil.formatUrl(url);
        }
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public String getFileName() {
        return customFileName;
    }

    public void setFileName(String fileName) {
        this.customFileName = fileName;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    public boolean isResumable() {
        return resumable;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DownloadRequest) {
            DownloadRequest task = (DownloadRequest) obj;
            return this.url.equals(task.getUrl())
                    && this.saveDir.equals(task.getSaveDir())
                    && this.customFileName.equals(task.getFileName());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.url.hashCode();
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public boolean isDeleteOnError() {
        return deleteOnError;
    }

    void setDeleteOnError(boolean deleteOnError) {
        this.deleteOnError = deleteOnError;
    }

    public DownloadCallbackAdapter getListener() {
        return listener;
    }

    public void setListener(DownloadCallbackAdapter listener) {
        this.listener = listener;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * True if the file exists and is at least the stored length: asked of a file that is not
     * valid, it means the file cannot be resumed and must be fetched again.
     */
    public boolean isDownloaded() {
        File target = getTargetFile();
        long compeleteSize = PreferenceUtil.getLong(url);
        return target.exists()
                && target.length() >= compeleteSize;
    }

    public boolean isValid() {
        boolean isMatchSize = false;
        boolean isMatchMd5 = false;
        File target = getTargetFile();
        // File.length() is 0 for a missing file too, so a missing or empty file is never valid.
        if (target.length() == 0) {
            return false;
        }

        long compeleteSize = PreferenceUtil.getLong(url);
        // The length must match exactly; a stored length not above zero never matches.
        if (compeleteSize > 0 && target.length() == compeleteSize) {
            isMatchSize = true;
        }

        // The MD5 is hashed only once the size matches and an MD5 is set; with no MD5 the size
        // alone decides. The comparison ignores case, and a failure while hashing counts as a
        // mismatch.
        if (isMatchSize && !TextUtils.isEmpty(md5)) {
            try {
                String newMd5 = AppUtils.getFileMd5(getTargetFile());
                isMatchMd5 = md5.equalsIgnoreCase(newMd5);
            } catch (Exception e) {
                e.printStackTrace();
                isMatchMd5 = false;
            }
        } else {
            isMatchMd5 = true;
        }

        return isMatchSize && isMatchMd5;
    }

    public File getTargetFile() {
        File targetFile = null;
        if (!TextUtils.isEmpty(url) && url.contains("/")) {
            int index = url.lastIndexOf("/");
            String outputFileName = TextUtils.isEmpty(customFileName) ? url.substring(index + 1) : customFileName;
            File dir = new File(saveDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            targetFile = new File(dir, outputFileName);
        } else {
            targetFile = new File("");
        }
        return targetFile;
    }

    protected byte[] readBytes() {
        byte[] bytes = null;
        // Bytes are read back only for autoStart requests; otherwise, or when opening or reading
        // fails, the result is null.
        if (isAutoStart()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(getTargetFile());
                bytes = CacheUtil.readBytes(in);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {

                    }
                }
            }
        }
        return bytes;
    }

    public void copyFrom(DownloadRequest task) {
        if (task != null) {
            // A null source leaves this request unchanged, and a null source listener keeps the
            // current one. Every other field is overwritten, the URL directly, without setUrl's
            // formatting.
            if (task.listener != null) {
                listener = task.listener;
            }
            this.saveDir = task.saveDir;
            this.customFileName = task.customFileName;
            this.autoStart = task.autoStart;
            this.cacheable = task.cacheable;
            this.url = task.url;
            this.md5 = task.md5;
            this.resumable = task.resumable;
            this.deleteOnError = task.deleteOnError;
            this.priority = task.priority;
        }
    }
}
