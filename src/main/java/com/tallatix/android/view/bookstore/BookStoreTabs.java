/*
 * Builds the tab strip from the BookStoreTab constants, one equal-width TextView per constant
 * tagged with its index, and attaches the pager adapter only on the first onPageShow. A tab tap
 * moves the pager; onPageSelected then recolours the strip, cancels a pending reload on the tab
 * being left and refreshes the new one. The pager creates its fragments later, so a show that
 * finds no page view sets showPending, and the adapter's onPagesUpdated call completes it. Page
 * objects are always looked up through the adapter by index and never kept here.
 */
package com.tallatix.android.view.bookstore;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.stats.TabConfigManager;
import com.tallatix.android.view.TDMainActivity;
import com.tallatix.android.view.bookstore.widget.InterceptLayoutViewPager;

/**
 * The store page of the main screen: a strip of tab titles over a pager of web pages, one
 * BookStoreBrowserFragment per tab.
 */
public class BookStoreTabs extends BookStoreBaseFragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener {
    public enum BookStoreTab {
        /**
         * The constant names are also the default tab titles, and their order is the tab order.
         */
        首页, 分类, 排行, 书吧
    }

    /**
     * Asset URL prefix checked against the web view's tag in needsRefresh.
     */
    private static final String LOCAL_PAGE_PREFIX = "file:///android_asset/pages/";
    private final TDMainActivity activity;
    private final View storeView;
    private final LinearLayout tabStrip;
    private final ProgressBar progressBar;
    private final View loadingView;
    private final InterceptLayoutViewPager viewPager;
    private final BookStoreTabsAdapter adapter;
    /**
     * The adapter is attached lazily, on the first show of the store page.
     */
    private boolean adapterSet;
    /**
     * Set when a show came before the current page had a view.
     */
    private boolean showPending;
    /**
     * Tab last highlighted; onPageSelected uses it to find the page being left.
     */
    private int currentIndex;

    public BookStoreTabs(TDMainActivity activity) {
        this.activity = activity;
        storeView = View.inflate(activity, R.layout.bookstore_tabs_layout, null);
        tabStrip = (LinearLayout) storeView.findViewById(R.id.bookstore_tab_strip);
        progressBar = (ProgressBar) storeView.findViewById(R.id.bookstore_progress);
        loadingView = storeView.findViewById(R.id.bookstore_loading_ll);
        viewPager = (InterceptLayoutViewPager) storeView.findViewById(R.id.bookstore_view_pager);
        BookStoreTab[] tabs = BookStoreTab.values();
        for (int i = 0; i < tabs.length; i++) {
            TextView tabView = new TextView(activity);
            tabView.setText(tabs[i].name());
            tabView.setGravity(Gravity.CENTER);
            tabView.setTextSize(15);
            // The index tag is what onClick reads to choose the pager item.
            tabView.setTag(i);
            tabView.setOnClickListener(this);
            // Width 0 with weight 1 gives every tab an equal share of the strip.
            tabStrip.addView(tabView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        adapter = new BookStoreTabsAdapter(this, activity.getSupportFragmentManager());
        viewPager.setItemCount(tabs.length);
        // Every tab keeps its web view, so switching back does not reload.
        viewPager.setOffscreenPageLimit(tabs.length - 1);
        viewPager.setOnPageChangeListener(this);
        // Tab 0 is highlighted before any page exists, matching the pager's first item.
        selectTab(0);
    }

    public View getStoreView() {
        return storeView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * True once the tab pages exist.
     */
    public boolean isInitialized() {
        // Depends on the adapter having a page for the pager's current item, so it is false before
        // the adapter is attached.
        return getCurrentPage() != null;
    }

    public BaseBookStoreFragment getCurrentPage() {
        return adapter.getPage(viewPager.getCurrentItem());
    }

    @Override
    public void onPageShow() {
        if (!adapterSet) {
            adapterSet = true;
            viewPager.setAdapter(adapter);
        }
        BaseBookStoreFragment page = getCurrentPage();
        // A page whose view is not yet created cannot load, so the show is deferred.
        if (page != null && page.getView() != null) {
            page.refreshIfNeeded();
        } else {
            showPending = true;
        }
    }

    @Override
    public void onPageHide() {
        // A deferred show is dropped if the store is hidden before the pages appear.
        showPending = false;
        if (getCurrentPage() != null) {
            getCurrentPage().cancelPendingReload();
        }
    }

    @Override
    public String getTitle() {
        return "书城";
    }

    /**
     * Called by the adapter each time the pager has created its pages; a show that came before the
     * pages existed is carried out now.
     */
    void onPagesUpdated() {
        BaseBookStoreFragment page = getCurrentPage();
        if (showPending && page != null && page.getView() != null) {
            showPending = false;
            page.refreshIfNeeded();
        }
    }

    /**
     * Reloads every tab page that has loaded a page.
     */
    public void refresh() {
        for (int i = 0; i < adapter.getCount(); i++) {
            BaseBookStoreFragment page = adapter.getPage(i);
            // Pages without a created web view are skipped.
            if (page instanceof BookStoreBrowserFragment && ((BookStoreBrowserFragment) page).webView != null) {
                page.onMenuRefresh();
            }
        }
    }

    /**
     * True while the shown tab holds a local placeholder (the blank, error or offline page).
     */
    public boolean needsRefresh() {
        BaseBookStoreFragment page = getCurrentPage();
        if (!(page instanceof BookStoreBrowserFragment) || ((BookStoreBrowserFragment) page).webView == null) {
            return false;
        }
        WebView webView = ((BookStoreBrowserFragment) page).webView.getWebView();
        // An untagged web view never counts as showing a placeholder.
        return webView.getTag() != null && webView.getTag().toString().startsWith(LOCAL_PAGE_PREFIX);
    }

    /**
     * The tab titles follow the tab settings the server sent at login.
     */
    public void update() {
        BookStoreTab[] tabs = BookStoreTab.values();
        for (int i = 0; i < tabs.length; i++) {
            // A null or empty name from the tab settings keeps the constant's own name; strip
            // children are in enum order, as the constructor added them.
            String name = TabConfigManager.getInstance().getTabConfig(tabs[i]).getTabName();
            ((TextView) tabStrip.getChildAt(i)).setText(TextUtils.isEmpty(name) ? tabs[i].name() : name);
        }
    }

    /**
     * The first real page has started loading: the loading cover goes away.
     */
    public void inflateView() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * While paging is off (a page holds the touch), drags stay with the web page.
     */
    public void setPagingEnabled(boolean isOn) {
        // The pager's flag is the inverse of isOn.
        viewPager.setWebViewCanSliding(!isOn);
    }

    private void selectTab(int index) {
        currentIndex = index;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tabView = (TextView) tabStrip.getChildAt(i);
            // The selected tab gets the first colour, all others the second.
            tabView.setTextColor(i == index ? Color.parseColor("#25c4a6") : Color.parseColor("#666666"));
        }
    }

    @Override
    public void onClick(View v) {
        // Only moves the pager; highlighting and refreshing follow in onPageSelected, which
        // ViewPager does not call for a tap on the tab already shown.
        viewPager.setCurrentItem((Integer) v.getTag());
    }

    @Override
    public void onPageSelected(int position) {
        // currentIndex still holds the old tab here because selectTab updates it next, so this
        // lookup must come first.
        BaseBookStoreFragment previous = adapter.getPage(currentIndex);
        if (previous != null) {
            previous.cancelPendingReload();
        }
        selectTab(position);
        BaseBookStoreFragment page = adapter.getPage(position);
        if (page != null) {
            page.refreshIfNeeded();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
