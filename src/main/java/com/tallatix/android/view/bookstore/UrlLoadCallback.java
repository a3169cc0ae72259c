/*
 * Once login or registration reports a result, opens the stored URL in a browser page titled with
 * the BookbarFragment's getPageTitle. The result value is not inspected.
 */
package com.tallatix.android.view.bookstore;

import com.tallatix.android.common.task.ResultCallback;

class UrlLoadCallback implements ResultCallback {
   final String url;
   final BookbarFragment holder;

   UrlLoadCallback(BookbarFragment fragment, String url) {
      this.holder = fragment;
      this.url = url;
   }

   @Override
   public void onResult(Object result) {
      this.holder.activity.openBrowserPage(this.url, this.holder.getPageTitle());
   }
}
