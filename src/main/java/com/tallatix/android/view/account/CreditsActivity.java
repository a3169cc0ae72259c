/*
 * On creation it requests the score summary and the first page of history through UserTaskManager.
 * Each request gets its own callback class built with this activity. pageIndex, isLastPage and
 * creditsList are the paging state shared by those callbacks and the pull-to-refresh handlers:
 * refresh resets them and repeats both requests, while load-more either asks for the next page or
 * tells the list there is no more. The mall button requests a CreditsUrl through
 * CreditsUrlCallback. openUrl launches the mall page with a listener that points back here.
 */
package com.tallatix.android.view.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.model.json.CreditsDetail;
import com.tallatix.android.model.json.CreditsList;
import com.tallatix.android.model.json.CreditsUrl;
import com.tallatix.android.model.json.result.CreditsListResultInfo;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.account.adapter.CreditsAdapter;
import com.tallatix.android.view.listPage.customControls.TDListView;

import java.util.List;

/**
 * The user's points: the score summary, the paged income history and the way into the points mall.
 */
public class CreditsActivity extends BaseActivity implements View.OnClickListener, TDListView.OnPullToRefreshListener {

    TextView usableScoreText;
    TextView expiringScoreText;
    TextView expiringDateText;
    View loadingView;
    View errorView;
    View contentView;
    TDListView pullListView;
    CreditsAdapter creditsAdapter;
    List<CreditsListResultInfo> creditsList;
    /** The next page to request, from 1. */
    int pageIndex = 1;
    /** Whether the last page has come; each answer tells. */
    boolean isLastPage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.credits_activity);
        findViewById(R.id.credits_back_iv).setOnClickListener(this);
        findViewById(R.id.credits_mall_btn).setOnClickListener(this);
        usableScoreText = (TextView) findViewById(R.id.credits_usable_tv);
        expiringScoreText = (TextView) findViewById(R.id.credits_expiring_tv);
        expiringDateText = (TextView) findViewById(R.id.credits_expiring_date_tv);
        loadingView = findViewById(R.id.credits_loading);
        errorView = findViewById(R.id.credits_failed);
        // The failure view doubles as the retry button.
        errorView.setOnClickListener(this);
        contentView = findViewById(R.id.credits_list_content);
        pullListView = (TDListView) findViewById(R.id.credits_listview);
        pullListView.setPullToRefreshListener(this);
        loadCreditsDetail(false);
        loadCreditsList();
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.credits_back_iv:
                finish();
                break;
            case R.id.credits_mall_btn:
                new UserTaskManager().submitBean(new CreditsUrlCallback(this), new CreditsUrl(), this,
                        "加载中...", true, true, false, true, true);
                break;
            // Retry reloads only the list, at the current pageIndex, and not the score summary.
            // The loading view is shown first so the user sees progress.
            case R.id.credits_failed:
                loadingView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                loadCreditsList();
                break;
            default:
                break;
        }
    }

    /**
     * With refreshScore the new usable score is also written into the cached user info.
     */
    void loadCreditsDetail(boolean refreshScore) {
        new UserTaskManager().submitBean(new CreditsDetailCallback(this, refreshScore), new CreditsDetail(), this, null,
                false, false, false, true, true);
    }

    private void loadCreditsList() {
        CreditsList request = new CreditsList();
        request.setPage(pageIndex);
        new UserTaskManager().submitBean(new CreditsListCallback(this), request, this, null,
                false, false, false, true, true);
    }

    /**
     * Opens the points mall page; its refresh requests come back to this screen.
     */
    @Override
    public void openUrl(String url) {
        // The listener is stored statically before the start, because CreditsDuiBaActivity reads
        // it in its onCreate; a later openUrl replaces it.
        CreditsDuiBaActivity.creditsListener = new CreditsWebViewCallback(this);
        Intent intent = new Intent(this, CreditsDuiBaActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // The pull indicator closes at once rather than when data arrives. pageIndex goes back to
        // 1 and creditsList to null, so the next request asks for page 1 with no old list held.
        pullListView.onRefreshComplete();
        pageIndex = 1;
        creditsList = null;
        loadCreditsDetail(false);
        loadCreditsList();
    }

    @Override
    public void onLoadMore() {
        if (isLastPage) {
            pullListView.setNoMore();
        } else {
            loadCreditsList();
        }
    }
}
