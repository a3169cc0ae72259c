/*
 * Feeds the page's load progress to the progress bar, copies page titles to the title view unless
 * the screen has a fixed one, and turns JavaScript alerts into toasts.
 */
package com.tallatix.android.view.browser;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tallatix.android.common.util.CommonUtil;

class BrowserChromeClient extends WebChromeClient {
    final BaseBrowserActivity activity;

    BrowserChromeClient(BaseBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        activity.progressBar.setProgress(progress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (!activity.fixedTitle) {
            activity.titleView.setText(title);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        CommonUtil.showToast(message, false);
        // Confirming and returning true mark the alert as handled, so the script continues and the
        // WebView shows no dialog of its own.
        result.confirm();
        return true;
    }
}
