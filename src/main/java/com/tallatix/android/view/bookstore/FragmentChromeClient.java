/*
 * Forwards the store WebView's load progress to the progress bar of the activity's bookstore
 * fragment, and swallows JavaScript alerts.
 */
package com.tallatix.android.view.bookstore;

import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

 class FragmentChromeClient extends WebChromeClient {
    final BookStoreBrowserFragment fragment;

    FragmentChromeClient(BookStoreBrowserFragment fragment) {
       this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
       super.onProgressChanged(view, progress);
       // Progress from 0 to 100 goes straight to the bar. FragmentWebViewClient resets the bar to
       // 0 and shows or hides it.
       this.fragment.activity.getBookstoreFragment().getProgressBar().setProgress(progress);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
       Log.i("BookStoreBrowerFragment", message);
       result.cancel();
       return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
       super.onReceivedTitle(view, title);
    }
}
