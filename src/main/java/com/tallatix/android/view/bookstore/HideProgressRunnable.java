/*
 * When run, hides the BookbarFragment's loadingView with GONE, so it also takes no layout space.
 */
package com.tallatix.android.view.bookstore;

import android.view.View;

class HideProgressRunnable implements Runnable {
   final BookbarFragment holder;

   HideProgressRunnable(BookbarFragment fragment) {
      this.holder = fragment;
   }

   @Override
   public void run() {
      this.holder.loadingView.setVisibility(View.GONE);
   }
}
