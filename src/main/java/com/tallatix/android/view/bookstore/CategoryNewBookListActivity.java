/*
 * Shows a category's new-book list with pull-to-refresh and load-more, without the filter panel of
 * CategoryBookListActivity. onCreate reads the category id and title, then asks
 * CategoryNewListLoader for the list; results come back through onFirstLoaded, which replaces the
 * adapter's books, and onMoreLoaded, which appends them. currentPage and sumPage are taken from
 * each response and decide whether load-more stays offered.
 */
package com.tallatix.android.view.bookstore;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.json.CategoryNewListBean;
import com.tallatix.android.model.json.EventMessage;
import com.tallatix.android.model.json.result.CategoryListData;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.bookstore.adapter.CategoryNewBookAdapter;
import com.tallatix.android.view.bookstore.category.BookListCallback;
import com.tallatix.android.view.bookstore.category.CategoryNewListLoader;
import com.tallatix.android.view.customControls.pulltorefresh.LoadMoreHandler;
import com.tallatix.android.view.customControls.pulltorefresh.LoadMoreListViewContainer;
import com.tallatix.android.view.customControls.pulltorefresh.PtrClassicFrameLayout;
import com.tallatix.android.view.customControls.pulltorefresh.PtrFrameLayout;
import com.tallatix.android.view.customControls.pulltorefresh.PtrHandler;
import com.tallatix.android.view.customControls.pulltorefresh.PtrHandlerUtil;
import com.tallatix.android.view.customControls.pulltorefresh.RefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 新书列表
 */
public class CategoryNewBookListActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, BookListCallback, PtrHandler, LoadMoreHandler {
    public static final String TITLE_EXTRA = "category_book_list_title";
    /**
     * The id key differs from CategoryBookListActivity's, while TITLE_EXTRA holds the same string
     * as that class's key.
     */
    public static final String NEW_ID_EXTRA = "category_new_book_list_id";
    private View loadFailLayout;
    private View loadingLayout;
    private ListView listView;

    private PtrClassicFrameLayout ptrLayout;
    private LoadMoreListViewContainer loadMoreContainer;

    private CategoryNewListLoader presenter;
    private CategoryNewBookAdapter adapter;
    private String categoryId;
    private int sumPage;
    private int currentPage = 1;
    private long lastClickTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_category_new_book_list);

        // Views and the loader must exist before the first request, because the results are
        // rendered into them.
        initViews();
        //加载新书列表
        presenter.loadCategoryNewList(categoryId);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        categoryId = getIntent().getStringExtra(CategoryNewBookListActivity.NEW_ID_EXTRA);
        // Reads the title through CategoryBookListActivity's constant, which has the same value as
        // this class's TITLE_EXTRA.
        String title = getIntent().getStringExtra(CategoryBookListActivity.TITLE_EXTRA);

        presenter = new CategoryNewListLoader(this, this);
        adapter = new CategoryNewBookAdapter(this);
        loadFailLayout = findViewById(R.id.td_loading_fail_ll);
        loadingLayout = findViewById(R.id.td_loading_ll);
        TextView titleTv = (TextView) findViewById(R.id.tv_title);
        View layout = findViewById(R.id.titlebar);
        listView = (ListView) findViewById(R.id.category_details_listview);
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.pull_to_refresh_layout);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view);

        findViewById(R.id.btn_back).setOnClickListener(this);
        loadFailLayout.setOnClickListener(this);
        layout.setOnClickListener(this);

        listView.setOnItemClickListener(this);
        ptrLayout.setPtrHandler(this);
        loadMoreContainer.setLoadMoreHandler(this);

        listView.setAdapter(adapter);
        titleTv.setText(title);
    }

    private void refreshLoadMore() {
        // Load-more stays available while currentPage is below sumPage, e.g. page 3 of 4 allows
        // one more page.
        loadMoreContainer.updateLoadMore(adapter.isEmpty(), currentPage < sumPage);
    }

    /**
     * Both status layouts are hidden and the page counters are overwritten from the response
     * before the adapter changes.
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

    private void cancelListTouch() {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_CANCEL, 0, 0, 0);
        listView.dispatchTouchEvent(e);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar: { // 点击标题回到顶端
                long clickTime = System.currentTimeMillis();
                // A second tap within 300 ms of the previous one cancels any touch in progress and
                // jumps to the top.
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
            case R.id.td_loading_fail_ll: //加载失败
                // Retries with no network check, unlike the category list screen.
                onRefreshBegin(ptrLayout);
                break;
            default:
                CommonUtil.log("bookapp", "ID Missing");
                break;
        }
    }

    @Override
    public void onMoreLoaded(Object data) {
        if (data instanceof CategoryNewListBean) {
            ptrLayout.refreshComplete();
            CategoryNewListBean listBean = (CategoryNewListBean) data;
            // Appended pages also end any running pull-to-refresh.
            renderData(listBean.getData(), false);
            refreshLoadMore();
        }
    }

    @Override
    public void onLoadMore(RefreshListener refreshListener) {
        // currentPage moves forward only when the response is rendered, so a failed request leaves
        // it unchanged.
        presenter.loadCategoryNewList(categoryId, currentPage + 1, false);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        return PtrHandlerUtil.checkContentCanBePulled(ptrFrameLayout, listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        currentPage = 1;
        // Reloads through the single-argument call, the same one onCreate uses, rather than the
        // paged overload used by load-more.
        presenter.loadCategoryNewList(categoryId);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        openUrl(adapter.getBook(position).getUrl());
    }

    @Subscribe
    public void onEventMainThread(EventMessage message) {
    }

    @Override
    public void onFirstLoaded(Object data) {
        if (data instanceof CategoryNewListBean) {
            // Only new-list results are rendered; other result types are ignored.
            ptrLayout.refreshComplete();
            CategoryNewListBean listBean = (CategoryNewListBean) data;
            renderData(listBean.getData(), true);
            refreshLoadMore();
        }
    }

    @Override
    public void onLoadFailed(int kind) {
        // Ends any pull-to-refresh and shows the failure layout, which triggers onRefreshBegin
        // when tapped.
        ptrLayout.refreshComplete();
        loadingLayout.setVisibility(View.INVISIBLE);
        loadFailLayout.setVisibility(View.VISIBLE);
    }

}
