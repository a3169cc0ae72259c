/*
 * Drives the main screen's bookstore against the server replacement. It covers how the tabs' web
 * views load their server pages, fall back to the local error and offline pages and hand book
 * links on, and how the page's TaduNative bridge reaches the app. Each test first calls openStore,
 * which through shownTab waits for the current tab's web view, fires its page-load callbacks and
 * waits for its server URL. callFromPage then fetches that page's HTML from the server, finds the
 * page's own call of a bridge method and parses its arguments. callBridge runs the matching method
 * on a thread of its own.
 */
package com.tallatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.view.TDMainActivity;
import com.tallatix.android.view.account.LoginActivity;
import com.tallatix.android.view.bookstore.BaseBookStoreFragment;
import com.tallatix.android.view.bookstore.widget.InterceptLayoutViewPager;
import com.tallatix.android.view.browser.MainBrowserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import replacement.AppServer;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The store's web tabs and the page bridge, from the main screen against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    static final String ERROR_PAGE = "file:///android_asset/pages/error_page.html";
    static final String OFFLINE_PAGE = "file:///android_asset/pages/network-anomaly.html";
    @Rule
    public final AppStart.Server app = new AppStart.Server();

    @Test
    public void tabsLoadTheirPagesAndFallBackToTheLocalPages() throws Exception {
        TDMainActivity main = (TDMainActivity) AppStart.toMainScreen();
        WebView web = openStore(main, app.server);
        WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        // The error callback is called directly, with the tab's current URL as the failing one, as
        // a refused connection would report it.
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", url(web));
        assertEquals(ERROR_PAGE, url(web));
        pullDown((View) web.getParent());
        assertTrue(AppStart.idleUntil(() -> url(web).contains("/android/bookstore/?tab=0&readLike=")));

        ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
        // The active network is kept so it can be put back before the last pull, which then
        // expects the server URL again.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        pullDown((View) web.getParent());
        assertTrue(AppStart.idleUntil(() -> url(web).equals(OFFLINE_PAGE)));
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(network);
        pullDown((View) web.getParent());
        assertTrue(AppStart.idleUntil(() -> url(web).contains("/android/bookstore/?tab=0&readLike=")));

        ViewGroup strip = main.getBookstoreFragment().getStoreView().findViewById(R.id.bookstore_tab_strip);
        // Child 1 of the strip is the second tab; clicking it must make the tab=1 page current.
        assertEquals("分类", ((TextView) strip.getChildAt(1)).getText().toString());
        strip.getChildAt(1).performClick();
        shownTab(main, app.server, 1);

        String link = app.server.url() + "/android/book/?book_id=2";
        assertTrue(client.shouldOverrideUrlLoading(web, link));
        Intent browser = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(MainBrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The URL travels in a bundle extra keyed by MainBrowserActivity's class name, under
        // EXTRA_URL, not as a plain string extra.
        assertEquals(link, browser.getBundleExtra(MainBrowserActivity.class.getName()).getString(MainBrowserActivity.EXTRA_URL));
    }

    @Test
    public void pageAddsABookToTheShelfThroughTheBridge() throws Exception {
        TDMainActivity main = (TDMainActivity) AppStart.toMainScreen();
        WebView web = openStore(main, app.server);
        // The holding text '4' picks the page's call whose arguments contain it; the answer comes
        // back boxed, so it must be an Integer to equal -1.
        assertEquals(-1, callFromPage(web, "verifyBookInBookrack", "'4'"));
        callFromPage(web, "addBookBag", "\"bookId\":\"4\"");
        assertTrue(AppStart.idleUntil(() -> main.getBookshelfDataSource().findBookIndex("4") != -1));
        assertEquals(1, callFromPage(web, "verifyBookInBookrack", "'4'"));
    }

    @Test
    public void bridgeCallsFromTheBridgeThreadReachTheScreen() throws Exception {
        TDMainActivity main = (TDMainActivity) AppStart.toMainScreen();
        WebView web = openStore(main, app.server);
        InterceptLayoutViewPager tabs = find(main.getBookstoreFragment().getStoreView(), InterceptLayoutViewPager.class);
        callFromPage(web, "lockTouchEvent");
        assertTrue(AppStart.idleUntil(tabs::isWebViewCanSliding));
        callFromPage(web, "releaseTouchEvent");
        assertTrue(AppStart.idleUntil(() -> !tabs.isWebViewCanSliding()));

        callFromPage(web, "doCopy");
        ClipboardManager clipboard = main.getSystemService(ClipboardManager.class);
        assertEquals("READ2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        callFromPage(web, "showLogin");
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        callFromPage(web, "showNetworkAnomaly");
        assertTrue(AppStart.idleUntil(() -> url(web).equals(OFFLINE_PAGE)));
    }

    /** Taps the store's tab; returns the web view of its first tab once it has loaded its page, which then reports to its client. */
    static WebView openStore(TDMainActivity main, AppServer server) throws Exception {
        main.findViewById(R.id.checkBox2).performClick();
        return shownTab(main, server, 0);
    }

    /**
     * Polls until the current page's view holds a WebView, keeping it in a one-element array since
     * the lambda can't assign a local. It then waits for a URL such as server.url() +
     * "/android/bookstore/?tab=1&readLike=" for tab 1.
     */
    static WebView shownTab(TDMainActivity main, AppServer server, int tab) throws Exception {
        WebView[] web = new WebView[1];
        assertTrue(AppStart.idleUntil(() -> {
            BaseBookStoreFragment page = main.getBookstoreFragment().getCurrentPage();
            return page != null && page.getView() != null && (web[0] = find(page.getView(), WebView.class)) != null;
        }));
        // The shadow does not run the client's page-load callbacks by itself, so without this the
        // client would never see the page finish.
        Shadows.shadowOf(web[0]).performSuccessfulPageLoadClientCallbacks();
        assertTrue(AppStart.idleUntil(() -> url(web[0]).startsWith(server.url() + "/android/bookstore/?tab=" + tab + "&readLike=")));
        return web[0];
    }

    /**
     * String.valueOf gives "null" for a view that has loaded nothing, so the contains and equals
     * checks in the polls never meet a null.
     */
    static String url(WebView web) {
        return String.valueOf(Shadows.shadowOf(web).getLastLoadedUrl());
    }

    /** The page the web view shows, as the server replacement serves it. */
    static String page(WebView web) throws Exception {
        // Fetches the URL again through java.net.URL instead of reading the web view, so the last
        // loaded URL must be one that opens outside it, such as the server's.
        try (InputStream in = new URL(url(web)).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static Object callFromPage(WebView web, String method) throws Exception {
        return callFromPage(web, method, "");
    }

    /**
     * Calls the bridge the page registered as its script does (the page's first call of that method whose
     * arguments hold the text given), from a thread of its own as the bridge's calls come; returns its answer.
     */
    static Object callFromPage(WebView web, String method, String holding) throws Exception {
        // Group 1 is the text between the call's parentheses; a single-quoted string in it may
        // hold ')', while outside quotes no ')' or quote may appear. For
        // TaduNative.verifyBookInBookrack('4') group 1 is '4'.
        Matcher call = Pattern.compile("TaduNative\\." + method + "\\(((?:'[^']*'|[^)'])*)\\)").matcher(page(web));
        // Takes the page's calls of the method in order until one's arguments contain the holding
        // text; an empty text takes the first call, and running out fails with the method's name.
        do {
            assertTrue(method, call.find());
        } while (!call.group(1).contains(holding));
        List<Object> args = new ArrayList<>();
        // Single-quoted strings become String arguments and digit runs outside single quotes
        // become Integer ones; the rest is skipped, so '4', -2 gives ["4", -2].
        Matcher arg = Pattern.compile("'([^']*)'|(-?\\d+)").matcher(call.group(1));
        while (arg.find()) {
            args.add(arg.group(1) != null ? arg.group(1) : Integer.valueOf(arg.group(2)));
        }
        return callBridge(web, method, args.toArray());
    }

    static Object callBridge(WebView web, String method, Object... args) throws Exception {
        Object bridge = Shadows.shadowOf(web).getJavascriptInterface("TaduNative");
        for (Method candidate : bridge.getClass().getMethods()) {
            if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length
                    && candidate.isAnnotationPresent(JavascriptInterface.class)) {
                // Lets invoke reach the method even when the bridge's class is not public.
                candidate.setAccessible(true);
                FutureTask<Object> task = new FutureTask<>(() -> candidate.invoke(bridge, args));
                new Thread(task, "JavaBridge").start();
                return task.get();
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** A finger's pull down the frame, far enough to start a refresh. */
    static void pullDown(View frame) throws Exception {
        long time = SystemClock.uptimeMillis();
        int[] ys = {10, 60, 600, 600};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 50, actions[i], 20, ys[i], 0));
        }
        // The condition never holds, so this only lets the refresh's queued work run; its result
        // is ignored.
        AppStart.idleUntil(() -> false, 3);
    }

    /**
     * Depth-first in child order: the view itself if it matches, else the first match below it,
     * else null, which keeps shownTab's poll going.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
