/*
 * A browser screen opened for one page and closed by the page itself. A link containing the close
 * mark is caught, remembered, and ends the screen. On destroy the waiting callback is taken out of
 * ApplicationData.callbacks and given that link, or null if the user left some other way.
 */
package com.tallatix.android.view.browser;

import android.os.Bundle;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.model.CallBackInterface;

/**
 * The pop-up browser. Extras: EXTRA_URL the page, EXTRA_TITLE a fixed title, EXTRA_CALLBACK_KEY the
 * key of a CallBackInterface in ApplicationData.callbacks, called when the screen closes with the
 * URL that closed it (a link containing "close_popBrower") or null.
 */
public class PopBrowserActivity extends BaseBrowserActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "tilte";
    public static final String EXTRA_CALLBACK_KEY = "callbackkey";
    private static final String CLOSE_MARK = "close_popBrower";
    private static PopBrowserActivity instance;
    private String closeUrl;

    public static PopBrowserActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getStartUrl() {
        return getIntent().getStringExtra(EXTRA_URL);
    }

    @Override
    protected String getStartTitle() {
        return getIntent().getStringExtra(EXTRA_TITLE);
    }

    @Override
    boolean handlePageUrl(String url) {
        if (url.contains(CLOSE_MARK)) {
            // Stored before finish so onDestroy can pass it on. Returning true keeps the WebView
            // from loading the link.
            closeUrl = url;
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        // remove both fetches and frees the callback, so it runs at most once. With no key in the
        // intent, the lookup uses 0.
        CallBackInterface callback = ApplicationData.instance.callbacks.remove(
                getIntent().getLongExtra(EXTRA_CALLBACK_KEY, 0L));
        // Example: a page links to a URL ending in the mark, so closeUrl holds it and
        // BaseBrowserActivity.callBack skips its refresh; leaving by back gives null, and the
        // opener refreshes.
        if (callback != null) {
            callback.callBack(closeUrl);
        }
        super.onDestroy();
    }
}
