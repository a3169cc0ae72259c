/*
 * Decides which links leave the WebView, and keeps the activity's progress bar and pull-to-refresh
 * state in step with page loads, showing the error page when a load fails.
 */
package com.tallatix.android.view.browser;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class BrowserWebViewClient extends WebViewClient {
    final BaseBrowserActivity activity;

    BrowserWebViewClient(BaseBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("tel:")) {
            try {
                // Dial links open the dialer. With no dialer the link is dropped, and true is
                // still returned, so the WebView never tries to load it.
                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
            }
            return true;
        }
        // The screen's own hook runs first, so a pop-up can catch its close link. The activity is
        // passed as callback, so its callBack reloads after a pop-up or payment. False lets the
        // WebView load the link itself.
        return activity.handlePageUrl(url) || BrowserUrlHandler.handleUrl(activity, url, activity);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.progressBar.setProgress(0);
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.progressBar.setVisibility(View.INVISIBLE);
        activity.webView.onRefreshComplete();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.progressBar.setVisibility(View.INVISIBLE);
        activity.webView.onRefreshComplete();
        // Loading the error page starts a new load, so the start and finish callbacks run again
        // for it.
        view.loadUrl(BaseBrowserActivity.ERROR_PAGE);
    }
}
