/*
 * Upload bean that takes its endpoint and file when it is built instead of using a fixed path. url
 * and file are transient, so data is the only field that is not left out of serialization. Data
 * holds the returned user image.
 */
package com.tallatix.android.model.json;

import java.io.File;

public class FileUploadBean extends BaseBeen {
    private transient String url;
    private transient File file;
    private Data data;

    public FileUploadBean(String url, File file) {
        this.url = url;
        this.file = file;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String userImage;

        public String getUserImage() {
            return userImage;
        }
    }
}
