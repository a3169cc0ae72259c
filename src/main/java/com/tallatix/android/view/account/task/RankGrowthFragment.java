/*
 * Shows the user's growth value and level list, with showState switching between three panels:
 * loading, failed and content. onCreateView binds the views. onActivityCreated then inflates the
 * footer and either calls loadData or, when offline, shows the failed panel. loadData submits a
 * RankGrowth request, and its RankGrowthCallback fills the list through the package-visible
 * fields. Tapping the failed panel retries, the declare text opens the level-info page, and the
 * task image opens TaskActivity.
 */
package com.tallatix.android.view.account.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.json.RankGrowth;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.BaseFragment;
import com.tallatix.android.view.account.TaskActivity;
import com.tallatix.android.view.account.adapter.RankGrowthAdapter;
import com.umeng.analytics.MobclickAgent;

public class RankGrowthFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Panel codes for showState; RankGrowthCallback passes the literal values 0 and 1 rather than
	 * these names.
	 */
	private static final int STATE_FAILED = 0;
	private static final int STATE_CONTENT = 1;
	private static final int STATE_LOADING = 2;
	ListView growthListView;
	private View loadingView;
	private View failedView;
	private TextView declareView;
	/**
	 * Set by RankGrowthCallback from the response and used to scroll the list; it stays null until
	 * the first successful load.
	 */
	Integer currentLevel;
	TextView currentGrowthText;
	private ImageView taskImageView;
	private LinearLayout contentLayout;
	View footerView;

	/**
	 * Replaced by a new adapter on each successful load.
	 */
	RankGrowthAdapter adapter = null;

	public static RankGrowthFragment newInstance() {
		RankGrowthFragment fragment = new RankGrowthFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.rank_growth_layout, container, false);
		initViews(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
	}

	private void initFooterView() {
		footerView = View.inflate(getActivity(), R.layout.rank_growth_footerview, null);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The footer must exist before loadData, because the callback adds it to the list on
		// success.
		initFooterView();
		if (CommonUtil.getNetworkInfo().isConnectToNetwork()) {
			loadData();
		} else {
			showState(STATE_FAILED);
		}

	}

	private void loadData() {
		showState(STATE_LOADING);
		RankGrowth request = new RankGrowth();
		UserTaskManager userBookTaskManager = new UserTaskManager();
		userBookTaskManager.submitBean(new RankGrowthCallback(this), request,
				getActivity(), null, false, false, false, true, true); // 提交请求
	}

	private void initViews(View view) {
		contentLayout = (LinearLayout) view.findViewById(R.id.rank_fragment_growth_ll);
		growthListView = (ListView) view.findViewById(R.id.rank_growth_lv);
		loadingView = view.findViewById(R.id.rank_fragment_iv_loading);
		failedView = view.findViewById(R.id.rank_fragment_rl_failed);
		failedView.setOnClickListener(this);
		declareView = (TextView) view.findViewById(R.id.rank_growth_declare);
		declareView.setOnClickListener(this);
		currentGrowthText = (TextView) view.findViewById(R.id.rank_growth_current_tv);
		taskImageView = (ImageView) view.findViewById(R.id.rank_growth_task);
		taskImageView.setOnClickListener(this);
	}

	/**
	 * Hides all three panels first, then shows the one that matches state; an unknown state leaves
	 * every panel hidden.
	 */
	void showState(int state) {
		contentLayout.setVisibility(View.GONE);
		failedView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		switch (state) {
		case STATE_FAILED:
			failedView.setVisibility(View.VISIBLE);
			break;
		case STATE_CONTENT:
			contentLayout.setVisibility(View.VISIBLE);
			break;
		case STATE_LOADING:
			loadingView.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rank_fragment_rl_failed:
			retry();
			break;
		case R.id.rank_growth_declare:
			// Each tap on the declaration text is logged to both Umeng analytics and EventTracker
			// under the same event name.
			MobclickAgent.onEvent(ApplicationData.instance,
					"grade_lv_instruction");
			EventTracker.INSTANCE.trackEvent("grade_lv_instruction", false);
			// Opens the server's level-info page in the pop-up browser.
			AppUiHelper.showActivityMessage(((BaseActivity) getActivity()), CommonUtil.getBaseUrl() + "/android/level/info/");
			break;
		case R.id.rank_growth_task:
		{
			Intent intent= new Intent(getActivity(), TaskActivity.class);
			getActivity().startActivity(intent);
		break;
		}
		default:
			break;
		}
	}

	/**
	 * Called from a tap on the failed panel. It removes any footer left by an earlier load so the
	 * next success can attach it once. It then reloads, or when offline shows the failed panel and
	 * a network-error toast.
	 */
	public void retry() {
		if (growthListView.getFooterViewsCount() != 0) {
			growthListView.removeFooterView(footerView);
		}
		if (CommonUtil.getNetworkInfo().isConnectToNetwork()) {
			loadData();
		} else {
			showState(STATE_FAILED);
			CommonUtil.showToast("网络异常，请检查网络！",
					false);
		}
	}
}
