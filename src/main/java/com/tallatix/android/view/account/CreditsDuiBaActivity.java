/*
 * Hosts a WebView with JavaScript and DOM storage on. Navigation, titles, retries, sharing and
 * page loads are handled by helper classes built with this activity. They work against the
 * package-private members handleUrlLoading, onReceivedTitle, retry, pageUrl and the share fields.
 * Order in onCreate matters: the reload handler must exist before retry sends its message. The
 * page-init runnable is posted only when a listener is set and no user is logged in. onDestroy
 * clears pending messages before it destroys the WebView.
 */
package com.tallatix.android.view.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.view.BaseActivity;

/**
 * The points mall page. The page talks to the app through the "duiba_app" JavaScript bridge; what
 * it asks for (login, copying a code, refreshing the points) goes to the static creditsListener,
 * which the screen that opened the mall sets. A link carrying shareLink (with shareImage,
 * shareTitle and shareDesc) makes the share button offer that content.
 */
public class CreditsDuiBaActivity extends BaseActivity implements View.OnClickListener {

    public interface CreditsListener {
        void onShareClick(WebView webView, String shareLink, String shareImageUrl, String shareTitle, String shareDescription);

        void onLoginClick(WebView webView, String currentUrl);

        void onCopyCode(WebView webView, String code);

        void onLocalRefresh(WebView webView, String refresh);
    }

    public interface WebviewJs {
        void login();

        void copyCode(String code);

        void localRefresh(String refresh);
    }

    /**
     * It is static, so every instance shares it and it stays set after the screen that assigned
     * it, such as CreditsActivity.openUrl, has gone.
     */
    static CreditsListener creditsListener;

    WebView webView;
    /**
     * Starts as the "url" extra and is replaced by every http or https link the page follows.
     */
    String pageUrl;
    String shareLink;
    String shareImageUrl;
    String shareTitle;
    String shareDescription;
    private TextView titleText;
    private View shareButton;
    private View errorView;
    private CreditsReloadHandler reloadHandler;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.credits_duiba_activity);
        pageUrl = getIntent().getStringExtra("url");
        findViewById(R.id.credits_duiba_back_iv).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.credits_duiba_title_tv);
        shareButton = findViewById(R.id.credits_duiba_share_tv);
        shareButton.setOnClickListener(new CreditsShareClickListener(this));
        errorView = findViewById(R.id.credits_duiba_failed);
        errorView.setOnClickListener(new CreditsRetryClickListener(this));
        webView = (WebView) findViewById(R.id.credits_duiba_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new CreditsWebViewClient(this));
        webView.setWebChromeClient(new CreditsChromeClient(this));
        // The page reaches CreditsJsBridge under the JavaScript name duiba_app.
        webView.addJavascriptInterface(new CreditsJsBridge(this), "duiba_app");
        // Created before retry, because retry sends its load message through this handler.
        reloadHandler = new CreditsReloadHandler(this);
        retry();
        // Posting to the view's queue makes the runnable run after onCreate has returned.
        if (creditsListener != null && !ApplicationData.instance.getUserHelper().isLoggedIn()) {
            webView.post(new CreditsPageInitRunnable(this));
        }
    }

    @Override
    public void onViewClick(View view) {
        if (view.getId() == R.id.credits_duiba_back_iv) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page's own history first and leaves the screen only when there is
        // none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending reload messages are removed first, so none of them reaches the WebView after
        // destroy.
        reloadHandler.removeCallbacksAndMessages(null);
        webView.destroy();
        super.onDestroy();
    }

    void onReceivedTitle(WebView view, String title) {
        titleText.setText(title);
    }

    /**
     * Web links open in the page itself; other schemes (tel:, market: ...) go to the system.
     */
    boolean handleUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // isHierarchical guards getQueryParameter, which throws for opaque URIs such as tel:123.
        // Once found, the share data and the visible button stay for the rest of the visit, even
        // on later pages without shareLink.
        if (uri.isHierarchical() && uri.getQueryParameter("shareLink") != null) {
            shareLink = uri.getQueryParameter("shareLink");
            shareImageUrl = uri.getQueryParameter("shareImage");
            shareTitle = uri.getQueryParameter("shareTitle");
            shareDescription = uri.getQueryParameter("shareDesc");
            shareButton.setVisibility(View.VISIBLE);
        }
        // Returning true in every branch means the WebView never loads a link on its own. Web
        // links are loaded explicitly, and pageUrl keeps the latest one.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            pageUrl = url;
            view.loadUrl(url);
        } else {
            // Any failure to start an activity, such as having no app for the scheme, ends in a
            // toast instead of a crash.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
                CommonUtil.showToast("无法打开该链接", false);
            }
        }
        return true;
    }

    /**
     * Loads the page again, or shows the retry view while there is no network.
     */
    void retry() {
        // Only the connection check decides which of the two views is shown.
        if (CommonUtil.getNetworkInfo().isConnectToNetwork()) {
            errorView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            reloadHandler.sendEmptyMessage(0);
        } else {
            errorView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
    }
}
