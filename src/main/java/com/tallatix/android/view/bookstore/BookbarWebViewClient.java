package com.tallatix.android.view.bookstore;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tallatix.android.common.util.CommonUtil;

class BookbarWebViewClient extends WebViewClient {
    final BookbarFragment owner;

    BookbarWebViewClient(BookbarFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // tel: links return false and stay with the WebView; any other URL goes to openUrl, which
        // always returns true, so the page itself never navigates.
        return !url.startsWith("tel:") && this.owner.openUrl(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.owner.progressBar.setVisibility(View.VISIBLE);
        this.owner.progressBar.setProgress(0);
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        // Turns image loading on where initWebView left it off on older releases, so images load
        // after the page text.
        if (!owner.webView.getWebView().getSettings().getLoadsImagesAutomatically())
            this.owner.webView.getWebView().getSettings().setLoadsImagesAutomatically(true);
        this.owner.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.owner.progressBar.setVisibility(View.INVISIBLE);
        String str = failingUrl;
        if ((str.contains("file://")) && (!str.substring("file://".length(),str.length()).equals("null"))) {
            str = failingUrl.substring("file://".length(), failingUrl.length());

            failingUrl = CommonUtil.getBaseUrl() + str;
            this.owner.openUrl(failingUrl);
        }else{
            this.owner.loadPage("file:///android_asset/pages/error_page.html");
        }
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        resend.sendToTarget();
        super.onFormResubmission(view, dontResend, resend);
    }
}
