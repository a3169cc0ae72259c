/*
 * Hosts the bookstore's 书吧 tab as a web page inside a TDWebView, with login prompts and an offline
 * fallback page. The layout is inflated in the constructor, but the web view is only looked up and
 * configured on the first initData call, which LoadBookbarTask runs 500 ms after onShow; every
 * later initData just reloads the home URL. Links tapped in the page return through
 * BookbarWebViewClient to openUrl, which opens them in the activity's browser page instead of in
 * this web view. onHide swaps in a local placeholder page and cancels a pending load, and the
 * static loginChecked flag is shared by every instance.
 */
package com.tallatix.android.view.bookstore;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.TabConfigManager;
import com.tallatix.android.common.task.HttpRequester;
import com.tallatix.android.common.task.ResultCallback;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.TabInfo;
import com.tallatix.android.view.TDMainActivity;
import com.tallatix.android.view.browser.BrowserUrlHandler;
import com.tallatix.android.view.browser.customControls.TDBrowserProgressBar;
import com.tallatix.android.view.browser.customControls.TDWebView;

import java.util.Map;

/**
 * 书城-书吧
 */
public class BookbarFragment extends BookStoreBaseFragment {
    /**
     * Null until initWebView runs, which is why scrollToTop and onHide check it before use.
     */
    TDWebView webView;
    TDMainActivity activity;
    TDBrowserProgressBar progressBar;
    /**
     * Relative path appended to CommonUtil.getBaseUrl() only when TabConfigManager has no
     * configuration for this tab.
     */
    private static final String BOOKBAR_PATH = "/android/bookbar/?v=6.3.60.12&apiSkin=&diszip";
    private String currentUrl;
    private View rootView;
    /**
     * Set on the first initWebView call, so the web view is configured once no matter how often
     * the tab is shown.
     */
    private boolean initialized;
    View loadingView;
    /**
     * Static, so once any instance sees a non-empty user id with a logged-in user, every later
     * loadHomeUrl call in the process skips the login prompt.
     */
    private static boolean loginChecked = false;

    public BookbarFragment(TDMainActivity activity) {
        this.activity = activity;
        // Inflated without a parent; the view is handed out through getRootView for the caller to
        // attach.
        rootView = activity.getLayoutInflater().inflate(R.layout.bookbar_main_layout, null);
        loadingView = rootView.findViewById(R.id.td_loading_ll);
    }

    private void initWebView() {
        if (initialized) {
            return;
        }
        initialized = true;

        // A configured tab URL wins; for example, a null TabInfo gives the base URL followed by
        // BOOKBAR_PATH.
        TabInfo tabInfo = TabConfigManager.getInstance().getTabConfig(BookStoreTabs.BookStoreTab.书吧);
        if (tabInfo == null) {
            currentUrl = CommonUtil.getBaseUrl() + BOOKBAR_PATH;
        } else {
            currentUrl = tabInfo.getTabUrl();
        }
        progressBar = (TDBrowserProgressBar) rootView.findViewById(R.id.bookbar_progress);
        webView = (TDWebView) rootView.findViewById(R.id.book_bar_webview);
        webView.setPullToRefreshEnabled(false);
        webView.getWebView().setBackgroundColor(Color.TRANSPARENT);
        WebSettings webSettings = webView.getWebView().getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // From KitKat on, images load with the page; on older releases they start off and
        // BookbarWebViewClient.onPageFinished turns them on once the page has finished.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true); // 根据情况控制
        } else {
            webSettings.setLoadsImagesAutomatically(false); // 根据情况控制
        }
        webView.getWebView().setWebViewClient(new BookbarWebViewClient(this));
        webView.getWebView().setWebChromeClient(new HolderChromeClient(this));
        // Exposes a HolderJsInterface to page JavaScript under the name TaduNative, which works
        // only because JavaScript is enabled above.
        webView.getWebView().addJavascriptInterface(new HolderJsInterface(BookbarFragment.this), "TaduNative");
        rootView.postDelayed(new HideProgressRunnable(this), 800);
    }

    final boolean openUrl(String url) {
        if (!BrowserUrlHandler.handleUrl(activity, url, new UrlHandlerCallback(this))) {
            if (url.contains("file://")) {
                String newUrl = url.substring("file://".length(), url.length());
                url = CommonUtil.getBaseUrl() + newUrl;
            }

            if (!ApplicationData.instance.getUserHelper().isLoggedIn()) {
                UserTaskManager utm = new UserTaskManager();
                utm.loginOrRegister(activity, new UrlLoadCallback(this, url));
            } else {
                activity.openBrowserPage(url, getTabName());
            }
        }
        return true;
    }

    final void loadHomeUrl() {
        // The login prompt is started with a null callback, so the home URL below loads at once
        // without waiting for it to finish.
        if (!loginChecked) {
            if (TextUtils.isEmpty(ApplicationData.instance.getUserHelper().getUserId())
                    || !ApplicationData.instance.getUserHelper().isLoggedIn()) {
                try {
                    UserTaskManager userTaskManger = new UserTaskManager();
                    userTaskManger.loginOrRegister((Activity) activity, (ResultCallback) null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                loginChecked = true;
            }
        }
        try {
            // Online loads send HttpRequester's request headers; offline, a bundled asset page is
            // shown instead, and any exception here is only printed.
            if (CommonUtil.getNetworkInfo().isConnectToNetwork()) {
                CommonUtil.log("bookapp", "url" + currentUrl);
                loadUrlWithCookies(currentUrl, HttpRequester.getRequestHeaders(""));
            } else {
                loadPage("file:///android_asset/pages/network-anomaly.html");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refresh() {
        // Offline, the bundled network-anomaly page is shown and nothing else runs; online, a
        // logged-out user is prompted before loadHomeUrl reloads the home URL.
        if (!CommonUtil.getNetworkInfo().isConnectToNetwork()) {
            loadPage("file:///android_asset/pages/network-anomaly.html");
        } else {
            if (!ApplicationData.instance.getUserHelper().isLoggedIn()) {
                UserTaskManager utm = new UserTaskManager();
                utm.loginOrRegister((Activity) activity, (ResultCallback) null);
            }
            loadHomeUrl();
        }
    }

    /**
     * Syncs cookies only when CookieManager has none for the URL or the lookup throws, so existing
     * cookies aren't synced again on every load.
     */
    private void loadUrlWithCookies(String url, Map<String, String> extraHeaders) {
        try {
            // 没有该地址的cookie时同步cookie
            if (TextUtils.isEmpty(CookieManager.getInstance().getCookie(url))) {
                TDWebView.syncCookies();
            }
        } catch (Exception e) {
            TDWebView.syncCookies();
        }
        // Asset pages come through loadPage with null headers and use the plain loadUrl overload.
        if (extraHeaders == null) {
            webView.getWebView().loadUrl(url);
        } else {
            webView.getWebView().loadUrl(url, extraHeaders);
        }
        // Tags the inner web view with the last URL requested.
        webView.getWebView().setTag(url);
    }

    final void loadPage(String url) {
        loadUrlWithCookies(url, null);
    }

    final void initData() {
        initWebView();
        refresh();
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void scrollToTop() {
        if (webView != null) {
            webView.getWebView().scrollTo(0, 0);
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * One shared instance, so removeCallbacks in onHide cancels exactly the task that onShow
     * posted.
     */
    private Runnable refreshTask = new LoadBookbarTask(BookbarFragment.this);

    @Override
    public void onShow() {
        // Uses the inherited view field; each show posts a fresh initData, which reloads the home
        // URL every time the tab appears.
        view.postDelayed(refreshTask, 500);
    }

    @Override
    public void onHide() {
        if (webView != null) {
            // Replacing the page with a local placeholder unloads the remote page while hidden;
            // the next onShow loads the home URL again.
            loadPage("file:///android_asset/pages/default_page.html");
        }
        view.removeCallbacks(refreshTask);
    }

    @Override
    public String getTabName() {
        return "书吧";
    }
}
