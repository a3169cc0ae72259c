/*
 * Implements the TaduNative bridge calls for a BookbarFragment. Unlike FragmentJsInterface, it
 * acts directly inside each call rather than posting to the UI thread. Touch lock and release set
 * the activity's scroll flag, the offline page loads through the fragment, login opens
 * LoginActivity with custom animations, and sharing opens a ShareBookPopup at once. Toast,
 * bookshelf check and copy go to TaduNativeInterface unchanged, and changeTitle is ignored.
 */
package com.tallatix.android.view.bookstore;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.tallatix.android.androidread.R;
import com.tallatix.android.view.account.LoginActivity;
import com.tallatix.android.view.customControls.ShareBookPopup;

class HolderJsInterface extends TaduNativeInterface {
   final BookbarFragment holder;

   HolderJsInterface(BookbarFragment fragment) {
      this.holder = fragment;
   }

   @Override
   @JavascriptInterface
   public void changeTitle(String title) {
   }

   @Override
   @JavascriptInterface
   public void lockTouchEvent() {
      // lockTouchEvent passes true to setScrollEnabled and releaseTouchEvent passes false.
      this.holder.activity.setScrollEnabled(true);
   }

   @Override
   @JavascriptInterface
   public void releaseTouchEvent() {
      this.holder.activity.setScrollEnabled(false);
   }

   @Override
   @JavascriptInterface
   public void showNetworkAnomaly() {
      this.holder.loadUrl("file:///android_asset/pages/network-anomaly.html");
   }

   @Override
   @JavascriptInterface
   public void showLogin() {
      Intent intent = new Intent(this.holder.activity, LoginActivity.class);
      this.holder.activity.startActivity(intent);
      this.holder.activity.overridePendingTransition(R.anim.anim_popup_down_enter, R.anim.slide_out_left);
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
      // The shorter forms default type to 0 and extra to -1, so all three end in the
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
      // Anchored to the window's decor view with zero offsets.
      new ShareBookPopup(this.holder.activity, arg1, arg2, arg3, arg4, arg5, type, extra)
            .showAtLocation(this.holder.activity.getWindow().getDecorView(), 80, 0, 0);
   }
}
