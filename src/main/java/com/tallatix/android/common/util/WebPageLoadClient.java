/*
 * WebViewClient that shows a progress bar while a page loads and swaps the web view for a fallback
 * layout when loading reports an error.
 */
package com.tallatix.android.common.util;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tallatix.android.view.browser.customControls.TDWebView;

final class WebPageLoadClient extends WebViewClient {
    final ProgressBar progressBar;
    final TDWebView webView;
    final RelativeLayout layout;

    WebPageLoadClient(ProgressBar progressBar, TDWebView webView, RelativeLayout layout) {
        this.progressBar = progressBar;
        this.webView = webView;
        this.layout = layout;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // INVISIBLE keeps the bar's space in the layout, unlike GONE.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        progressBar.setVisibility(View.INVISIBLE);
        // Nothing in this client makes the web view visible or hides the layout again, so a later
        // load stays behind the layout until other code restores them.
        webView.getWebView().setVisibility(View.INVISIBLE);
        layout.setVisibility(View.VISIBLE);
    }

}
