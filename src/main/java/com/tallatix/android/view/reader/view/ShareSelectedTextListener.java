/*
 * Shares the reader's current selection, together with the book info from the reader state,
 * through CommonUtil.shareBook. Selections that are empty or hold only ASCII and ideographic
 * spaces are rejected with a toast. On success it calls the view's refresh callback.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.util.CommonUtil;
import com.umeng.analytics.MobclickAgent;

class ShareSelectedTextListener implements View.OnClickListener {
    final BookSelectTextView view;

    ShareSelectedTextListener(BookSelectTextView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(ApplicationData.instance, "reader_holddown_share");
        EventTracker.INSTANCE.trackEvent("reader_holddown_share", false);

        String str = view.selectedText.trim();
        if (str == null || "".equals(str) || !containsNonWhitespace(str)) {
            CommonUtil.showToast(view.activity.getString(R.string.book_activity_send_sms_no_content), false);
        } else {
            // The trimmed selection is passed along with a null argument and the value 4. A
            // trailing U+3000 stays in the text, because trim() removes only characters up to
            // U+0020.
            CommonUtil.shareBook(view.activity.getReaderState().getBookInfo(), view.activity, null, str, 4);
            view.refreshCallback.refresh();
        }
    }

    // Ideographic space (U+3000) and ASCII space count as blank
    private boolean containsNonWhitespace(String str) {
        // Returns true at the first character other than the two spaces, and false for an empty
        // string.
        int n = 0;
        while (true) {
            if (n < str.length()) {
                char c = str.charAt(n);
                if (c != '　' && c != ' ') {
                    return true;
                }
                n++;
            } else {
                return false;
            }
        }
    }
}
