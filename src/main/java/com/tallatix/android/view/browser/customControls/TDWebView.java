/*
 * Wraps one WebView in a pull-to-refresh frame that is also its own refresh handler, and turns
 * pulls into calls on a single PullRefreshListener. A pull is allowed only when the page is at its
 * top. The owner calls onRefreshComplete once its reload ends so the header closes. The static
 * methods work on the process-wide cookie store and on the most recently built web view, so they
 * need no instance.
 */
package com.tallatix.android.view.browser.customControls;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.view.customControls.pulltorefresh.PtrClassicFrameLayout;
import com.tallatix.android.view.customControls.pulltorefresh.PtrFrameLayout;
import com.tallatix.android.view.customControls.pulltorefresh.PtrHandler;

import java.lang.ref.WeakReference;

/**
 * A WebView that can be pulled down to refresh. The web pages share the app's session through the
 * "sessionid" cookie of the server address.
 */
public class TDWebView extends PtrClassicFrameLayout implements PtrHandler {
    /**
     * Held weakly so a closed screen's web view can still be collected; every constructor call
     * replaces it, so it names the newest web view.
     */
    private static WeakReference<WebView> lastWebView = new WeakReference<WebView>(null);
    private final WebView webView;
    private PullRefreshListener pullToRefreshListener;
    private boolean pullToRefreshEnabled = true;
    /**
     * True while the last state was a pull or a release; onStateChanged reads it to tell a cancel
     * from a refresh.
     */
    private boolean pulling;

    public TDWebView(Context context) {
        this(context, null);
    }

    public TDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPtrHandler(this);
        lastWebView = new WeakReference<WebView>(webView);
    }

    public WebView getWebView() {
        return webView;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        pullToRefreshEnabled = enabled;
    }

    public void setPullToRefreshListener(PullRefreshListener listener) {
        pullToRefreshListener = listener;
    }

    public void beginRefresh() {
        startRefresh(false);
    }

    public void onRefreshComplete() {
        refreshComplete();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Without a listener no refresh can start. Example: with a listener set and the page
        // scrolled down 300 pixels this is false, so nothing starts until the page is back at 0.
        return pullToRefreshEnabled && pullToRefreshListener != null && webView.getScrollY() == 0;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        pullToRefreshListener.onPullRefresh();
    }

    @Override
    protected void onStateChanged(int newState) {
        // A pull that ends without a refresh is a cancel.
        if (newState == STATE_IDLE && pulling && pullToRefreshListener != null) {
            pullToRefreshListener.onPullCancel();
        }
        // Set after the check above so the check still sees the previous state; any state other
        // than pull or release clears it, so a return to idle after a real refresh is not reported
        // as a cancel.
        pulling = newState == STATE_PULL || newState == STATE_RELEASE;
        super.onStateChanged(newState);
    }

    /**
     * Gives the web pages the app's current session.
     */
    @SuppressWarnings("deprecation")
    public static void syncCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(CommonUtil.getBaseUrl(),
                "sessionid=" + ApplicationData.instance.getUserHelper().getSessionId());
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above flush writes the cookie store at once; older versions go through
            // CookieSyncManager, which must be created before it can sync.
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(ApplicationData.instance).sync();
        }
    }

    /**
     * Drops every cookie the pages hold, then hands them the current session again.
     */
    @SuppressWarnings("deprecation")
    public static void clearAll() {
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeAllCookie();
        }
        syncCookie();
    }

    /**
     * A cancelled third-party sign-in page may leave the web views' timers paused; they are
     * process-wide, so resuming them on one web view resumes all.
     */
    public static void onAuthCancel() {
        WebView view = lastWebView.get();
        if (view != null) {
            view.resumeTimers();
        }
    }
}
