/*
 * Follows a WeChat payment from the batch download screen's recharge button through the recharge
 * page to WXPayEntryActivity. The pay helper makes the recharge page's WebView client handle a
 * payment URL and returns the result screen's Intent. While a payment is open, the recharge page
 * is the shelf helper's callback. The result screen finishes at once and clears that callback.
 * Without an error code it shows the user-cancelled toast, and with code 0 it posts one refresh
 * event on the default EventBus, which the Heard subscriber records.
 */
package com.tallatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.androidread.wxapi.WXPayEntryActivity;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.database.BookRecordManager;
import com.tallatix.android.view.browser.PopBrowserActivity;
import com.tallatix.android.view.browser.customControls.TDWebView;
import com.tallatix.android.view.listPage.BatchDownloadActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The WeChat pay result screen, for a payment started on the recharge page. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    @Rule
    public final AppStart.Server app = new AppStart.Server();

    @Test
    public void weChatPaymentHearsCancelledUnlessWeChatSaysPaid() throws Exception {
        Activity main = AppStart.toMainScreen();
        // The batch screen is built for the first book on the shelf; its recharge button starts
        // the PopBrowserActivity built next.
        Activity batch = Robolectric.buildActivity(BatchDownloadActivity.class, new Intent(main, BatchDownloadActivity.class)
                .putExtra(BatchDownloadActivity.EXTRA_BOOK_ID, new BookRecordManager().getAllBooks().get(0).getBookId()))
                .setup().get();
        batch.findViewById(R.id.batch_recharge).performClick();
        PopBrowserActivity recharge = Robolectric.buildActivity(PopBrowserActivity.class,
                Shadows.shadowOf(batch).getNextStartedActivity()).setup().get();

        Intent result = pay(recharge);
        // Until a result screen runs, the recharge page is registered as the callback.
        assertSame(recharge, ApplicationData.instance.getShelfHelper().getCallBack());
        // This result carries no EXTRA_ERR_CODE and is handled as a cancel.
        Activity screen = Robolectric.buildActivity(WXPayEntryActivity.class, result).setup().get();
        assertTrue(screen.isFinishing());
        assertNull(ApplicationData.instance.getShelfHelper().getCallBack());
        assertTrue(AppStart.idleUntil(() -> screen.getString(R.string.pay_user_cancel).equals(ShadowToast.getTextOfLatestToast())));

        // Heard is registered only around the second result screen, so the list holds that
        // screen's events alone.
        Heard heard = new Heard();
        EventBus.getDefault().register(heard);
        // A fresh payment from the same page, answered with error code 0, posts exactly one event
        // and still clears the callback.
        result = pay(recharge).putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0);
        Robolectric.buildActivity(WXPayEntryActivity.class, result).setup();
        EventBus.getDefault().unregister(heard);
        assertEquals(List.of("event_update_refresh_pensoncenter"), heard.events);
        assertNull(ApplicationData.instance.getShelfHelper().getCallBack());
    }

    /** Taps the recharge page's WeChat link; returns what WeChat opens when it is done. */
    private static Intent pay(PopBrowserActivity recharge) throws InterruptedException {
        WebView page = ((TDWebView) recharge.findViewById(R.id.browser_webview)).getWebView();
        // The page's client must take over the app-scheme payment link (true) and start
        // WXPayEntryActivity, which is polled for because the start can come later.
        assertTrue(Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tadu:cupWeChatPayment?money=10"));
        Intent[] next = new Intent[1];
        assertTrue(AppStart.idleUntil(() -> (next[0] = Shadows.shadowOf(recharge).getNextStartedActivity()) != null));
        assertEquals(WXPayEntryActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    public static class Heard {
        final List<String> events = new ArrayList<>();

        @Subscribe
        public void on(String event) {
            events.add(event);
        }
    }
}
