/*
 * Reacts to the result reported to BrowserUrlHandler. A null result runs the menu refresh path, a
 * result ending in close_popBrower leaves the page alone, and any other result reloads the store
 * page with the progress bar.
 */
package com.tallatix.android.view.bookstore;

import com.tallatix.android.model.CallBackInterface;

 class PopupCallback implements CallBackInterface {
    final BookStoreBrowserFragment fragment;

    PopupCallback(BookStoreBrowserFragment fragment) {
       this.fragment = fragment;
    }

    @Override
    public Object callBack(Object result) {
       if(result != null) {
          if(!String.valueOf(result).endsWith("close_popBrower")) {
             this.fragment.loadStorePage(true);
          }
       } else {
          this.fragment.onMenuRefresh();
       }

       return null;
    }
}
