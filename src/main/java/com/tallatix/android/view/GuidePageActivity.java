/*
 * First-run guide pager. onCreate builds one page per string in guide_page_texts, then appends a
 * last page with two toggle options and a start button, and exposes the running instance through a
 * static field. Clicks toggle the options and recompute preferenceChosen. Start or skip launches
 * GuidePageBackupTask or GuidePageSyncTask once, guarded by leaving. finishGuide records that the
 * guide was shown and opens TDMainActivity with the original action and data. The guide itself
 * finishes only when the event_close_guide_activity string arrives on EventBus, which it listens
 * to from onCreate to onDestroy.
 */
package com.tallatix.android.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.view.bookstore.adapter.BookstorePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 新手引导: the first-run pages, the last one asking for the reading preference. Leaving the guide
 * brings the shelf in line with the choice, then opens the main screen, which closes the guide.
 */
public class GuidePageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no guide screen is alive.
     */
    public static GuidePageActivity instance;

    /**
     * onBackPressed reads this to step back one page.
     */
    int currentPage;
    /**
     * True while at least one option is toggled on; turning both off makes it false again.
     */
    boolean preferenceChosen;
    boolean firstOptionChecked;
    boolean secondOptionChecked;
    /**
     * "1" and "2" are the two preferences, "4" none.
     */
    String preferenceType = "4";
    private TextView firstOption;
    private TextView secondOption;
    private ViewPager pager;
    /**
     * Set on the first start or skip click and never reset, so repeated taps cannot launch a
     * second task.
     */
    private boolean leaving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        initWindow();
        setContentView(R.layout.guide_activity);
        EventBus.getDefault().register(this);

        List<View> pages = new ArrayList<View>();
        String[] texts = getResources().getStringArray(R.array.guide_page_texts);
        // Text pages are added in array order, and the option page is added after them, so the
        // preference page is always the last one.
        for (String text : texts) {
            View page = View.inflate(this, R.layout.guide_page_item, null);
            ((TextView) page.findViewById(R.id.guide_page_text)).setText(text);
            pages.add(page);
        }
        View lastPage = View.inflate(this, R.layout.guide_page_last, null);
        firstOption = (TextView) lastPage.findViewById(R.id.guide_option_first);
        secondOption = (TextView) lastPage.findViewById(R.id.guide_option_second);
        firstOption.setOnClickListener(this);
        secondOption.setOnClickListener(this);
        lastPage.findViewById(R.id.guide_start).setOnClickListener(this);
        pages.add(lastPage);

        BookstorePagerAdapter adapter = new BookstorePagerAdapter();
        adapter.setViews(pages);
        pager = (ViewPager) findViewById(R.id.guide_pager);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new GuidePageChangeListener(this));
        findViewById(R.id.guide_skip).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.guide_option_first) {
            // Each option toggles on its own, so both may be selected together.
            firstOptionChecked = !firstOptionChecked;
            firstOption.setSelected(firstOptionChecked);
            preferenceChosen = firstOptionChecked || secondOptionChecked;
        } else if (id == R.id.guide_option_second) {
            secondOptionChecked = !secondOptionChecked;
            secondOption.setSelected(secondOptionChecked);
            preferenceChosen = firstOptionChecked || secondOptionChecked;
        } else if (!leaving) {
            // Start and skip both leave the guide once; only start with a choice passes it on.
            leaving = true;
            // Login state is read when the user leaves and is passed into whichever task runs.
            boolean loggedIn = ApplicationData.instance.getUserHelper().isLoggedIn();
            // Start with no option checked takes the same sync path as skip.
            if (id == R.id.guide_start && preferenceChosen) {
                new GuidePageBackupTask(this, this, loggedIn).execute2();
            } else {
                new GuidePageSyncTask(this, this, loggedIn).execute2();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // On page 2, back goes to page 1; only on page 0 does back leave the activity.
        if (currentPage > 0) {
            pager.setCurrentItem(currentPage - 1);
        } else {
            super.onBackPressed();
        }
    }

    final void finishGuide() {
        // The flag is written before the main screen starts.
        PreferenceUtil.putBoolean("isShowTrendsGuideFigure", true);
        Intent intent = new Intent(this, TDMainActivity.class);
        // Only a non-empty action is copied, while the data is copied as-is and may be null.
        if (!TextUtils.isEmpty(getIntent().getAction())) {
            intent.setAction(getIntent().getAction());
        }
        intent.setData(getIntent().getData());
        startActivity(intent);
        // The guide is not finished here; it stays under the main screen until the close event
        // arrives.
        overridePendingTransition(R.anim.anim_guide_popup_enter, R.anim.anim_guide_popup_exit);
    }

    @Subscribe
    public void onEventMainThread(String event) {
        // TextUtils.equals tolerates a null event string.
        if (TextUtils.equals("event_close_guide_activity", event)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate, so a destroyed guide receives no more events.
        EventBus.getDefault().unregister(this);
        instance = null;
        super.onDestroy();
    }
}
