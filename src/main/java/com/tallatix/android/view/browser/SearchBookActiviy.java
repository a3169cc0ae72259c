/*
 * Opens the search page at the base URL plus SEARCH_PATH under a fixed title, and keeps its latest
 * created instance for static access, as the other browser screens do.
 */
package com.tallatix.android.view.browser;

import android.os.Bundle;

import com.tallatix.android.common.util.CommonUtil;

/**
 * The store's search page.
 */
public class SearchBookActiviy extends BaseBrowserActivity {
    static final String SEARCH_PATH = "/android/search/";
    private static SearchBookActiviy instance;

    public static SearchBookActiviy getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the instance is visible during the first load.
        instance = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getStartUrl() {
        return CommonUtil.getBaseUrl() + SEARCH_PATH;
    }

    @Override
    protected String getStartTitle() {
        return "搜索";
    }

    @Override
    protected void onDestroy() {
        // Cleared only while this is still the stored instance.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
