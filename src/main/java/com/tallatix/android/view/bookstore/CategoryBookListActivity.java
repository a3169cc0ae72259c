/*
 * Shows one category's books as a paged list with pull-to-refresh, load-more and a collapsible
 * filter panel. onCreate reads the category id and title from the Intent, then asks
 * CategoryListLoader for the filter data and the first page; results return through the
 * BookListCallback methods, where onFirstLoaded replaces the list and onMoreLoaded appends to it.
 * currentPage and sumPage come from the last response and decide whether more pages can load.
 * Filter changes arrive as EventBus messages that replace listParams and restart from page 1, and
 * the title bar, back button and failure layout are handled in onClick.
 */
package com.tallatix.android.view.bookstore;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.json.CategoryBookBean;
import com.tallatix.android.model.json.CategoryFilterBean;
import com.tallatix.android.model.json.CategoryListBean;
import com.tallatix.android.model.json.CategoryListParams;
import com.tallatix.android.model.json.EventMessage;
import com.tallatix.android.model.json.result.CategoryListData;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.bookstore.adapter.CategoryBookAdapter;
import com.tallatix.android.view.bookstore.category.BookListCallback;
import com.tallatix.android.view.bookstore.category.CategoryListLoader;
import com.tallatix.android.view.bookstore.widget.FilterView;
import com.tallatix.android.view.customControls.ExtendedLayout;
import com.tallatix.android.view.customControls.ObservableListView;
import com.tallatix.android.view.customControls.pulltorefresh.LoadMoreHandler;
import com.tallatix.android.view.customControls.pulltorefresh.LoadMoreListViewContainer;
import com.tallatix.android.view.customControls.pulltorefresh.PtrClassicFrameLayout;
import com.tallatix.android.view.customControls.pulltorefresh.PtrFrameLayout;
import com.tallatix.android.view.customControls.pulltorefresh.PtrHandler;
import com.tallatix.android.view.customControls.pulltorefresh.PtrHandlerUtil;
import com.tallatix.android.view.customControls.pulltorefresh.RefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/*
* 分类书籍列表
* */
public class CategoryBookListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, BookListCallback, ObservableListView.ScrollCallbacks, PtrHandler, LoadMoreHandler {
    /**
     * Intent extra keys the launcher must set; the id is used both for the initial loads and for
     * the filter view.
     */
    public static final String TITLE_EXTRA = "category_book_list_title";
    public static final String ID_EXTRA = "category_book_list_id";
    private View emptyLayout;
    private View loadingLayout;
    private View loadFailLayout;
    private ImageView menuIcon;
    private ObservableListView listView;
    private ExtendedLayout extendedLayout;
    private FrameLayout filterContainer;

    private CategoryListParams listParams;
    private CategoryListLoader presenter;
    private CategoryBookAdapter adapter;

    private PtrClassicFrameLayout ptrLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private FilterView filterView;

    private String categoryId;
    private int sumPage;
    /**
     * Updated only when a response arrives in renderData, never when a request is sent.
     */
    private int currentPage = 1;
    /**
     * Time of the previous title tap, compared with the next tap to detect a double tap.
     */
    private long lastClickTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any load starts and unregistered in onDestroy, so filter events reach
        // this activity only while it exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_category_details);

        initViews();
        //加载数据
        presenter.loadCategoryFilter(categoryId);
        presenter.loadCategoryList(categoryId, currentPage);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        categoryId = getIntent().getStringExtra(CategoryBookListActivity.ID_EXTRA);
        String title = getIntent().getStringExtra(CategoryBookListActivity.TITLE_EXTRA);
        // Starts from the category id alone; onEventMainThread replaces it with the parameters
        // carried by a filter event.
        listParams = new CategoryListParams(categoryId);

        presenter = new CategoryListLoader(this, this);
        adapter = new CategoryBookAdapter(this);
        loadFailLayout = findViewById(R.id.td_loading_fail_ll);
        loadingLayout = findViewById(R.id.td_loading_ll);
        emptyLayout = findViewById(R.id.empty_layout);
        TextView titleTv = (TextView) findViewById(R.id.tv_title);
        View layout = findViewById(R.id.layout_title);
        menuIcon = (ImageView) findViewById(R.id.tv_menu);
        listView = (ObservableListView) findViewById(R.id.category_details_listview);
        extendedLayout = (ExtendedLayout) findViewById(R.id.extended_layout);
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.pull_to_refresh_layout);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view);
        filterContainer = (FrameLayout) findViewById(R.id.filter_view);

        findViewById(R.id.btn_back).setOnClickListener(this);
        loadFailLayout.setOnClickListener(this);
        menuIcon.setOnClickListener(this);
        layout.setOnClickListener(this);

        listView.setScrollViewCallbacks(this); //为ListView注册onScroll事件
        listView.setOnItemClickListener(this);
        ptrLayout.setPtrHandler(this);
        loadMoreContainer.setLoadMoreHandler(this);

        listView.setAdapter(adapter);
        titleTv.setText(title);
        // The filter button stays hidden until filter data arrives in onFirstLoaded.
        menuIcon.setVisibility(View.GONE);

        initFilterView();
    }

    /*
    * init FilterView
    * */
    private void initFilterView() {
        filterView = new FilterView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        filterView.setLayoutParams(params);
        filterContainer.addView(filterView);
    }

    private void refreshLoadMore() {
        // More pages are offered while currentPage is below sumPage, e.g. page 2 of 5 allows
        // load-more but page 5 of 5 does not.
        loadMoreContainer.updateLoadMore(adapter.isEmpty(), currentPage < sumPage);
    }

    /**
     * Hides both the loading and failure layouts, records the server's page and page count, and
     * either replaces the adapter's books on a first page or appends them.
     */
    private void renderData(CategoryListData data, boolean isFirstPage) {
        loadingLayout.setVisibility(View.INVISIBLE);
        loadFailLayout.setVisibility(View.INVISIBLE);
        currentPage = data.getPage();
        sumPage = data.getSumPage();
        if (isFirstPage) {
            adapter.setData(data.getBookList());
        } else {
            adapter.appendData(data.getBookList());
        }
    }

    private void trackEvent(String eventId) {
        MobclickAgent.onEvent(ApplicationData.instance, eventId);
        EventTracker.INSTANCE.trackEvent(eventId, false);
    }

    private void cancelListTouch() {
        // A synthetic ACTION_CANCEL makes the list drop any touch gesture in progress before it is
        // scrolled or the filter panel toggles.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_CANCEL, 0, 0, 0);
        listView.dispatchTouchEvent(e);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title: { // 点击标题回到顶端
                long clickTime = System.currentTimeMillis();
                // Two taps within 300 ms jump to the top; lastClickTime is updated on every tap,
                // so each tap is timed against the one before it.
                if(clickTime - lastClickTime < 300) {
                    cancelListTouch();
                    listView.setSelectionAfterHeaderView();
                }
                lastClickTime = clickTime;
            }
                break;
            case R.id.btn_back: //返回上一页
                finish();
                break;
            case R.id.tv_menu: //筛选按钮
                cancelListTouch();
                extendedLayout.toggle();
                trackEvent("bookstore_catalog_cataloglist_FilterButton");
                break;
            case R.id.td_loading_fail_ll: //加载失败
                // Retries only when the network is up; offline, it just shows a toast and leaves
                // the failure layout visible.
                if (CommonUtil.getNetworkInfo().isConnectToNetwork()) {
                    onRefreshBegin(ptrLayout);
                } else {
                    CommonUtil.showToast("网络异常，请检查网络！", false);
                }
                break;
            default:
                CommonUtil.log("bookapp", "ID Missing");
                break;
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging,
            ObservableListView.ScrollDirection scrollDirection) {
        // Scrolling up closes an open filter panel so it doesn't cover the list.
        if (scrollDirection == ObservableListView.ScrollDirection.UP && extendedLayout.isExpanded()) {
            extendedLayout.collapse();
        }
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ObservableListView.ScrollDirection scrollDirection) {
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // Pull-to-refresh starts only when the list can be pulled at its top and the filter panel
        // is closed.
        return PtrHandlerUtil.checkContentCanBePulled(ptrFrameLayout, listView, header)
                && extendedLayout.isCollapsed();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) { //刷新书籍列表，筛选数据未加载时一并加载
        // Resets to page 1 and requests the list with the first-page flag; filter data is
        // requested again only when the filter view has none yet.
        currentPage = 1;
        if(filterView.isDataLoaded()) { //判断筛选数据是否加载
            presenter.loadCategoryList(listParams, currentPage, true);
        } else {
            presenter.loadCategoryFilter(categoryId);
            presenter.loadCategoryList(listParams, currentPage, true);
        }

    }

    @Override
    public void onLoadMore(RefreshListener refreshListener) {
        // Asks for the page after the current one; currentPage advances only when onMoreLoaded
        // renders the response.
        presenter.loadCategoryList(listParams, currentPage + 1, false);
    }

    @Override
    public void onMoreLoaded(Object data) {
        // Only list results are handled here; anything else is ignored.
        if (data instanceof CategoryListBean) {
            ptrLayout.refreshComplete();
            CategoryListBean listBean = (CategoryListBean) data;
            renderData(listBean.getData(), false);
            refreshLoadMore();
        }
    }

    @Override
    public void onFirstLoaded(Object data) {
        // Filter data binds to the filter view and reveals the filter button; list data replaces
        // the adapter's books.
        if (data instanceof CategoryFilterBean) {
            CategoryFilterBean filterBean = (CategoryFilterBean) data;
            filterView.bindData(filterBean.getData(), categoryId);
            menuIcon.setVisibility(View.VISIBLE);
        } else if (data instanceof CategoryListBean) {
            ptrLayout.refreshComplete();
            CategoryListBean listBean = (CategoryListBean) data;
            List<CategoryBookBean> books = listBean.getData().getBookList();
            renderData(listBean.getData(), true);
            refreshLoadMore();
            // The empty layout is shown only when the first page has zero books.
            emptyLayout.setVisibility(books.size() > 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onLoadFailed(int kind) {
        // Ends any pull-to-refresh and shows the failure layout, which retries through onClick
        // when tapped.
        ptrLayout.refreshComplete();
        loadingLayout.setVisibility(View.INVISIBLE);
        loadFailLayout.setVisibility(View.VISIBLE);
    }

    //筛选条件变化时，按新的排序刷新书籍列表
    @Subscribe
    public void onEventMainThread(EventMessage message) {
        // Acts on message id 8193 only while the filter panel is open; the event must carry a
        // CategoryListParams, whose sort type is passed to the adapter before reloading page 1.
        if (8193 == message.getId()) {
            if (extendedLayout.isExpanded()) {
                listParams = (CategoryListParams) message.getObj();
                adapter.setSortType(listParams.sorttype);
                onRefreshBegin(ptrLayout);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Opens the tapped book's URL through the inherited openUrl.
        openUrl(adapter.getBook(position).getUrl());
    }

}
