/*
 * Hosts the three task tabs (growth, daily, weekly) in a ViewPager and keeps the tab badges in
 * step with stored "tab viewed" flags and with task tags fetched from the server. onCreate
 * registers with EventBus and builds the pager, then starts an asynchronous task-tag request whose
 * callback receives this activity. refreshTaskBadges reads pendingTabs and currentTabName to draw
 * icons and dots and pick the starting tab. It then sets pagerReady, and only after that does
 * onPageSelected record tab visits in preferences. EventBus messages and returns from started
 * activities make all three fragments reload their tasks.
 */
package com.tallatix.android.view.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.download.RetrofitProvider;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.common.util.TaskCodeBuilder;
import com.tallatix.android.model.RetrofitResult;
import com.tallatix.android.model.TaskTagBean;
import com.tallatix.android.model.json.EventMessage;
import com.tallatix.android.model.json.result.TaskTagResult;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.account.adapter.TaskPagerAdapter;
import com.tallatix.android.view.account.task.BaseTaskFragment;
import com.tallatix.android.view.account.task.DailyTaskPage;
import com.tallatix.android.view.account.task.TaskGrowthFragment;
import com.tallatix.android.view.account.task.WeeklyTaskFragment;
import com.tallatix.android.view.account.widget.PagerTab;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class TaskActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Tab markers matched as substrings of pendingTabs and currentTabName; the pager index of each
     * tab is the digit in its marker.
     */
    public final static String TAB_GROWTH = "tab0";
    public final static String TAB_DAILY = "tab1";
    public final static String TAB_WEEKLY = "tab2";
    public final static String KEY_SELECTED_TAB = "selected_tab";

    PagerTab pagerTab;
    Context context;
    private ViewPager viewPager;
    private TaskPagerAdapter pagerAdapter;
    String pendingTabs;
    String currentTabName;
    private TaskGrowthFragment growthFragment;
    private DailyTaskPage dailyFragment;
    private WeeklyTaskFragment weeklyFragment;
    public boolean hasReturnedFromActivity = false;
    /**
     * Pager index requested through the launching intent; -1 means none was requested, so
     * currentTabName decides the tab instead.
     */
    private int initialTab = -1;
    /**
     * Only assigned in refreshTaskBadges and not on swipes, so onDestroy marks the tab chosen at
     * setup as viewed.
     */
    private int currentTab = 0;

    /**
     * Stays false until badges and the starting tab are set, so the setCurrentItem calls in
     * refreshTaskBadges are not counted as user visits.
     */
    private boolean pagerReady = false;

    /**
     * Reloads every tab's task list when the refresh string event arrives; any other string event
     * is ignored.
     */
    @Subscribe
    public void onEventMainThread(String event) {
        if(TextUtils.equals("event_refresh_task_data",event)) {
            growthFragment.refreshTasks();
            dailyFragment.refreshTasks();
            weeklyFragment.refreshTasks();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        EventBus.getDefault().post("event_update_refresh_pensoncenter");
        initWindow();
        setContentView(R.layout.task_activity);
        context = TaskActivity.this;
        initViews();
    }

    private void initViews() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, so any extras without this key open
            // the growth tab rather than leaving -1.
            initialTab = bundle.getInt(KEY_SELECTED_TAB);
        }
        pagerTab = (PagerTab) findViewById(R.id.task_pagertab);
        pagerTab.setTabTextColor(0xFF25C4A6, 0xFF222222);
        pagerTab.setIndicatorColor(0xFF25C4A6);
        growthFragment = new TaskGrowthFragment();
        dailyFragment = new DailyTaskPage();
        weeklyFragment = new WeeklyTaskFragment();
        viewPager = (ViewPager) findViewById(R.id.viewpager_task);
        ArrayList<BaseTaskFragment> fragmentsList = new ArrayList<BaseTaskFragment>();
        fragmentsList.clear();
        fragmentsList.add(growthFragment);
        fragmentsList.add(dailyFragment);
        fragmentsList.add(weeklyFragment);// 每周挑战
        // A limit equal to the page count keeps all three fragments alive, so refreshTasks can
        // reach pages that are off screen.
        viewPager.setOffscreenPageLimit(fragmentsList.size());
        // The adapter is built only once; if it already exists, only its data is refreshed and it
        // is not attached again.
        if (pagerAdapter == null) {
            pagerAdapter = new TaskPagerAdapter(getSupportFragmentManager(), fragmentsList, this);
            viewPager.setAdapter(pagerAdapter);
            pagerTab.setViewPager(viewPager);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        pagerTab.setOnPageChangeListener(this);
        loadTaskTags();
        findViewById(R.id.rank_title_back_iv).setOnClickListener(new BackClickListener(this));

        // The default of true makes the first visit clear the stored flag and post the hide event
        // once; later visits skip the block.
        if(PreferenceUtil.getBoolean("user_info_task_new_badge",true)){
            PreferenceUtil.putBoolean("user_info_task_new_badge",false);
            EventBus.getDefault().post("event_hide_task_new_icon");
        }
    }

    /**
     * Sends every known task code as the taskid query and handles the reply asynchronously in
     * TaskTagCallback, which is given this activity.
     */
    private void loadTaskTags() {
        TaskTagBean mBean = new TaskTagBean();
        mBean.setTaskId(TaskCodeBuilder.getInstance().getAllTaskCodes());

        RetrofitProvider mRetrofitProvider = new RetrofitProvider();
        Retrofit mRetrofit = mRetrofitProvider.createRetrofit(mBean);
        TaskTagService service = mRetrofit.create(TaskTagService.class);
        Call<RetrofitResult<TaskTagResult>> call = service.getTaskTags(mBean.getTaskId());
        call.enqueue(new TaskTagCallback(this));
    }

    /**
     * Precondition: pendingTabs and currentTabName must be non-null, since contains and equals are
     * called on them without checks.
     */
    final void refreshTaskBadges() {
        // Users with the oldUser flag get both a per-tab icon (on until that tab's viewed flag is
        // stored) and a dot; other users get dots only and icons reset.
        if (PreferenceUtil.getBoolean(PreferenceUtil.buildKey("oldUser"), false)) {//老用户
            System.out.println("taskActivity 老用户");
            if (PreferenceUtil.getBoolean(PreferenceUtil.buildKey(PreferenceUtil.GROWTH_TAB_VIEWED), false)) {// 成长任务
                pagerTab.setGrowrthTaskIcon(growthFragment.badgeOff());
            } else {
                pagerTab.setGrowrthTaskIcon(growthFragment.badgeOn());
            }

            // Plain substring test: with pendingTabs "tab0tab2", the growth and weekly dots turn
            // on and the daily dot turns off.
            if (pendingTabs.contains(TAB_GROWTH)) {
                pagerTab.setGrowrthTaskDot(growthFragment.badgeOn());
            } else {
                pagerTab.setGrowrthTaskDot(growthFragment.badgeOff());
            }

            if (PreferenceUtil.getBoolean(PreferenceUtil.buildKey(PreferenceUtil.DAILY_TAB_VIEWED), false)) {// 每日任务
                pagerTab.setEverydayTaskIcon(dailyFragment.badgeOff());
            } else {
                pagerTab.setEverydayTaskIcon(dailyFragment.badgeOn());
            }

            if (pendingTabs.contains(TAB_DAILY)) {
                pagerTab.setEverydayTaskDot(dailyFragment.badgeOn());
            } else {
                pagerTab.setEverydayTaskDot(dailyFragment.badgeOff());
            }

            if (PreferenceUtil.getBoolean(PreferenceUtil.buildKey(PreferenceUtil.WEEKLY_TAB_VIEWED), false)) {// 每周挑战
                pagerTab.setWeeklyTaskIcon(weeklyFragment.badgeOff());
            } else {
                pagerTab.setWeeklyTaskIcon(weeklyFragment.badgeOn());
            }

            if (pendingTabs.contains(TAB_WEEKLY)) {
                pagerTab.setWeeklyTaskDot(weeklyFragment.badgeOn());
            } else {
                pagerTab.setWeeklyTaskDot(weeklyFragment.badgeOff());
            }
        } else {
            // Dots follow pendingTabs exactly as in the branch above; resetTaskIcons then handles
            // the icons instead of the viewed flags.
            System.out.println("noFinish显示红点");
            if (pendingTabs.contains(TAB_GROWTH)) {// 成长任务
                pagerTab.setGrowrthTaskDot(growthFragment.badgeOn());
            } else {
                pagerTab.setGrowrthTaskDot(growthFragment.badgeOff());
            }

            if (pendingTabs.contains(TAB_DAILY)) {// 每日任务
                pagerTab.setEverydayTaskDot(dailyFragment.badgeOn());
            } else {
                pagerTab.setEverydayTaskDot(dailyFragment.badgeOff());
            }

            if (pendingTabs.contains(TAB_WEEKLY)) {// 每周挑战
                pagerTab.setWeeklyTaskDot(weeklyFragment.badgeOn());
            } else {
                pagerTab.setWeeklyTaskDot(weeklyFragment.badgeOff());
            }
            pagerTab.resetTaskIcons();
        }
        // An explicit initialTab wins. Otherwise tab0 selects page 0 and tab1 selects page 1,
        // while any other name leaves the pager and currentTab unchanged.
        if (initialTab != -1) {
            viewPager.setCurrentItem(initialTab, false);
            currentTab = initialTab;
        } else {
            if (this.currentTabName.equals(TAB_GROWTH)) {
                viewPager.setCurrentItem(0, false);
                currentTab = 0;
            } else if (this.currentTabName.equals(TAB_DAILY)) {
                viewPager.setCurrentItem(1, false);
                currentTab = 1;
            }
        }
        pagerReady = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set by both startActivityForResult overrides and is not cleared here, so
        // every later resume reloads all three fragments.
        if (hasReturnedFromActivity) {
            growthFragment.refreshTasks();
            dailyFragment.refreshTasks();
            weeklyFragment.refreshTasks();
        }
    }

    /**
     * Both overloads set the flag, so a return from any activity started for a result triggers the
     * reload in onResume.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        hasReturnedFromActivity = true;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        hasReturnedFromActivity = true;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post("event_checkin_text_reset");
        // Only indexes 0 and 1 are recorded. When currentTab is 2, the weekly flag is written only
        // through onPageSelected.
        try {
            if (currentTab == 0) {
                PreferenceUtil.putBoolean(PreferenceUtil.buildKey(PreferenceUtil.GROWTH_TAB_VIEWED), true);
            } else if (currentTab == 1) {
                PreferenceUtil.putBoolean(PreferenceUtil.buildKey(PreferenceUtil.DAILY_TAB_VIEWED), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Retrofit interface for the tag request; the task codes go in the taskid query parameter.
     */
    private interface TaskTagService {
        @GET("/ci/user/task/getInitTaskTag")
        Call<RetrofitResult<TaskTagResult>> getTaskTags(@Query("taskid") String taskId);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Once pagerReady is set, selecting a page turns off its icon and stores its viewed flag. When
     * all three flags are stored, ALL_TABS_VIEWED is set, and later selections return at once.
     */
    @Override
    public void onPageSelected(int position) {
        try {
            if (!pagerReady) {
                return;
            }
            if(PreferenceUtil.getBoolean(PreferenceUtil.buildKey(PreferenceUtil.ALL_TABS_VIEWED), false)){
                return;
            }
            switch (position) {
                case 0:
                    pagerTab.setGrowrthTaskIcon(growthFragment.badgeOff());
                    PreferenceUtil.putBoolean(PreferenceUtil.buildKey(PreferenceUtil.GROWTH_TAB_VIEWED), true);
                    break;
                case 1:
                    pagerTab.setEverydayTaskIcon(dailyFragment.badgeOff());
                    PreferenceUtil.putBoolean(PreferenceUtil.buildKey(PreferenceUtil.DAILY_TAB_VIEWED), true);
                    break;
                case 2:
                    pagerTab.setWeeklyTaskIcon(weeklyFragment.badgeOff());
                    PreferenceUtil.putBoolean(PreferenceUtil.buildKey(PreferenceUtil.WEEKLY_TAB_VIEWED), true);
                    break;
            }
                // Reads the three flags again after the write above, so the tab just selected
                // counts toward the all-viewed check.
                boolean growthBadge = PreferenceUtil.getBoolean(PreferenceUtil.buildKey(PreferenceUtil.GROWTH_TAB_VIEWED), false);
                boolean dailyTaskBadge = PreferenceUtil.getBoolean(PreferenceUtil.buildKey(PreferenceUtil.DAILY_TAB_VIEWED), false);
                boolean weeklyTaskBadge = PreferenceUtil.getBoolean(PreferenceUtil.buildKey(PreferenceUtil.WEEKLY_TAB_VIEWED), false);

                if (growthBadge && dailyTaskBadge && weeklyTaskBadge) {
                    PreferenceUtil.putBoolean(PreferenceUtil.buildKey(PreferenceUtil.ALL_TABS_VIEWED), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 更新标签上的红点状态
    @Subscribe
    public void onEventMainThread(EventMessage message) {
        // Only this message id changes badges: arg1 gives the tab index and the flag gives the
        // visibility.
        if (message.getId() == 24577) {
            int tabIndex = message.getArg1();
            boolean isVisible = message.getFlag();
            pagerTab.setBadgeVisibility(tabIndex, isVisible);
        }
    }

}
