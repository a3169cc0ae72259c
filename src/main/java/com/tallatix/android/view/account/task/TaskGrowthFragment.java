/*
 * Lists growth tasks in a ListView and lets the user claim rewards or start tasks from each row.
 * loadTasks creates the task list, adapter and observer and calls refreshTasks; fetchTasks shows
 * the loading view and passes the list request to GrowthTaskListCallback. TaskAdapter builds rows
 * through TaskItemHolder, whose bindButton picks a button look and listener from the task's status
 * and id. After a claim, removeTaskWithAnimation collapses the row and GrowthAnimationListener
 * removes the task, while animating and isClickTooFrequent block further claim taps.
 */
package com.tallatix.android.view.account.task;

import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.database.BookRecordManager;
import com.tallatix.android.common.download.RetrofitProvider;
import com.tallatix.android.common.util.TaskCodeBuilder;
import com.tallatix.android.model.RetrofitResult;
import com.tallatix.android.model.json.TaskBean;
import com.tallatix.android.model.json.TaskGet;
import com.tallatix.android.model.json.result.TaskData;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class TaskGrowthFragment extends BaseTaskFragment {
    View failLayout;
    View loadingLayout;
    private View noDataView;
    /**
     * Shown by the data observer only when the task list is empty.
     */
    View finishedView;
    ListView listView;
    /**
     * A new empty list is assigned on each loadTasks. The adapter reads this field directly, so
     * every change must be followed by notifyDataSetChanged.
     */
    public ArrayList<TaskData.Task> tasks;
    private TaskDataObserver dataObserver;
    TaskAdapter adapter;
    /**
     * True from the start of a row collapse until 500 ms after its end, and reset by fetchTasks;
     * claim taps are ignored while it is set.
     */
    boolean animating = false;

    @Override
    public CharSequence getTitle() {
        return "成长任务";
    }

    @Override
    public View createView() {
        rootView = View.inflate(context, R.layout.task_growth_listview, null);
        failLayout = rootView.findViewById(R.id.td_loading_fail_ll);
        loadingLayout = rootView.findViewById(R.id.td_loading_ll);
        noDataView = rootView.findViewById(R.id.task_nodata);
        finishedView = rootView.findViewById(R.id.task_finished);
        // A tap on the failure layout retries through RefreshClickListener, which checks the
        // network first.
        failLayout.setOnClickListener(new RefreshClickListener(this));
        return rootView;
    }

    /**
     * Runs on each notifyDataSetChanged of the registered adapter. The badge of tab 0 follows
     * whether the first task is unclaimed, and the finished view appears only when no tasks
     * remain.
     */
    private class TaskDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            updateTabBadge(0, hasUnclaimedFirstTask());
            if (TaskGrowthFragment.this.tasks.isEmpty()) {
                finishedView.setVisibility(View.VISIBLE);
            } else {
                finishedView.setVisibility(View.GONE);
            }
        }
    }

    public class TaskAdapter extends BaseAdapter {
        // outer fragment, used by the item click listener
        final TaskGrowthFragment fragment = TaskGrowthFragment.this;

        @Override
        public int getCount() {
            // Reads the live list, so removals appear once notifyDataSetChanged is called.
            return TaskGrowthFragment.this.tasks.size();
        }

        @Override
        public Object getItem(int i) {
            return TaskGrowthFragment.this.tasks.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are positions, so a row's id shifts when a task above it is removed.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Each new view carries its TaskItemHolder as its tag; getView and
            // GrowthAnimationListener both read it back.
            if (view == null) {
                view = View.inflate(viewGroup.getContext(), R.layout.item_child_task, null);
                view.setTag(new TaskItemHolder(view));
            } else {
                TaskItemHolder holder = (TaskItemHolder) view.getTag();
                // a view that ran the collapse animation is not reused
                if (holder.animated) {
                    view = View.inflate(viewGroup.getContext(), R.layout.item_child_task, null);
                    view.setTag(new TaskItemHolder(view));
                }
            }
            TaskItemHolder holder = (TaskItemHolder) view.getTag();
            final TaskData.Task task = TaskGrowthFragment.this.tasks.get(i);
            // A null entry is not bound and its row takes no click handler.
            if (task == null) {
                view.setOnClickListener(null);
            } else {
                // Row taps open the task description; button taps are wired separately in
                // bindButton.
                view.setOnClickListener(new TaskItemClickListener(this, task));
                holder.bind(task, i, view);
            }
            return view;
        }
    }

    public class TaskItemHolder {
        // outer fragment, used by the button click listeners
        final TaskGrowthFragment fragment = TaskGrowthFragment.this;
        ImageView taskIcon;
        TextView nameView;
        TextView viceTitleView;
        Button goButton;
        ImageView tadouIcon;
        TextView tadouText;
        ImageView growthIcon;
        TextView growthText;
        ImageView scoreIcon;
        TextView scoreText;
        ProgressBar progressBar;
        View growthLine;
        View scoreLine;
        /**
         * Set by GrowthAnimationListener once the collapse ends; getView then inflates a new view
         * instead of reusing this one.
         */
        public boolean animated = false;

        public TaskItemHolder(View view) {
            taskIcon = (ImageView) view.findViewById(R.id.iv_task_get);
            viceTitleView = (TextView) view.findViewById(R.id.tv_task_vicetitle);
            nameView = (TextView) view.findViewById(R.id.tv_task_name);
            goButton = (Button) view.findViewById(R.id.bt_task_go);
            tadouIcon = (ImageView) view.findViewById(R.id.task_imageview_tadou);
            tadouText = (TextView) view.findViewById(R.id.task_textview_tadou);
            growthIcon = (ImageView) view.findViewById(R.id.task_imageview_growth);
            growthText = (TextView) view.findViewById(R.id.task_textview_growth);
            scoreIcon = (ImageView) view.findViewById(R.id.task_imageview_score);
            scoreText = (TextView) view.findViewById(R.id.task_textview_score);
            progressBar = (ProgressBar) view.findViewById(R.id.task_progress);
            growthLine = view.findViewById(R.id.task_line_growth);
            scoreLine = view.findViewById(R.id.task_line_score);
        }

        /**
         * Each reward (tadou, score, growth) is shown only when its amount is positive, using the
         * plain icon for status 2 and the _get icon otherwise. The score line shows when tadou or
         * growth is also present, and the growth line when tadou is. For example, tadou 5, score 0
         * and growth 3 shows x5 and x3 with the growth line.
         */
        public void bind(TaskData.Task task, int i, View view) {
            nameView.setText(task.getTaskName());
            viceTitleView.setText(task.getViceTitle());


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
            bindButton(task, i, view);
        }

        /**
         * Resets the button to visible and the done icon to hidden, then chooses by status. Status
         * 0 gets the claim button with TaskGetClickListener. Status 1 gets the go button with
         * TaskGoClickListener when the task has a url, and otherwise a pending look with no
         * listener. Status 2 hides the button and shows the done icon. Any other status keeps a
         * visible button with no listener.
         */
        final void bindButton(final TaskData.Task task, final int i, final View view) {
            View.OnClickListener listener = null;
            goButton.setVisibility(View.VISIBLE);
            taskIcon.setVisibility(View.GONE);
            switch (task.getTaskStatus()) {
                case 0:
                    goButton.setText("领取奖励");
                    goButton.setTextColor(0xFFFFFFFF);
                    goButton.setBackgroundResource(R.drawable.bookshelf_bottom_button_get_selector_red);
                    listener = new TaskGetClickListener(this, task, i, view);
                    break;
                case 1:
                    if (!TextUtils.isEmpty(task.getUrl())) {
                        goButton.setText("去完成");
                        goButton.setBackgroundResource(R.drawable.bookshelf_no_data_layout_book_city_selector_green);
                        goButton.setTextColor(0xFFFFFFFF);
                        listener = new TaskGoClickListener(this, task);
                    } else {
                        goButton.setText("待完成");
                        goButton.setBackgroundColor(0xFFFFFFFF);
                        goButton.setTextColor(0xFF25C4A6);
                        goButton.setBackgroundResource(R.drawable.bookshelf_bottom_button_get_green);
                    }
                    // These id checks run after the url check and replace its setup. Ids 16 and 17
                    // switch to ReadingTaskClickListener only when BookRecordManager returns a
                    // last-read book; otherwise they keep the url or pending setup.
                    if (task.getId() == 16 || task.getId() == 17) {
                        BookRecordManager manager = new BookRecordManager();
                        Object bookShelfObject = manager.getLastReadBook();
                        if (bookShelfObject != null) {
                            goButton.setText("去完成");
                            goButton.setBackgroundResource(R.drawable.bookshelf_no_data_layout_book_city_selector_green);
                            goButton.setTextColor(0xFFFFFFFF);
                            listener = new ReadingTaskClickListener(this, task);
                        }
                    } else if (task.getId() == 19) {
                        goButton.setText("去完成");
                        goButton.setBackgroundResource(R.drawable.bookshelf_no_data_layout_book_city_selector_green);
                        goButton.setTextColor(0xFFFFFFFF);
                        listener = new Task19ClickListener(this, task);
                    } else if (task.getId() == 18) {
                        goButton.setText("去完成");
                        goButton.setBackgroundResource(R.drawable.bookshelf_no_data_layout_book_city_selector_green);
                        goButton.setTextColor(0xFFFFFFFF);
                        listener = new Task18ClickListener(this, task);
                    } else if (task.getId() == 21 || task.getId() == 5) {
                        goButton.setText("去完成");
                        goButton.setBackgroundResource(R.drawable.bookshelf_no_data_layout_book_city_selector_green);
                        goButton.setTextColor(0xFFFFFFFF);
                        listener = new Task5And21ClickListener(this, task);
                    } else if (task.getId() == 1) {
                        goButton.setText("去完成");
                        goButton.setBackgroundResource(R.drawable.bookshelf_no_data_layout_book_city_selector_green);
                        goButton.setTextColor(0xFFFFFFFF);
                        listener = new Task1ClickListener(this, task);
                    }
                    break;
                case 2:
                    goButton.setText("");
                    goButton.setVisibility(View.GONE);
                    taskIcon.setVisibility(View.VISIBLE);
                    break;
            }
            // A claim in flight keeps the spinner on rebind, so a recycled row does not show the
            // button again mid-request.
            if (task.getProgress()) {
                goButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            // Always set, so a null listener clears any handler left over from a recycled row.
            goButton.setOnClickListener(listener);
        }
    }

    @Override
    public void loadTasks() {
        // Reads rootView, so createView must have run first.
        listView = (ListView) this.rootView.findViewById(R.id.growth_listview);
        this.tasks = new ArrayList();
        this.dataObserver = new TaskDataObserver();
        this.loadStarted = true;
        // The adapter is created and registered once; later calls only notify it, so the list
        // shows the emptied task list.
        if (this.adapter == null) {
            this.adapter = new TaskAdapter();
            this.listView.setAdapter(this.adapter);
            this.adapter.registerDataSetObserver(this.dataObserver);
        } else {
            this.adapter.notifyDataSetChanged();
        }
        this.refreshTasks(false);
    }

    @Override
    public void fetchTasks() {
        // Clearing animating here accepts claim taps on the reloaded list without waiting for
        // AnimationResetRunnable.
        this.animating = false;
        this.failLayout.setVisibility(View.GONE);
        // GrowthTaskListCallback.onRequestEnd hides the loading view for both success and error.
        this.loadingLayout.setVisibility(View.VISIBLE);
        TaskBean taskBean = new TaskBean();
        // Task codes come from TaskCodeBuilder's basic set and are sent with tasktype 1.
        taskBean.setTaskId(TaskCodeBuilder.getInstance().getBasicTaskCodes());
        RetrofitProvider provider = new RetrofitProvider();
        Retrofit retrofit = provider.createRetrofit(taskBean);
        TaskListApi api = retrofit.create(TaskListApi.class);
        Call<RetrofitResult<TaskData>> call = api.getTaskList(taskBean.getTaskId(), 1);
        call.enqueue(new GrowthTaskListCallback(this));
    }

    private boolean hasUnclaimedFirstTask() {
        // True only when the list is non-empty and its first task has status 0, the status
        // bindButton treats as claimable.
        return tasks.size() > 0 && tasks.get(0).getTaskStatus() == 0;
    }

    public void removeTaskWithAnimation(int i, View view) {
        // The listener captures the position and row view, so the end of the animation removes the
        // matching task and flags that view.
        startCollapseAnimation(view, new GrowthAnimationListener(this, i, view));
    }

    private void startCollapseAnimation(View view, Animation.AnimationListener animationListener) {
        int height = view.getMeasuredHeight();
        Animation animation = new CollapseAnimation(this, view, height);
        if (animationListener != null) {
            animation.setAnimationListener(animationListener);
        }
        // This matches the 500 ms delay before AnimationResetRunnable clears animating, so claims
        // stay blocked for about one second per removal.
        animation.setDuration(500);
        view.startAnimation(animation);
    }

    private long lastClickTime;

    /**
     * Accepts a tap only when at least 500 ms have passed since the last accepted one; a rejected
     * tap does not move the timer. For example, with taps at 1000, 1300 and 1600 ms: 1000 is
     * accepted, 1300 is rejected (300 < 500), and 1600 is accepted (600 since 1000).
     */
    public synchronized boolean isClickTooFrequent() {
        boolean tooFrequent = false;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 500) {
            tooFrequent = true;
        } else {
            lastClickTime = currentTime;
        }
        return tooFrequent;
    }

    public int getSelectedIndex() {
        return -1;
    }

    public int getPageType() {
        return 0;
    }

    public boolean isRefreshable() {
        return false;
    }

    interface TaskAddApi {
        /**
         * Claims the reward of the given task id; TaskGetClickListener calls it.
         */
        @GET("/ci/user/task/add")
        Call<RetrofitResult<TaskGet>> addTask(@Query("taskid") String str);
    }

    private interface TaskListApi {
        /**
         * Called by fetchTasks with the basic task codes and tasktype 1.
         */
        @GET("/ci/user/task/getTaskList")
        Call<RetrofitResult<TaskData>> getTaskList(@Query("taskid") String str, @Query("tasktype") int i);
    }
}
