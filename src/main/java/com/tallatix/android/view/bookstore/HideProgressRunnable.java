package com.tallatix.android.view.bookstore;

class HideProgressRunnable implements Runnable {
   final BookbarFragment holder;

   HideProgressRunnable(BookbarFragment fragment) {
      this.holder = fragment;
   }

   @Override
   public void run() {
      this.holder.loadingView.setVisibility(8);
   }
}
