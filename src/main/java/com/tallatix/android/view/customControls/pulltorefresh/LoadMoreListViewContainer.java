/*
 * Finds its ListView child on inflate and appends a hidden, unselectable text footer to it. It
 * watches view-tree scrolls while attached. When the last row is reached and more pages are
 * expected, it calls the LoadMoreHandler, passing itself as the RefreshListener. updateLoadMore
 * then ends that load and sets the footer text. The loading flag keeps a second request from
 * starting before the first one reports back.
 */
package com.tallatix.android.view.customControls.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tallatix.android.common.util.CommonUtil;

/**
 * Holds a ListView and asks its LoadMoreHandler for the next page once the last row shows.
 */
public class LoadMoreListViewContainer extends LinearLayout implements RefreshListener,
        ViewTreeObserver.OnScrollChangedListener {
    private ListView listView;
    private TextView footerView;
    private LoadMoreHandler loadMoreHandler;
    /**
     * Starts false, so nothing loads until the first updateLoadMore reports more data.
     */
    private boolean hasMore;
    private boolean loading;

    public LoadMoreListViewContainer(Context context) {
        super(context);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // If several children are ListViews, the last one is kept.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ListView) {
                listView = (ListView) getChildAt(i);
            }
        }
        footerView = new TextView(getContext());
        footerView.setGravity(Gravity.CENTER);
        footerView.setTextColor(Color.GRAY);
        footerView.setHeight(CommonUtil.dpToPx(44));
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        // Stays hidden until the first updateLoadMore call shows it for a non-empty result.
        footerView.setVisibility(GONE);
        // A null data object and false make the footer row unselectable.
        listView.addFooterView(footerView, null, false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener sees every scroll in the window; it is removed on detach so a detached
        // container is no longer called.
        getViewTreeObserver().addOnScrollChangedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(this);
        super.onDetachedFromWindow();
    }

    public void setLoadMoreHandler(LoadMoreHandler handler) {
        loadMoreHandler = handler;
    }

    @Override
    public void updateLoadMore(boolean emptyResult, boolean hasMore) {
        // Clearing the flag lets the next scroll to the end ask for another page.
        loading = false;
        this.hasMore = hasMore;
        footerView.setVisibility(emptyResult ? GONE : VISIBLE);
        footerView.setText(hasMore ? "上拉加载更多" : "没有更多了");
    }

    @Override
    public void onScrollChanged() {
        // getCount() includes the footer row, so the last position is the footer's. The check
        // fires when that row is reached, and at most once per load because of the loading flag.
        if (hasMore && !loading && loadMoreHandler != null && listView.getCount() > 0
                && listView.getLastVisiblePosition() >= listView.getCount() - 1) {
            loading = true;
            footerView.setText("正在加载…");
            loadMoreHandler.onLoadMore(this);
        }
    }
}
