/*
 * A browser screen whose start URL is read from a nested bundle, and which keeps its latest
 * created instance for static access. showHome reloads that start URL.
 */
package com.tallatix.android.view.browser;

import android.os.Bundle;

/**
 * The browser for the store's links. The start URL comes as EXTRA_URL in a bundle stored under
 * this class's name.
 */
public class MainBrowserActivity extends BaseBrowserActivity {
    public static final String EXTRA_URL = "url";
    private static MainBrowserActivity instance;

    public static MainBrowserActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so getInstance already returns this screen during the first
        // load.
        instance = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getStartUrl() {
        Bundle bundle = getIntent().getBundleExtra(MainBrowserActivity.class.getName());
        // With no bundle the start URL is null, and loadUrl turns that into the error page when a
        // network is present.
        return bundle == null ? null : bundle.getString(EXTRA_URL);
    }

    /**
     * Goes back to the page the browser was opened with.
     */
    public void showHome() {
        loadUrl(homeUrl);
    }

    @Override
    protected void onDestroy() {
        // Cleared only if no newer instance has taken its place.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
