/*
 * Drives the store WebView's page lifecycle for BookStoreBrowserFragment: link clicks, the shared
 * progress bar, ending pull-to-refresh, and a load timeout. onPageStarted shows or hides the bar
 * according to progressShown and arms timeoutRunnable. onPageFinished and onReceivedError both
 * hide the bar and end the refresh. Only onPageFinished cancels the timeout, and the error page's
 * own load finishes and cancels it.
 */
package com.tallatix.android.view.bookstore;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.greenrobot.eventbus.EventBus;

 class FragmentWebViewClient extends WebViewClient {
    final BookStoreBrowserFragment fragment;

    FragmentWebViewClient(BookStoreBrowserFragment fragment) {
       this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
       // tel: links open the dialer and are consumed. On a device with no dialer they are silently
       // ignored.
       if(url.startsWith("tel:")) {
          try {
             this.fragment.activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
          } catch (ActivityNotFoundException e) {
          }
          return true;
       }
       // All other links go to handleUrlClick, which always returns true, so the store view never
       // navigates by itself.
       return this.fragment.handleUrlClick(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
       super.onPageStarted(view, url, favicon);
       // Every page except the placeholder posts event_bookstore_view_inflate, including the
       // offline and error pages.
       if(url != null && !TextUtils.equals("file:///android_asset/pages/default_page.html", url)) {
          EventBus.getDefault().post("event_bookstore_view_inflate");
       }

       if(this.fragment.progressShown) {
          this.fragment.activity.getBookstoreFragment().getProgressBar().setVisibility(View.VISIBLE);
       } else {
          this.fragment.activity.getBookstoreFragment().getProgressBar().setVisibility(View.INVISIBLE);
       }

       this.fragment.activity.getBookstoreFragment().getProgressBar().setProgress(0);
       // Removing before posting keeps at most one timeout pending across back-to-back loads.
       this.fragment.handler.removeCallbacks(this.fragment.timeoutRunnable);
       this.fragment.handler.postDelayed(this.fragment.timeoutRunnable, this.fragment.timeoutMillis);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
       // Turns image loading on after the first finished page, for views where addWebView started
       // with it off (below API 19).
       if(!this.fragment.webView.getWebView().getSettings().getLoadsImagesAutomatically()) {
          this.fragment.webView.getWebView().getSettings().setLoadsImagesAutomatically(true);
       }

       this.fragment.webView.onRefreshComplete();
       this.fragment.activity.getBookstoreFragment().getProgressBar().setVisibility(View.INVISIBLE);
       this.fragment.webView.onRefreshComplete();
       this.fragment.handler.removeCallbacks(this.fragment.timeoutRunnable);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
       this.fragment.activity.getBookstoreFragment().getProgressBar().setVisibility(View.INVISIBLE);
       this.fragment.loadUrl("file:///android_asset/pages/error_page.html");
       this.fragment.webView.onRefreshComplete();
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
       // Resends form data without asking the user.
       resend.sendToTarget();
       super.onFormResubmission(view, dontResend, resend);
    }
}
