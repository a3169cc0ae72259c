/*
 * Copies the reader's current text selection to the clipboard. Selections that are empty or hold
 * only ASCII and ideographic spaces are rejected with a toast. On success it shows a confirmation
 * toast and calls the view's refresh callback.
 */
package com.tallatix.android.view.reader.view;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.View;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.util.CommonUtil;
import com.umeng.analytics.MobclickAgent;

class CopySelectedTextListener implements View.OnClickListener {
    final BookSelectTextView view;

    CopySelectedTextListener(BookSelectTextView view) {
        this.view = view;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(ApplicationData.instance, "reader_holddown_copy");
        EventTracker.INSTANCE.trackEvent("reader_holddown_copy", false);

        String str = view.selectedText.trim();
        // trim() strips characters up to U+0020 but not U+3000, so containsNonWhitespace is what
        // rejects a selection made only of ideographic spaces.
        if (str == null || "".equals(str) || !containsNonWhitespace(str)) {
            CommonUtil.showToast(view.activity.getString(R.string.book_activity_send_sms_no_content), false);
        } else {
            // Below API level 11 only the older text clipboard exists. Later levels use ClipData,
            // here with an empty label.
            if (Build.VERSION.SDK_INT < 11) {
                ClipboardManager clip = (ClipboardManager) view.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(str.trim());
            } else {
                android.content.ClipboardManager clip = (android.content.ClipboardManager) view.activity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setPrimaryClip(ClipData.newPlainText("", str.trim()));
            }
            CommonUtil.showToast(view.activity.getString(R.string.menu_select_text_copy_tip), false);
            // Refresh is called only on the success path. The empty-selection branch leaves the
            // view as it is.
            view.refreshCallback.refresh();
        }
    }

    // Ideographic space (U+3000) and ASCII space count as blank
    private boolean containsNonWhitespace(String str) {
        // Scans from the start and returns true at the first character that is neither kind of
        // space; an empty string returns false.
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
