/*
 * Wraps a ListView in a pull-to-refresh frame and acts as both the frame's refresh handler and the
 * list's scroll listener. A pull at the top becomes onRefresh, and reaching the footer becomes
 * onLoadMore. The flags loadingMore and noMore are shared by both paths: they keep requests from
 * overlapping or repeating, and the footer text follows them. The owner answers each request with
 * onRefreshComplete, onLoadMoreComplete or setNoMore; until then loadingMore stays set and no
 * further load starts.
 */
package com.tallatix.android.view.listPage.customControls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.view.customControls.pulltorefresh.PtrClassicFrameLayout;
import com.tallatix.android.view.customControls.pulltorefresh.PtrFrameLayout;
import com.tallatix.android.view.customControls.pulltorefresh.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A ListView that refreshes when pulled down and loads more when scrolled to its end. Theme 6 is
 * the night colours; theme -1 marks a placeholder list, which neither refreshes nor loads more.
 */
public class TDListView extends PtrClassicFrameLayout implements PtrHandler, AbsListView.OnScrollListener {
    private final ListView listView;
    private final TextView footerView;
    private OnPullToRefreshListener listener;
    private boolean loadingMore;
    private boolean noMore;
    private int theme;

    public TDListView(Context context) {
        this(context, null);
    }

    public TDListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setHeight(CommonUtil.dpToPx(44));
        // The footer cannot be selected, so taps on it reach no item listener; it still counts in
        // totalItemCount in onScroll.
        listView.addFooterView(footerView, null, false);
        listView.setOnScrollListener(this);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPtrHandler(this);
        setTheme(0);
    }

    public interface OnPullToRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    public void setPullToRefreshListener(OnPullToRefreshListener listener) {
        this.listener = listener;
    }

    public ListView getListView() {
        return listView;
    }

    /** Set with each new list, which may load more until told otherwise. */
    public void setTheme(int theme) {
        this.theme = theme;
        noMore = false;
        int textColor = theme == 6 ? Color.parseColor("#646464") : Color.GRAY;
        headerText.setTextColor(textColor);
        footerView.setTextColor(textColor);
        listView.setDivider(new ColorDrawable(theme == 6 ? Color.parseColor("#2a2b30") : Color.parseColor("#e5e5e5")));
        listView.setDividerHeight(1);
        updateFooter();
    }

    public void onRefreshComplete() {
        // A refresh starts the list over, so an earlier end-of-data state no longer holds.
        noMore = false;
        refreshComplete();
        updateFooter();
    }

    public void onLoadMoreComplete() {
        loadingMore = false;
        updateFooter();
    }

    public void setNoMore() {
        noMore = true;
        // Clearing loadingMore as well lets setNoMore also end a pending load request.
        loadingMore = false;
        updateFooter();
    }

    public void setRefreshTime() {
        // HH gives the time in 24-hour form.
        refreshTime = "上次更新：" + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
        onStateChanged(STATE_IDLE);
    }

    private void updateFooter() {
        footerView.setVisibility(theme == -1 ? View.GONE : View.VISIBLE);
        // noMore is tested first, so the end text shows even if a load was still flagged.
        footerView.setText(noMore ? "没有更多了" : loadingMore ? "正在加载…" : "上拉加载更多");
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A refresh is allowed only when the list cannot scroll further up and no load is running,
        // so the two kinds of request do not overlap from this side.
        return listener != null && theme != -1 && !loadingMore && !listView.canScrollVertically(-1);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        listener.onRefresh();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The footer is the last row, so seeing it means the end of the list is reached.
        if (listener != null && theme != -1 && !noMore && !loadingMore && !isRefreshing()
                && totalItemCount > listView.getFooterViewsCount() + listView.getHeaderViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Set before calling out, so further scroll callbacks during the same fling do not
            // fire again. Example: a list holding only the footer has totalItemCount 1, which is
            // not more than 1 + 0, so an empty list never triggers a load.
            loadingMore = true;
            updateFooter();
            listener.onLoadMore();
        }
    }
}
