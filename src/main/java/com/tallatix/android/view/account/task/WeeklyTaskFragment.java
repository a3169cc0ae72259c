/*
 * Shows the weekly task list in a ListView and lets the user claim rewards. fetchTasks requests
 * the list with the weekly task codes, and TaskListCallback fills the shared tasks list.
 * TaskAdapter and TaskViewHolder draw each task by its status: 0 claimable, 1 in progress, 2
 * claimed. A claim passes through ClaimClickListener and ClaimCallback; moveTaskToEnd then
 * collapses the row, and TaskAnimationListener moves the task to the end. The helper classes reach
 * the same list, adapter and views through this fragment, and isLoading together with isFastClick
 * keeps claims from overlapping.
 */
package com.tallatix.android.view.account.task;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.download.RetrofitProvider;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.common.util.TaskCodeBuilder;
import com.tallatix.android.model.RetrofitResult;
import com.tallatix.android.model.json.TaskBean;
import com.tallatix.android.model.json.TaskGet;
import com.tallatix.android.model.json.result.TaskData;
import com.tallatix.android.view.customControls.ProgressButton;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 每周任务 Fragment
 */
public class WeeklyTaskFragment extends BaseTaskFragment {

    /**
     * Created once in loadTasks and reused on later loads.
     */
    TaskAdapter adapter;
    /**
     * Shown by TaskListCallback on error and hidden by fetchTasks; a click on it retries through
     * RetryClickListener.
     */
    View failView;
    /**
     * Shown by fetchTasks and hidden by TaskListCallback when the request ends.
     */
    View loadingView;
    /**
     * True from the start of a collapse animation until ResetFlagRunnable runs; claim clicks are
     * ignored while it is set. fetchTasks sets it back to false.
     */
    boolean isLoading = false;
    /**
     * Shared with the adapter and every callback: loadTasks replaces it with a new empty list,
     * TaskListCallback refills it, and TaskAnimationListener reorders it.
     */
    ArrayList<TaskData.Task> tasks;

    @Override
    public CharSequence getTitle() {
        return "每周任务";
    }

    public int getType() {
        return 0;
    }

    /**
     * The same number is sent as tasktype in fetchTasks and used as the tab index in updateTabBadge.
     */
    public int getRequestType() {
        return 2;
    }

    public int getSortOrder() {
        return -1;
    }

    @Override
    public View createView() {
        // Builds the layout that holds the list and the loading and failure views; the list gets
        // its adapter later, in loadTasks.
        rootView = View.inflate(context, R.layout.task_growth_listview, null);
        failView = rootView.findViewById(R.id.td_loading_fail_ll);
        loadingView = rootView.findViewById(R.id.td_loading_ll);
        failView.setOnClickListener(new RetryClickListener(this));
        return rootView;
    }

    @Override
    public void loadTasks() {
        final ListView lv = (ListView) rootView.findViewById(R.id.growth_listview);
        // A fresh list on each load; the adapter reads this field through the fragment, so it
        // follows the new list.
        this.tasks = new ArrayList<>();
        loadStarted = true;
        refreshTasks(false);
        // On the first load the adapter is created and attached; later loads only notify it of the
        // emptied list.
        if (adapter == null) {
            adapter = new TaskAdapter();
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void fetchTasks() {
        // Clears the animation lock so claims work again after a reload.
        isLoading = false;
        failView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        TaskBean params = new TaskBean();
        // The task id parameter carries the weekly task codes from TaskCodeBuilder, and 2 is sent
        // as tasktype, the value getRequestType returns.
        params.setTaskId(TaskCodeBuilder.getInstance().getWeeklyTaskCodes());

        new RetrofitProvider()
                .createRetrofit(params)
                .create(TaskListService.class)
                .fetchTaskList(params.getTaskId(), 2)
                .enqueue(new TaskListCallback(this));
    }

    private long lastClickTime;

    /**
     * Throttles claim clicks: a call within 500 ms of the last accepted one returns true and
     * leaves the timestamp unchanged. For example, after a call accepted at 1000, a call at 1300
     * returns true, and a call at 1500 returns false and becomes the new reference. The first call
     * always passes, because lastClickTime starts at 0. synchronized keeps the check and the
     * update together.
     */
    public synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Called by ClaimCallback after a successful claim; the list is reordered only when the
     * animation ends.
     */
    public void moveTaskToEnd(int position, View view) {
        startCollapseAnimation(view, new TaskAnimationListener(this, position, view));
    }

    /**
     * Looks only at the first task: returns true when it has status 0, and false for an empty
     * list. Its result feeds the badge for tab 2.
     */
    final boolean hasUnclaimedTask() {
        return tasks.size() > 0 && tasks.get(0).getTaskStatus() == 0;
    }

    private void startCollapseAnimation(View view, Animation.AnimationListener listener) {
        // The row's current measured height is the starting height handed to CollapseAnimation.
        int originHeight = view.getMeasuredHeight();
        Animation animation = new CollapseAnimation(this, view, originHeight);
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        // For these 500 ms, TaskAnimationListener keeps isLoading set.
        animation.setDuration(500);
        view.startAnimation(animation);
    }

    /**
     * Supplies one row for each entry of the fragment's tasks list, reading the field on every
     * call, so a replaced list is picked up.
     */
    public class TaskAdapter extends BaseAdapter {

        final WeeklyTaskFragment owner = WeeklyTaskFragment.this;

        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public Object getItem(int i) {
            return tasks.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids change when tasks are reordered.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Rows are reused unless a collapse animation marked them with needsRebind; in that
            // case a new row and holder are inflated.
            if (view == null) {
                view = View.inflate(viewGroup.getContext(), R.layout.item_weekly_task, null);
                view.setTag(new TaskViewHolder(view));
            } else if (((TaskViewHolder) view.getTag()).needsRebind) {
                view = View.inflate(viewGroup.getContext(), R.layout.item_weekly_task, null);
                view.setTag(new TaskViewHolder(view));
            }

            TaskViewHolder holder = (TaskViewHolder) view.getTag();
            TaskData.Task task = tasks.get(position);
            // A null entry gets no click listener and is returned without binding.
            if (task == null) {
                view.setOnClickListener(null);
                return view;
            }

            view.setOnClickListener(new TaskOpenClickListener(this, task));
            // Some in-progress tasks are promoted to claimable here, before binding. This changes
            // the task object itself, so hasUnclaimedTask and later bindings see status 0.
            if (task.getTaskStatus() == 1) {
                switch (task.getId()) {
                    // Task 7 in status 1 always becomes claimable.
                    case 7:
                        task.setTaskStatus(0);
                        break;
                    // Task 24 becomes claimable once the stored "totalForWeek" value divided by 60
                    // reaches 500, counted only if "totalTimeWeek" falls in the current week. For
                    // example, 30000 gives 500 and qualifies, while 29940 gives 499 and does not.
                    case 24:
                        int totalFor = 0;
                        if (CommonUtil.isCurrentWeek(PreferenceUtil.getLong(PreferenceUtil.buildKey("totalTimeWeek"), 0L))) {
                            totalFor = (int) (PreferenceUtil.getLong(PreferenceUtil.buildKey("totalForWeek"), 0L) / 60);
                        }
                        if (totalFor >= 500) {
                            task.setTaskStatus(0);
                        }
                    default:
                        break;
                }
            }
            holder.bind(task, position, view);
            return view;
        }
    }

    /**
     * Weekly list request; the task ids and the task type travel as query parameters.
     */
    private interface TaskListService {

        @GET("/ci/user/task/getTaskList")
        Call<RetrofitResult<TaskData>> fetchTaskList(@Query("taskid") String taskIds, @Query("tasktype") int type);
    }

    /**
     * Claim request for a single task id, used by ClaimClickListener.
     */
    interface TaskAddService {

        @GET("/ci/user/task/add")
        Call<RetrofitResult<TaskGet>> addTask(@Query("taskid") String taskId);
    }

    /**
     * Holds the views of one row. needsRebind marks a row that must not be reused, and progressBar
     * is the spinner shown while a claim is pending.
     */
    public class TaskViewHolder {
        final WeeklyTaskFragment owner = WeeklyTaskFragment.this;
        private ProgressButton progressButton;
        ImageView taskIcon;
        TextView nameText;
        TextView viceTitleText;
        TextView tadouText;
        TextView scoreText;
        TextView growthText;
        TextView goButton;
        ImageView tadouIcon;
        ImageView scoreIcon;
        ImageView growthIcon;
        View scoreLine;
        View growthLine;
        public boolean needsRebind = false;
        ProgressBar progressBar;

        public TaskViewHolder(View v) {
            taskIcon = (ImageView) v.findViewById(R.id.iv_task_get);
            viceTitleText = (TextView) v.findViewById(R.id.tv_task_vicetitle);
            nameText = (TextView) v.findViewById(R.id.tv_task_name);
            goButton = (TextView) v.findViewById(R.id.bt_task_go);
            tadouIcon = (ImageView) v.findViewById(R.id.task_imageview_tadou);
            tadouText = (TextView) v.findViewById(R.id.task_textview_tadou);
            growthIcon = (ImageView) v.findViewById(R.id.task_imageview_growth);
            growthText = (TextView) v.findViewById(R.id.task_textview_growth);
            scoreIcon = (ImageView) v.findViewById(R.id.task_imageview_score);
            scoreText = (TextView) v.findViewById(R.id.task_textview_score);
            progressBar = (ProgressBar) v.findViewById(R.id.task_progress);
            growthLine = v.findViewById(R.id.task_line_growth);
            scoreLine = v.findViewById(R.id.task_line_score);
            progressButton = (ProgressButton) v.findViewById(R.id.pbar_task);
        }

        /**
         * Each reward (tadou, score, growth) is shown only when its value is positive. Its icon
         * variant depends on whether the task is claimed (status 2). The score line shows only if
         * score and either tadou or growth are positive; the growth line shows only if growth and
         * tadou are. Ends with updateButton for the action area.
         */
        public void bind(TaskData.Task task, int position, View view) {
            nameText.setText(task.getTaskName());

            viceTitleText.setText(task.getViceTitle());

            if (task.getTadou() > 0) {
                tadouText.setVisibility(View.VISIBLE);
                tadouText.setText("x" + task.getTadou());
                tadouIcon.setVisibility(View.VISIBLE);
                if (task.getTaskStatus() == 2) {
                    tadouIcon.setImageResource(R.drawable.task_tadou);
                } else {
                    tadouIcon.setImageResource(R.drawable.task_tadou_get);
                }
            } else {
                tadouText.setVisibility(View.GONE);
                tadouIcon.setVisibility(View.GONE);
            }

            if (task.getScore() > 0) {
                scoreText.setVisibility(View.VISIBLE);
                scoreText.setText("x" + task.getScore());
                scoreIcon.setVisibility(View.VISIBLE);
                if (task.getTadou() > 0 || task.getGrowth() > 0) {
                    scoreLine.setVisibility(View.VISIBLE);
                } else {
                    scoreLine.setVisibility(View.GONE);
                }
                if (task.getTaskStatus() == 2) {
                    scoreIcon.setImageResource(R.drawable.task_score);
                } else {
                    scoreIcon.setImageResource(R.drawable.task_score_get);
                }
            } else {
                scoreText.setVisibility(View.GONE);
                scoreIcon.setVisibility(View.GONE);
                scoreLine.setVisibility(View.GONE);
            }

            if (task.getGrowth() > 0) {
                growthText.setVisibility(View.VISIBLE);
                growthText.setText("x" + task.getGrowth());
                growthIcon.setVisibility(View.VISIBLE);
                if (task.getTadou() > 0) {
                    growthLine.setVisibility(View.VISIBLE);
                } else {
                    growthLine.setVisibility(View.GONE);
                }
                if (task.getTaskStatus() == 2) {
                    growthIcon.setImageResource(R.drawable.task_growth);
                } else {
                    growthIcon.setImageResource(R.drawable.task_growth_get);
                }
            } else {
                growthText.setVisibility(View.GONE);
                growthIcon.setVisibility(View.GONE);
                growthLine.setVisibility(View.GONE);
            }
            updateButton(task, position, view);
        }

        /**
         * Claimed rows get the dimmed color for the three reward texts; other rows get the normal
         * color.
         */
        private void setTextDimmed(boolean dim) {
            int color;
            if (dim) {
                color = 0xFF999999;
            } else {
                color = 0xFF976111;
            }
            tadouText.setTextColor(color);
            scoreText.setTextColor(color);
            growthText.setTextColor(color);
        }

        /**
         * Resets every action view first, because holders are reused and may still show another
         * task's state.
         */
        final void updateButton(TaskData.Task task, int position, View view) {
            // 初始化任务按钮
            boolean isProgress = false;
            goButton.setVisibility(View.VISIBLE);
            taskIcon.setVisibility(View.GONE);
            progressButton.setVisibility(View.GONE);
            View.OnClickListener listener = null;
            switch (task.getTaskStatus()) {
                // Claimable: the claim button gets a ClaimClickListener bound to this row,
                // position and view.
                case 0:
                    isProgress = false;
                    goButton.setText("领取奖励");
                    setTextDimmed(false);
                    goButton.setTextColor(Color.WHITE);
                    goButton.setBackgroundResource(R.drawable.bookshelf_bottom_button_get_selector_red);
                    listener = new ClaimClickListener(this, task, position, view);
                    break;
                // In progress: a progress bar replaces the button, and no click listener is set.
                case 1:
                    progressButton.setVisibility(View.VISIBLE);
                    goButton.setVisibility(View.INVISIBLE);
                    setTextDimmed(false);
                    goButton.setBackgroundResource(R.drawable.task_bg_button_shape);
                    // 特殊处理
                    listener = null;
                    // Task 25's finishProgress looks like "done/total". The part before the last
                    // "/" is scaled against 500 with integer division, e.g. "120/500" gives
                    // 120*100/500 = 24. A null value shows 0.
                    if (task.getId() == 25) {
                        progressButton.setText("进度" + task.getFinishProgress());
                        String finishProgress = task.getFinishProgress();
                        if (finishProgress != null) {
                            finishProgress = finishProgress.substring(0, finishProgress.lastIndexOf("/"));
                            int progress = Integer.parseInt(finishProgress);
                            progressButton.setProgress(progress * 100 / 500);
                        } else {
                            progressButton.setProgress(0);
                        }
                    } else if (task.getId() == 26) {
                        // Task 26 works the same way but against 1000, e.g. "300/1000" gives 30.
                        progressButton.setText("进度" + task.getFinishProgress());
                        String finishProgress = task.getFinishProgress();
                        if (finishProgress != null) {
                            finishProgress = finishProgress.substring(0, finishProgress.lastIndexOf("/"));
                            int progress2 = Integer.parseInt(finishProgress);
                            progressButton.setProgress(progress2 * 100 / 1000);
                        } else {
                            progressButton.setProgress(0);
                        }
                    } else if (task.getId() == 24) {
                        // Task 24 is measured locally from the same preferences as in getView; a
                        // total of 250 shows "进度250/500" with progress 50.
                        int totalFor = 0;
                        if (CommonUtil.isCurrentWeek(PreferenceUtil.getLong(PreferenceUtil.buildKey("totalTimeWeek"), 0L))) {
                            totalFor = (int) (PreferenceUtil.getLong(PreferenceUtil.buildKey("totalForWeek"), 0L) / 60);
                        }
                        progressButton.setText("进度" + totalFor + "/500");
                        progressButton.setProgress(totalFor * 100 / 500);
                    }
                    break;
                // Claimed: the button is removed and the claimed icon shown.
                case 2:
                    isProgress = false;
                    setTextDimmed(true);
                    goButton.setText("");
                    goButton.setVisibility(View.GONE);
                    taskIcon.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            // A pending claim overrides every status with the spinner, so a row rebound during the
            // request still shows it.
            if (task.getProgress()) {
                isProgress = true;
            }
            if (isProgress) {
                goButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            // Setting null for every status except 0 removes any listener left from the row's
            // earlier binding.
            goButton.setOnClickListener(listener);
        }
    }

}
