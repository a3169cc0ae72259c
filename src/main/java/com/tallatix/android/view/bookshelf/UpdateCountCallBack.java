/*
 * Handles the number of updated books: it marks the fragment as refreshing, redraws the book grid
 * when its adapter exists, shows a toast with the number, and records the current time under
 * "bookshelf_update_time".
 */
package com.tallatix.android.view.bookshelf;

import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.model.CallBackInterface;

class UpdateCountCallBack implements CallBackInterface {
    final BookShelfFragment adapter;

    UpdateCountCallBack(BookShelfFragment fragment) {
        adapter = fragment;
    }

    public Object callBack(Object obj)
    {
        adapter.refreshing = true;
        if (adapter.bookAdapter != null)
            adapter.bookAdapter.notifyDataSetChanged();
        // obj must be an Integer; it is placed between the two fixed parts of the message.
        CommonUtil.showToast((new StringBuilder()).append("\u6709").append((Integer)obj).append("\u672C\u4E66\u66F4\u65B0\u5566\uFF0C\u5FEB\u770B\u770B\u5427\uFF01").toString(), false);
        PreferenceUtil.putLong("bookshelf_update_time", System.currentTimeMillis());
        return null;
    }
}
