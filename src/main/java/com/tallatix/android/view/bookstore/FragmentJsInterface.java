/*
 * Implements the TaduNative calls that store pages make, for a BookStoreBrowserFragment. Paging
 * changes, loading the offline page and sharing are wrapped in runnables and posted with
 * runOnUiThread. Toast, bookshelf check and copy go to the TaduNativeInterface base unchanged, and
 * changeTitle is ignored.
 */
package com.tallatix.android.view.bookstore;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.tallatix.android.androidread.R;
import com.tallatix.android.view.account.LoginActivity;
import com.tallatix.android.view.browser.ShareBookRunnable;

/**
 * The store pages' bridge. Its methods run on the bridge thread, so work on views is handed to the
 * UI thread.
 */
 class FragmentJsInterface extends TaduNativeInterface {
    final BookStoreBrowserFragment fragment;

    FragmentJsInterface(BookStoreBrowserFragment fragment) {
       this.fragment = fragment;
    }

    @Override
    @JavascriptInterface
    public void changeTitle(String title) {
    }

    @Override
    @JavascriptInterface
    public void lockTouchEvent() {
       // lockTouchEvent hands false to PagingRunnable and releaseTouchEvent hands true, both
       // applied on the UI thread.
       this.fragment.activity.runOnUiThread(new PagingRunnable(this.fragment.activity, false));
    }

    @Override
    @JavascriptInterface
    public void releaseTouchEvent() {
       this.fragment.activity.runOnUiThread(new PagingRunnable(this.fragment.activity, true));
    }

    @Override
    @JavascriptInterface
    public void showNetworkAnomaly() {
       // Switches the store view to the bundled offline page on the UI thread.
       this.fragment.activity.runOnUiThread(new LoadUrlRunnable(this.fragment, "file:///android_asset/pages/network-anomaly.html"));
    }

    @Override
    @JavascriptInterface
    public void showLogin() {
       // Starts LoginActivity with its own enter and exit animations. Nothing here reloads the
       // store page after login.
       Intent intent = new Intent(this.fragment.activity, LoginActivity.class);
       this.fragment.activity.startActivity(intent);
       this.fragment.activity.overridePendingTransition(R.anim.anim_popup_down_enter, R.anim.slide_out_left);
    }

    @Override
    @JavascriptInterface
    public void showToast(String text) {
       super.showToast(text);
    }

    @Override
    @JavascriptInterface
    public int verifyBookInBookrack(String bookId) {
       return super.verifyBookInBookrack(bookId);
    }

    @Override
    @JavascriptInterface
    public void doCopy(String text) {
       super.doCopy(text);
    }

    @Override
    @JavascriptInterface
    public void doShareBook(String arg1, String arg2, String arg3, String arg4, String arg5) {
       // The shorter doShareBook forms fill in type 0 and extra -1, so all three end in the
       // seven-argument form.
       this.doShareBook(arg1, arg2, arg3, arg4, arg5, 0, -1);
    }

    @Override
    @JavascriptInterface
    public void doShareBook(String arg1, String arg2, String arg3, String arg4, String arg5, int type) {
       this.doShareBook(arg1, arg2, arg3, arg4, arg5, type, -1);
    }

    @Override
    @JavascriptInterface
    public void doShareBook(String arg1, String arg2, String arg3, String arg4, String arg5, int type, int extra) {
       // The five strings go into one array in call order, which is handed to ShareBookRunnable on
       // the UI thread.
       this.fragment.activity.runOnUiThread(new ShareBookRunnable(this.fragment.activity,
             new String[]{arg1, arg2, arg3, arg4, arg5}, type, extra));
    }
}
