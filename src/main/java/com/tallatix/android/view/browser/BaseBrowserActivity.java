/*
 * Sets up the browser layout and its WebView, attaching a client, chrome client, page bridge and
 * pull-to-refresh listener that read this activity's fields and call its methods. loadUrl decides
 * what is really shown: the offline page without a network, the error page for an empty URL, local
 * pages as given, and remote pages with synced cookies and request headers. refresh and callBack
 * reload through the same path, falling back to homeUrl. Back steps through the page history
 * before the screen closes.
 */
package com.tallatix.android.view.browser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.task.HttpRequester;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.browser.customControls.TDWebView;

/**
 * A screen that shows one web page of the server with the page bridge, pull to refresh and the
 * local offline and error pages. Subclasses give the start page.
 */
public abstract class BaseBrowserActivity extends BaseActivity implements View.OnClickListener, CallBackInterface {
    /**
     * Package-private so the client and the page bridge can load these pages directly.
     */
    static final String NETWORK_ANOMALY_PAGE = "file:///android_asset/pages/network-anomaly.html";
    static final String ERROR_PAGE = "file:///android_asset/pages/error_page.html";
    /**
     * Marks local asset pages. These load without headers, and refresh never reloads one itself.
     */
    private static final String LOCAL_PAGE_PREFIX = "file:///android_asset/";

    /**
     * The client classes of this package read these fields directly, so they are all set before
     * the first load starts.
     */
    TDWebView webView;
    ProgressBar progressBar;
    TextView titleView;
    String homeUrl;
    boolean fixedTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_layout);
        titleView = (TextView) findViewById(R.id.browser_title);
        progressBar = (ProgressBar) findViewById(R.id.browser_progress);
        webView = (TDWebView) findViewById(R.id.browser_webview);
        findViewById(R.id.browser_back).setOnClickListener(this);

        WebView page = webView.getWebView();
        WebSettings settings = page.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        page.setWebViewClient(new BrowserWebViewClient(this));
        page.setWebChromeClient(new BrowserChromeClient(this));
        page.addJavascriptInterface(new BrowserJsInterface(this), "TaduNative");
        webView.setPullToRefreshListener(new BrowserRefreshListener(this));

        String title = getStartTitle();
        if (!TextUtils.isEmpty(title)) {
            // Set before the first load so BrowserChromeClient never replaces a given title with
            // the page's own.
            fixedTitle = true;
            titleView.setText(title);
        }
        // Stored before loading so refresh has a fallback even if the first load ends on a local
        // page.
        homeUrl = getStartUrl();
        loadUrl(homeUrl);
    }

    protected abstract String getStartUrl();

    protected String getStartTitle() {
        return null;
    }

    /**
     * Lets a screen take a link before the page follows it.
     */
    boolean handlePageUrl(String url) {
        return false;
    }

    void loadUrl(String url) {
        // The network check comes first: offline, the requested URL is dropped and the offline
        // page is shown, whatever it was.
        if (!CommonUtil.getNetworkInfo().isConnectToNetwork()) {
            webView.getWebView().loadUrl(NETWORK_ANOMALY_PAGE);
        } else if (TextUtils.isEmpty(url) || url.startsWith(LOCAL_PAGE_PREFIX)) {
            // An empty URL, such as a missing start URL, shows the error page.
            webView.getWebView().loadUrl(TextUtils.isEmpty(url) ? ERROR_PAGE : url);
        } else {
            // Cookies are synced just before a remote load so the request carries the current
            // ones.
            TDWebView.syncCookie();
            webView.getWebView().loadUrl(url, HttpRequester.getRequestHeaders(""));
        }
    }

    /**
     * Reloads the page shown, or the start page when a local page is shown.
     */
    public void refresh() {
        String url = webView.getWebView().getUrl();
        // Example: after a failed load the error page is shown, getUrl returns its asset URL, and
        // so homeUrl is loaded rather than the error page again.
        loadUrl(url == null || url.startsWith(LOCAL_PAGE_PREFIX) ? homeUrl : url);
    }

    /**
     * A pop-up browser opened from here has closed: unless its page closed it, the page shown may
     * have changed (a login, a purchase), so it is reloaded.
     */
    @Override
    public Object callBack(Object result) {
        // String.valueOf compares any result type by its text. A null result, from a user leaving
        // the pop-up, also refreshes.
        if (result == null || !String.valueOf(result).endsWith("close_popBrower")) {
            refresh();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.browser_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first; the screen closes only when no earlier page is left.
        if (webView.getWebView().canGoBack()) {
            webView.getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity's own teardown.
        webView.getWebView().destroy();
        super.onDestroy();
    }
}
