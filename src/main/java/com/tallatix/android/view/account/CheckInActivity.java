/*
 * Check-in popup whose state comes from the server answer requested by loadWeekData. showWeekData
 * takes that answer and rebuilds weekDays, missedDays, checkedDays and todayIndex. It then paints
 * the seven day views and has updateButton set checkInState. Fill-check, batch repair and gift
 * requests go out through UserTaskManager.submitBean, each with its own callback class.
 * onFillCheckSuccess, onRepairSuccess and onGiftReceived update the screen and notify other
 * screens by EventBus. Each stamp animation ends by running the shared repairOffer listener, so
 * the repair dialog can follow a check-in or a fill.
 */
package com.tallatix.android.view.account;

import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.json.CheckInBatchRepairBean;
import com.tallatix.android.model.json.CheckInFillCheckBean;
import com.tallatix.android.model.json.CheckInGetGiftBean;
import com.tallatix.android.model.json.CheckInWeekDataBean;
import com.tallatix.android.model.json.result.CheckInResult;
import com.tallatix.android.view.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Daily check-in. Loading the week checks today in on the server; a missed earlier day can be
 * filled, on the seventh day all missed days can be repaired at once, and seven checked days give
 * the weekly gift. Days are indexed 0 (Monday) to 6 (Sunday); the server's weekDayNum is 1-based, and its
 * status is 1 checked in, 0 missed, 2 still to come.
 * checkInState: 1 repair offered, 2 checked in, 3 gift received, 4 gift ready.
 */
public class CheckInActivity extends BaseActivity implements View.OnClickListener {

    /** Confirm or cancel of the repair dialog. */
    public interface CheckInListener {
        void confirm();

        void cancel();
    }

    /** Runs when a day's stamp animation has ended. */
    interface CheckInFinishListener {
        void onFinish();
    }

    /**
     * Indexed the same way as dayViews, 0 for Monday through 6 for Sunday.
     */
    private static final String[] WEEK_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    CheckInResult weekData;
    /**
     * A day's position in this list is used as its day index, so the server's order decides which
     * view a day paints.
     */
    List<CheckInResult.WeekBean> weekDays = new ArrayList<CheckInResult.WeekBean>();
    /**
     * Earlier days that are not checked in; showWeekData rebuilds this list and onFillCheckSuccess
     * removes filled days from it.
     */
    List<CheckInResult.WeekBean> missedDays = new ArrayList<CheckInResult.WeekBean>();
    int todayIndex;
    int checkedDays;
    /**
     * Written by updateButton and read by onViewClick to decide what the main button does.
     */
    int checkInState;
    String giftInfo;
    /**
     * Set when a load starts; while it is true, taps on the loading view do not send a second
     * request.
     */
    boolean isLoading = false;
    Button checkInButton;
    private final TextView[] dayViews = new TextView[7];
    private TextView countText;
    private ProgressBar progressBar;
    private TextView giftInfoText;
    private View loadingView;
    private View contentView;
    private NetworkChangeReceiver networkReceiver;
    /**
     * A single instance is reused by every stamp and by the repair button.
     */
    private final CheckInFinishListener repairOffer = new CheckInRepairDialogListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.checkin_activity);
        // Taps on the root, outside the panel, close the popup through onViewClick.
        findViewById(R.id.checkin_root).setOnClickListener(this);
        findViewById(R.id.checkin_panel).setOnTouchListener(new CheckInTouchBlocker(this));
        findViewById(R.id.checkin_close_iv).setOnClickListener(this);
        LinearLayout weekLayout = (LinearLayout) findViewById(R.id.checkin_week_ll);
        // Takes the first seven children of the week layout; getChildAt returns null for any child
        // the layout lacks.
        for (int i = 0; i < dayViews.length; i++) {
            dayViews[i] = (TextView) weekLayout.getChildAt(i);
        }
        countText = (TextView) findViewById(R.id.checkin_count_tv);
        progressBar = (ProgressBar) findViewById(R.id.checkin_progress);
        giftInfoText = (TextView) findViewById(R.id.checkin_giftinfo_tv);
        loadingView = findViewById(R.id.checkin_loading);
        loadingView.setOnClickListener(this);
        contentView = findViewById(R.id.checkin_content);
        checkInButton = (Button) findViewById(R.id.checkin_btn);
        checkInButton.setOnClickListener(this);
        loadWeekData();
        networkReceiver = new NetworkChangeReceiver(this);
        // Must stay paired with the unregister in onDestroy, because unregistering a receiver that
        // was never registered throws IllegalArgumentException.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is used only when the popup was opened from the user layout.
        if (getIntent().getBooleanExtra(AppConstants.IS_FROM_USER_LAYOUT_KEY, false)) {
            overridePendingTransition(0, R.anim.anim_guide_popup_exit);
        }
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.checkin_root:
            case R.id.checkin_close_iv:
                finish();
                break;
            case R.id.checkin_loading:
                if (!isLoading) {
                    loadWeekData();
                }
                break;
            case R.id.checkin_btn:
                // States 3 and 4 both request the gift.
                if (checkInState == 3 || checkInState == 4) {
                    new UserTaskManager().submitBean(new CheckInGiftCallback(this), new CheckInGetGiftBean(), this,
                            "领取中...", true, false, false, false, true);
                } else if (checkInState == 1) {
                    // State 1 opens the repair offer directly, through the same listener a stamp
                    // runs when it ends.
                    repairOffer.onFinish();
                }
                break;
            default:
                break;
        }
    }

    void loadWeekData() {
        isLoading = true;
        loadingView.setVisibility(View.VISIBLE);
        new UserTaskManager().submitBean(new CheckInWeekCallback(this), new CheckInWeekDataBean(), this, null,
                false, false, false, true, true);
    }

    /**
     * Shows the week that the server answered; today, the server's last day not still to come (status 2), counts
     * as checked in from now on.
     */
    void showWeekData(CheckInResult data) {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        // A null week counts as empty; then no day view is repainted and todayIndex stays 0.
        weekDays = data.getWeek() == null ? new ArrayList<CheckInResult.WeekBean>() : data.getWeek();
        giftInfo = data.getGiftinfo();
        giftInfoText.setText(giftInfo);
        missedDays = new ArrayList<CheckInResult.WeekBean>();
        checkedDays = 0;
        todayIndex = 0;
        for (CheckInResult.WeekBean day : weekDays) {
            // Each day not still to come overwrites the index, so the last such day in list order
            // wins. For example, statuses 1,0,1,2,2,2,2 with weekDayNum 1 to 7 give todayIndex 2.
            todayIndex = day.getStatus() == 2 ? todayIndex : day.getWeekDayNum() - 1;
        }
        // Bounded by both sizes, so extra days beyond seven are ignored and a short list leaves
        // later views as they were.
        for (int i = 0; i < weekDays.size() && i < dayViews.length; i++) {
            CheckInResult.WeekBean day = weekDays.get(i);
            if (day.getStatus() == 1) {
                checkedDays++;
                updateDayGift(i, day.getGiftType(), day.getNum());
            } else if (i < todayIndex) {
                missedDays.add(day);
                dayViews[i].setText(WEEK_NAMES[i] + "\n补签");
                dayViews[i].setTextColor(Color.WHITE);
                dayViews[i].setBackgroundResource(R.drawable.account_checkin_day_missed);
                dayViews[i].setOnClickListener(new CheckInDayClickListener(this, i));
            } else {
                dayViews[i].setText(WEEK_NAMES[i] + "\n+" + day.getNum() + giftName(day.getGiftType()));
                dayViews[i].setTextColor(0xFF976111);
                dayViews[i].setBackgroundResource(R.drawable.account_checkin_day);
                dayViews[i].setOnClickListener(null);
            }
        }
        // Runs after the loop, because updateButton depends on the counts and todayIndex just
        // computed.
        updateProgress(checkedDays);
        updateButton();
        // Subscribers match these event strings by exact text, so they must stay spelled as
        // posted.
        EventBus.getDefault().post("event_hide_checkin_imgae");
        EventBus.getDefault().post("event_update_refresh_pensoncenter");
        // Stamps today's view; repairOffer runs when the animation ends.
        stamp(todayIndex, repairOffer);
    }

    /**
     * Marks a day as checked, with the gift it gave.
     */
    void updateDayGift(int index, int giftType, int num) {
        TextView day = dayViews[index];
        day.setText(WEEK_NAMES[index] + "\n+" + num + giftName(giftType));
        day.setTextColor(Color.WHITE);
        day.setBackgroundResource(R.drawable.account_checkin_day_checked);
        // Removing the listener stops a checked day from being filled again.
        day.setOnClickListener(null);
    }

    /**
     * Gift types 1 to 3 have their own labels; any other value, including 0, shows the generic
     * gift label.
     */
    private static String giftName(int giftType) {
        switch (giftType) {
            case 1:
                return "塔豆";
            case 2:
                return "积分";
            case 3:
                return "成长值";
            default:
                return "礼包";
        }
    }

    void updateProgress(int days) {
        countText.setText("本周已签到" + days + "天");
        progressBar.setProgress(days);
    }

    private void updateButton() {
        // A full week takes precedence over the repair offer: seven checked days give state 4 even
        // on Sunday.
        if (checkedDays >= 7) {
            checkInState = 4;
            checkInButton.setText(R.string.checkin_get_award);
            checkInButton.setTextColor(Color.WHITE);
            checkInButton.setBackgroundResource(R.drawable.chekin_to_getreward);
        } else if (todayIndex == 6 && missedDays.size() > 0) {
            checkInState = 1;
            checkInButton.setText("一键补签");
            checkInButton.setTextColor(Color.WHITE);
            checkInButton.setBackgroundResource(R.drawable.login_btn_bg);
        } else {
            checkInState = 2;
            checkInButton.setText("今日已签到");
            checkInButton.setTextColor(0xFF999999);
            checkInButton.setBackgroundResource(R.drawable.login_btn_border_enable);
        }
    }

    void fillCheck(int dayIndex) {
        CheckInFillCheckBean bean = new CheckInFillCheckBean();
        // The server counts days from 1, so dayIndex 2 is sent as day 3.
        bean.setDay(dayIndex + 1);
        // dayIndex goes to the callback so a success updates the right view.
        new UserTaskManager().submitBean(new CheckInFillCheckCallback(this, dayIndex), bean, this,
                "补签中...", true, false, false, false, true);
    }

    void onFillCheckSuccess(int dayIndex) {
        // Changes the shared WeekBean in place, so the list and its view agree without reloading
        // the week.
        CheckInResult.WeekBean day = weekDays.get(dayIndex);
        day.setStatus(1);
        // Removes the same object taken from weekDays.
        missedDays.remove(day);
        checkedDays++;
        updateDayGift(dayIndex, day.getGiftType(), day.getNum());
        updateProgress(checkedDays);
        // Recomputed after the counts change; for example, filling the last missed day on Sunday
        // with six days checked reaches seven and switches to state 4.
        updateButton();
        CommonUtil.showToast("补签成功", false);
        EventBus.getDefault().post("event_update_refresh_pensoncenter");
        // The repair offer waits for the stamp, by when the callback has stored the new gift info.
        stamp(dayIndex, repairOffer);
    }

    void batchRepair() {
        new UserTaskManager().submitBean(new CheckInBatchRepairCallback(this), new CheckInBatchRepairBean(), this,
                "补签中...", true, false, false, false, true);
    }

    void onRepairSuccess() {
        CommonUtil.showToast("补签成功", false);
        EventBus.getDefault().post("event_update_refresh_pensoncenter");
    }

    void onGiftReceived() {
        EventBus.getDefault().post("event_update_refresh_pensoncenter");
    }

    private void stamp(int dayIndex, CheckInFinishListener listener) {
        // Shrinks from 1.3 times to normal size around the view's centre, giving a stamp effect.
        ScaleAnimation animation = new ScaleAnimation(1.3f, 1f, 1.3f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        // The listener runs when the 300 ms animation ends.
        animation.setAnimationListener(new CheckInStampListener(listener));
        dayViews[dayIndex].startAnimation(animation);
    }
}
