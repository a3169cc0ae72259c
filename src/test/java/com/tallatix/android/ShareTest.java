/*
 * Drives the share popup end to end, with each test reaching the main screen against the rule's
 * local server. A share starts either from the store page's bridge or from a shelf book, and then
 * shareTo taps one platform in the popup. The assertions read the title, text and target link of
 * the last recorded share action. For page and book shares, the test then waits until the server's
 * growth count for the current user reaches 3. shareTo blocks until the popup shows the wanted
 * button and again until the success toast appears, so the checks after it see a finished share.
 */
package com.tallatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.PopupWindow;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.view.TDMainActivity;
import com.umeng.socialize.ShareAction;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The share popup: a page's share through the bridge, a book's share with its recommendation, the task report. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Each test gets its own server through this rule; app.server gives the base URL that the
     * asserted links start with and the growth count per user.
     */
    @Rule
    public final AppStart.Server app = new AppStart.Server();

    @Test
    public void pageShareGoesOutThroughThePopupAndIsReported() throws Exception {
        TDMainActivity main = (TDMainActivity) AppStart.toMainScreen();
        WebView web = StoreTest.openStore(main, app.server);
        // The page function is called with no arguments, so the title, text and link checked below
        // come from the app side, not from the call.
        StoreTest.callFromPage(web, "doShareBook");
        shareTo(R.id.btn_share_wxcircle);
        assertEquals("书城 · 首页", ShareAction.latest.getTitle());
        assertEquals("好书都在书城", ShareAction.latest.getText());
        // Only the prefix is compared; whatever follows share= is not checked.
        assertTrue(ShareAction.latest.getTargetUrl().startsWith(app.server.url() + "/android/bookstore/?tab=0&from_wechatcircle&share="));
        String username = ApplicationData.instance.getUserHelper().getUserId();
        // The report reaches the server after the share, so the test waits on the growth count
        // instead of reading it at once.
        assertTrue(AppStart.idleUntil(() -> app.server.growthOf(username) == 3));
    }

    @Test
    public void pageShareWithoutAddressLinksTheDownloadPage() throws Exception {
        TDMainActivity main = (TDMainActivity) AppStart.toMainScreen();
        WebView web = StoreTest.openStore(main, app.server);
        // The share fields are passed explicitly with the last two empty; without an address, the
        // link starts with the download-page prefix checked below instead of the server URL.
        StoreTest.callBridge(web, "doShareBook", "活动", "week", "一起读书", "", "");
        shareTo(R.id.btn_share_qqzone);
        assertTrue(ShareAction.latest.getTargetUrl().startsWith("http://wap.example/download/?from_wechatcircle&share="));
    }

    @Test
    public void bookShareAsksTheServerForTheRecommendation() throws Exception {
        TDMainActivity main = (TDMainActivity) AppStart.toMainScreen();
        // Looks up the shelf slot of the item with id "1" and casts it, which requires that slot
        // to hold a book and not a folder.
        BookInfo book = (BookInfo) main.getBookshelfDataSource().getItems().get(main.getBookshelfDataSource().findBookIndex("1"));
        CommonUtil.shareBook(book, main, main.getBookshelfDataSource(), null, 1);
        shareTo(R.id.btn_share_qqfriend);
        assertEquals("#好书推荐#山间来信：一位乡村教师与远方来信的故事。", ShareAction.latest.getText());
        String username = ApplicationData.instance.getUserHelper().getUserId();
        assertTrue(AppStart.idleUntil(() -> app.server.growthOf(username) == 3));
    }

    /** Taps a platform of the share popup shown; the share stand-in answers, and the popup says it is done. */
    private static void shareTo(int platform) throws Exception {
        PopupWindow[] popup = new PopupWindow[1];
        // A one-element array carries the popup out of the lambda, which cannot assign a local;
        // the wait ends only when the latest popup exists, is showing and contains the platform
        // button.
        assertTrue(AppStart.idleUntil(() -> (popup[0] = Shadows.shadowOf(ApplicationData.instance).getLatestPopupWindow()) != null
                && popup[0].isShowing() && popup[0].getContentView().findViewById(platform) != null));
        popup[0].getContentView().findViewById(platform).performClick();
        // The success toast is the sign that the share finished, so callers may read
        // ShareAction.latest after this returns.
        assertTrue(AppStart.idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast())));
    }
}
