/*
 * Stand-in for the Umeng social SDK's share builder (not served by any registry). Nothing is sent to a
 * platform: share() closes Config.dialog and answers the listener on the main thread, with an error
 * when the platform has no key or the share has no text and no target. The latest share is kept for
 * a look at what it would have sent.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    public static ShareAction latest;

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private String title;
    private String text;
    private String targetUrl;
    private UMImage extra;
    private UMImage media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        this.targetUrl = url;
        return this;
    }

    public ShareAction withExtra(UMImage image) {
        this.extra = image;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void share() {
        latest = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (Config.dialog != null && Config.dialog.isShowing() && !activity.isFinishing()) {
                    Config.dialog.dismiss();
                }
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(PlatformConfig.appIds.get(platform))) {
                    listener.onError(platform, new IllegalStateException("no key for " + platform));
                } else if (TextUtils.isEmpty(text) && TextUtils.isEmpty(title) && TextUtils.isEmpty(targetUrl)
                        && extra == null && media == null) {
                    listener.onError(platform, new IllegalArgumentException("nothing to share"));
                } else {
                    listener.onResult(platform);
                }
            }
        });
    }
}
