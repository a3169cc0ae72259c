/*
 * Routes links from store pages. A payment link goes to the payment task. A link in the app scheme
 * is matched on its host and opens the reader, a category list, a new-books list or the pop-up
 * browser. Every other link is returned unhandled. Query parameters supply ids and titles, and a
 * missing one passes on as null, except chapterNum, which becomes 0. A pop-up's callback is parked
 * in ApplicationData.callbacks under a key that the pop-up reads back when it is destroyed.
 */
package com.tallatix.android.view.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.view.bookstore.CategoryBookListActivity;
import com.tallatix.android.view.bookstore.CategoryNewBookListActivity;

/**
 * Opens the app's own screens for the store pages' links in the app scheme (R.string.openAppScheme):
 * <ul>
 * <li>book?bookId=&amp;chapterNum= opens the reader,</li>
 * <li>category?id=&amp;title= the category book list,</li>
 * <li>newbooks?id=&amp;title= the new-books list,</li>
 * <li>pop?url=&amp;title= the pop-up browser; when it closes, callback gets the URL that closed it
 * (ending in "close_popBrower"), or null when the user left it.</li>
 * </ul>
 * A recharge page's tadu:cupWeChatPayment?money= pays through WeChat; callback then gets the link
 * when the payment went through, else null.
 */
public class BrowserUrlHandler {

    /**
     * Returns false for any other link, which the caller then opens itself.
     */
    public static boolean handleUrl(Activity activity, String url, CallBackInterface callback) {
        // The payment prefix is checked before the scheme, so such a link is taken whatever its
        // scheme.
        if (url.startsWith(AppConstants.ACTION_CUP_WECHAT_PAY)) {
            new UserTaskManager().payWithWeChat(activity,
                    Uri.parse(url.replaceFirst(":", "://")).getQueryParameter("money"), url, callback);
            return true;
        }
        Uri uri = Uri.parse(url);
        // The scheme must match the resource string exactly. A link without a scheme fails too,
        // since its scheme is null.
        if (!activity.getString(R.string.openAppScheme).equals(uri.getScheme())) {
            return false;
        }
        String action = uri.getHost();
        if ("book".equals(action)) {
            AppUiHelper.openBookReader(activity, uri.getQueryParameter("bookId"),
                    parseInt(uri.getQueryParameter("chapterNum")), uri.getQueryParameter("chapterId"), 0, 0, false);
        } else if ("category".equals(action)) {
            Intent intent = new Intent(activity, CategoryBookListActivity.class);
            intent.putExtra(CategoryBookListActivity.ID_EXTRA, uri.getQueryParameter("id"));
            intent.putExtra(CategoryBookListActivity.TITLE_EXTRA, uri.getQueryParameter("title"));
            activity.startActivity(intent);
        } else if ("newbooks".equals(action)) {
            Intent intent = new Intent(activity, CategoryNewBookListActivity.class);
            intent.putExtra(CategoryNewBookListActivity.NEW_ID_EXTRA, uri.getQueryParameter("id"));
            intent.putExtra(CategoryNewBookListActivity.TITLE_EXTRA, uri.getQueryParameter("title"));
            activity.startActivity(intent);
        } else if ("pop".equals(action)) {
            Intent intent = new Intent(activity, PopBrowserActivity.class);
            intent.putExtra(PopBrowserActivity.EXTRA_URL, uri.getQueryParameter("url"));
            intent.putExtra(PopBrowserActivity.EXTRA_TITLE, uri.getQueryParameter("title"));
            if (callback != null) {
                // The current time serves as the key. It travels in the intent so
                // PopBrowserActivity can remove the callback in onDestroy.
                long key = System.currentTimeMillis();
                ApplicationData.instance.callbacks.put(key, callback);
                intent.putExtra(PopBrowserActivity.EXTRA_CALLBACK_KEY, key);
            }
            activity.startActivity(intent);
        } else {
            // An app-scheme link with an unknown action also returns false.
            return false;
        }
        return true;
    }

    private static int parseInt(String value) {
        try {
            // Integer.parseInt throws NumberFormatException for null as well, so a missing
            // chapterNum gives 0, just like a malformed one.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
