/*
 * Shows the daily task list. createView inflates the layout and wires the retry view, loadTasks
 * installs a fresh list and an adapter, and fetchTasks requests the daily task codes from the
 * server, with DailyTaskListCallback filling the list. ListAdapter binds each Task through a
 * TaskViewHolder. Before binding, it promotes status-1 tasks to claimable (status 0) when the
 * preferences show them done today, and bindButton then picks the button and its listener from the
 * status. The busy flag is shared with CollapseAnimationListener and ResetFlagRunnable, and
 * fetchTasks clears it too.
 */
package com.tallatix.android.view.account.task;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.common.util.TaskCodeBuilder;
import com.tallatix.android.model.RetrofitResult;
import com.tallatix.android.model.json.TaskBean;
import com.tallatix.android.model.json.TaskGet;
import com.tallatix.android.model.json.result.TaskData;
import com.tallatix.android.model.json.result.TaskData.Task;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class DailyTaskPage extends BaseTaskFragment {

    /**
     * Created once in loadTasks and reused afterwards. CollapseAnimationListener calls
     * notifyDataSetChanged on it after moving a task.
     */
    ListAdapter adapter;
    /**
     * Replaced by a new empty list on each loadTasks. The adapter reads this field on every call,
     * so it always shows the current list. Status 0 gives a claim button, 1 a go or pending
     * button, and 2 the reward icon instead of a button.
     */
    ArrayList<Task> tasks;
    View failView;
    View loadingView;
    /**
     * True while a row's collapse animation runs and for 500 ms after it ends.
     * CollapseAnimationListener sets it; ResetFlagRunnable and fetchTasks clear it.
     */
    boolean busy = false;

    @Override
    public CharSequence getTitle() {
        return "每日任务";
    }

    @Override
    public View createView() {
        rootView = View.inflate(context, R.layout.task_growth_listview, null);
        failView = rootView.findViewById(R.id.td_loading_fail_ll);
        loadingView = rootView.findViewById(R.id.td_loading_ll);
        // Tapping the failure view retries through DailyRetryClickListener.
        failView.setOnClickListener(new DailyRetryClickListener(this));
        return rootView;
    }

    @Override
    public void loadTasks() {
        // Needs createView to have set rootView first.
        ListView listview = (ListView) rootView.findViewById(R.id.growth_listview);
        // The old list is dropped before refreshTasks runs, so the page starts from an empty list.
        tasks = new ArrayList<Task>();
        loadStarted = true;
        refreshTasks(false);
        // The first call creates and attaches the adapter. Later calls only tell the existing
        // adapter that tasks changed.
        if (adapter == null) {
            adapter = new ListAdapter();
            listview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears busy and shows the loading view. DailyTaskListCallback refills tasks in place and hides
     * the loading view whether the request succeeds or fails.
     */
    @Override
    public void fetchTasks() {
        busy = false;
        failView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        TaskBean taskbean = new TaskBean();
        // The bean carries the daily task codes. createRetrofit receives the bean, and its id is
        // reused below as the taskid query.
        taskbean.setTaskId(TaskCodeBuilder.getInstance().getDailyTaskCodes());
        Retrofit createRetrofit = new RetrofitProvider().createRetrofit(taskbean);
        TaskListApi taskListApi = createRetrofit.create(TaskListApi.class);
        // Sends tasktype 0. The call runs asynchronously, and DailyTaskListCallback receives the
        // result.
        Call<RetrofitResult<TaskData>> call = taskListApi.getTaskList(taskbean.getTaskId(), 0);
        call.enqueue(new DailyTaskListCallback(this));
    }

    public int getFirstIndex() {
        return 0;
    }

    public void collapseItem(int position, View view) {
        // Collapses the row view. CollapseAnimationListener then moves tasks[position] to the end.
        animateCollapse(view, new CollapseAnimationListener(this, position, view));
    }

    final boolean isFirstTaskReady() {
        // An empty list gives false. Otherwise the result is true only when the first task's
        // status is 0.
        return tasks.size() > 0 ? tasks.get(0).getTaskStatus() == 0 : false;
    }

    private void animateCollapse(final View view, Animation.AnimationListener listener) {
        // The measured height is where the collapse starts; a view that has not been measured
        // reports 0, leaving nothing to shrink.
        final int initialHeight = view.getMeasuredHeight();
        Animation anim = new CollapseAnimation(this, view, initialHeight);
        if (listener != null) {
            anim.setAnimationListener(listener);
        }
        // 500 ms, the same length as the delay ResetFlagRunnable waits after the end before
        // clearing busy.
        anim.setDuration(500);
        view.startAnimation(anim);
    }

    public int getSecondIndex() {
        return 1;
    }

    public int getNoneIndex() {
        return -1;
    }

    private long lastClickTime;

    /**
     * Debounces taps with a 500 ms window. When at least 500 ms have passed since the last
     * accepted tap, it records the time and returns false; otherwise it returns true without
     * updating. For taps at 1000, 1300 and 1600 ms: 1000 is accepted, 1300 is rapid (300 ms), and
     * 1600 is accepted (600 ms after 1000). lastClickTime starts at 0, so the first tap is always
     * accepted.
     */
    public synchronized boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) >= 500) {
            lastClickTime = currentTime;
            return false;
        } else {
            return true;
        }
    }

    /**
     * Retrofit interface for the task list request; both arguments travel as the query parameters
     * taskid and tasktype.
     */
    private interface TaskListApi {

        @GET("/ci/user/task/getTaskList")
        Call<RetrofitResult<TaskData>> getTaskList(@Query("taskid") String taskid, @Query("tasktype") int tasktype);
    }

    /**
     * Package-private so DailyClaimClickListener can create it.
     */
    interface TaskAddApi {

        @GET("/ci/user/task/add")
        Call<RetrofitResult<TaskGet>> addTask(@Query("taskid") String taskid);
    }


    /**
     * Adapter over the outer tasks field. Each row's id is its position, so ids shift when
     * CollapseAnimationListener moves a task.
     */
    public class ListAdapter extends BaseAdapter {

        final DailyTaskPage page = DailyTaskPage.this;

        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public Object getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TaskViewHolder holder;
            // Three cases: a new row when there is nothing to reuse, a new row when the recycled
            // one is dirty (its holder belonged to a collapsed, hidden row), and otherwise the
            // recycled row with its holder.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_child_task, null);
                holder = new TaskViewHolder(convertView);
                convertView.setTag(holder);
            } else if (((TaskViewHolder) convertView.getTag()).dirty) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_child_task, null);
                holder = new TaskViewHolder(convertView);
                convertView.setTag(holder);
            }
            // Reading the holder back from the tag covers all three cases.
            holder = (TaskViewHolder) convertView.getTag();
            final Task task = tasks.get(position);
            if (task != null) {
                // A tap on the whole row shows the task description; the action button gets its
                // own listener in bindButton.
                convertView.setOnClickListener(new TaskClickListener(this, task));
                // Tasks finished locally today become claimable
                if (task.getTaskStatus() == 1) {
                    // Each flag is true only when its preference holds today's date. A missing
                    // preference or any exception leaves the flag false.
                    boolean flagShare = false;
                    try {
                        flagShare = PreferenceUtil.getString(PreferenceUtil.buildKey("shareFinish"), "")
                                .equals(CommonUtil.getTodayDate());
                    } catch (Exception e) {
                    }
                    boolean flagEveryWeekShare = false;
                    try {
                        flagEveryWeekShare = PreferenceUtil.getString(PreferenceUtil.buildKey("shareFinishBookBar"), "")
                                .equals(CommonUtil.getTodayDate());
                    } catch (Exception e) {
                    }
                    boolean taskOpenBookstore = false;
                    try {
                        taskOpenBookstore = PreferenceUtil.getString(PreferenceUtil.buildKey("task_open_bookstore "), "")
                                .equals(CommonUtil.getTodayDate());
                    } catch (Exception e) {
                    }

                    boolean isSubscribeAuthor = false;
                    try {
                        isSubscribeAuthor = PreferenceUtil.getString(
                                PreferenceUtil.buildKey(PreferenceUtil.KEY_SUBSCRIBE_AUTHOR), "")
                                .equals(CommonUtil.getTodayDate());
                    } catch (Exception e) {
                    }
                    // Promotion writes into the shared Task object, so status 0 stays in tasks and
                    // later binds skip this block.
                    switch (task.getId()) {
                        case 28:
                            if (flagEveryWeekShare) {
                                task.setTaskStatus(0);
                            }
                            break;
                        case 6: {
                            // Reading time counts only when totalTimeDate is today. totalForDate
                            // divided by 60 gives minutes: 1800 gives 30 and promotes the task,
                            // while 1799 gives 29 and does not.
                            int minute = 0;
                            if (CommonUtil.getTodayDate().equals(
                                    PreferenceUtil.getString(PreferenceUtil.buildKey("totalTimeDate"), ""))) {
                                minute = (int) (PreferenceUtil.getLong(PreferenceUtil.buildKey("totalForDate"), 0L) / 60);
                            }
                            if (minute >= 30) {
                                task.setTaskStatus(0);
                            }
                            break;
                        }
                        case 7: {
                            // Task 7 is promoted whenever it is bound with status 1, with no
                            // preference check.
                            task.setTaskStatus(0);
                            break;
                        }
                        case 8:
                            if (flagShare) {
                                task.setTaskStatus(0);
                            }
                            break;
                        case 23:
                            if (taskOpenBookstore) {
                                task.setTaskStatus(0);
                            }
                            break;
                        case 27:
                            if (isSubscribeAuthor) {
                                task.setTaskStatus(0);
                            }
                            break;
                        default:
                            break;
                    }

                }
                holder.bind(task, position, convertView);
            } else {
                // A null entry gets no row listener and keeps its recycled content.
                convertView.setOnClickListener(null);
            }

            return convertView;
        }

    }

    public class TaskViewHolder {
        /**
         * Gives the listeners created from this holder access to the page and its context.
         */
        final DailyTaskPage page = DailyTaskPage.this;
        ImageView rewardIcon;
        TextView subtitleView;
        TextView titleView;
        Button actionButton;
        ProgressBar progressBar;
        ImageView tadouIcon;
        TextView tadouText;
        ImageView growthIcon;
        TextView growthText;
        ImageView scoreIcon;
        TextView scoreText;
        View growthLine;
        View scoreLine;

        /**
         * Set by CollapseAnimationListener when this holder's row was collapsed. getView then
         * stops reusing the view.
         */
        public boolean dirty = false;

        public TaskViewHolder(View view) {
            this.rewardIcon = (ImageView) view.findViewById(R.id.iv_task_get);
            this.subtitleView = (TextView) view.findViewById(R.id.tv_task_vicetitle);
            this.titleView = (TextView) view.findViewById(R.id.tv_task_name);
            this.actionButton = (Button) view.findViewById(R.id.bt_task_go);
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
         * Each reward (tadou, score, growth) appears only when its amount is above 0, shown as "x"
         * plus the amount. Status 2 uses the plain icons, and every other status uses the "_get"
         * ones.
         */
        public void bind(TaskData.Task item, int position, View parent) {
            titleView.setText(item.getTaskName());
            subtitleView.setText(item.getViceTitle());

            if (item.getTadou() > 0) {
                tadouText.setVisibility(View.VISIBLE);
                tadouText.setText("x" + item.getTadou());
                tadouIcon.setVisibility(View.VISIBLE);
                if (item.getTaskStatus() == 2) {
                    tadouIcon.setImageResource(R.drawable.task_tadou);
                } else {
                    tadouIcon.setImageResource(R.drawable.task_tadou_get);
                }
            } else {
                tadouText.setVisibility(View.GONE);
                tadouIcon.setVisibility(View.GONE);
            }

            if (item.getScore() > 0) {
                scoreText.setVisibility(View.VISIBLE);
                scoreText.setText("x" + item.getScore());
                scoreIcon.setVisibility(View.VISIBLE);
                // The score separator shows only when a tadou or growth reward also appears.
                if (item.getTadou() > 0 || item.getGrowth() > 0) {
                    scoreLine.setVisibility(View.VISIBLE);
                } else {
                    scoreLine.setVisibility(View.GONE);
                }

                if (item.getTaskStatus() == 2) {
                    scoreIcon.setImageResource(R.drawable.task_score);
                } else {
                    scoreIcon.setImageResource(R.drawable.task_score_get);
                }
            } else {
                scoreText.setVisibility(View.GONE);
                scoreIcon.setVisibility(View.GONE);
                scoreLine.setVisibility(View.GONE);
            }

            if (item.getGrowth() > 0) {
                growthText.setVisibility(View.VISIBLE);
                growthText.setText("x" + item.getGrowth());
                growthIcon.setVisibility(View.VISIBLE);
                // The growth separator shows only when a tadou reward also appears.
                if (item.getTadou() > 0) {
                    growthLine.setVisibility(View.VISIBLE);
                } else {
                    growthLine.setVisibility(View.GONE);
                }
                if (item.getTaskStatus() == 2) {
                    growthIcon.setImageResource(R.drawable.task_growth);
                } else {
                    growthIcon.setImageResource(R.drawable.task_growth_get);
                }
            } else {
                growthText.setVisibility(View.GONE);
                growthIcon.setVisibility(View.GONE);
                growthLine.setVisibility(View.GONE);
            }

            bindButton(item, position, parent);

        }

        /**
         * true picks the first color (status 2); false picks the second (statuses 0 and 1).
         */
        private void setTextColors(boolean flag) {
            int color = flag ? 0xff999999 : 0xff976111;
            tadouText.setTextColor(color);
            scoreText.setTextColor(color);
            growthText.setTextColor(color);
        }

        /**
         * Rows are recycled, so visibility and the listener are reset on every bind.
         * DailyClaimCallback calls this with position 0 and a null parent. Those arguments only reach
         * the claim listener, which status 2 never creates.
         */
        final void bindButton(final TaskData.Task item, int position, final View parent) {

            actionButton.setVisibility(View.VISIBLE);
            rewardIcon.setVisibility(View.GONE);
            // Stays null unless a case below assigns a listener; the pending label and status 2
            // leave it null.
            View.OnClickListener clickListner = null;

            switch (item.getTaskStatus()) {
                case 0:
                    actionButton.setText("领取奖励");
                    actionButton.setTextColor(Color.WHITE);
                    setTextColors(false);
                    actionButton.setBackgroundResource(R.drawable.bookshelf_bottom_button_get_selector_red);
                    // position and parent are used only by this listener.
                    clickListner = new DailyClaimClickListener(this, item, position, parent);
                    break;
                case 1:
                    setTextColors(false);
                    // A task with a URL gets a go button that opens the URL. Without a URL, the
                    // button shows a pending label and gets no listener.
                    if (!TextUtils.isEmpty(item.getUrl())) {
                        actionButton.setText("去完成");
                        actionButton.setBackgroundResource(R.drawable.bookshelf_no_data_layout_book_city_selector_green);
                        actionButton.setTextColor(Color.WHITE);
                        clickListner = new GoTaskClickListener(this, item);
                    } else {
                        actionButton.setText("待完成");
                        actionButton.setBackgroundColor(Color.WHITE);
                        actionButton.setTextColor(0xff25c4a6);
                        actionButton.setBackgroundResource(R.drawable.bookshelf_bottom_button_get_green);
                    }

                    // Task 6 gets the continue-reading button only when BookRecordManager has a
                    // last read book; otherwise the choice made above stays.
                    if (item.getId() == 6) { // 继续上一本
                        BookRecordManager brm = new BookRecordManager();
                        if (brm.getLastReadBook() != null) {
                            actionButton.setText("去完成");
                            actionButton.setBackgroundResource(R.drawable.bookshelf_no_data_layout_book_city_selector_green);
                            actionButton.setTextColor(Color.WHITE);
                            clickListner = new LastBookClickListener(this, item);
                        }
                    } else if (item.getId() == 15) { // 签到
                        // Task 15 always gets the check-in button, replacing the URL or pending
                        // choice.
                        actionButton.setText("去完成");
                        actionButton.setBackgroundResource(R.drawable.bookshelf_no_data_layout_book_city_selector_green);
                        actionButton.setTextColor(Color.WHITE);
                        clickListner = new CheckInClickListener(this, item);
                    }
                    break;
                case 2:
                    setTextColors(true);
                    actionButton.setText("");
                    actionButton.setVisibility(View.GONE);
                    rewardIcon.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            // While a task is in progress, the button becomes INVISIBLE so it keeps its space, and
            // the progress bar shows instead. This overrides the status choice above, including
            // the GONE set for status 2.
            if (item.getProgress()) {
                actionButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            actionButton.setOnClickListener(clickListner);
        }
    }

}
