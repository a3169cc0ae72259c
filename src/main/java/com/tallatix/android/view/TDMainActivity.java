/*
 * Runs the app's main screen: a two-page root pager with the bookshelf at index 0 and the
 * bookstore at index 1, a sliding user-info panel behind it, and a title bar whose buttons change
 * with bookshelf edit mode. onCreate builds the views, handles the launch intent, starts
 * background sync and push setup, and registers with the default EventBus so string and
 * EventMessage events can reload the avatar, open the browser or update the shelf's check-in
 * entry. Page moves come from setCurrentPage or from a swipe; onPageChanged and
 * onPageScrollStateChanged then tell each page it was shown or hidden and adjust menu sliding,
 * guides and login prompts. lastLeaveTime, stamped on stop and on some page moves, decides whether
 * coming back to the shelf refreshes it.
 */
package com.tallatix.android.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.nineoldandroids.view.ViewHelper;
import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.common.util.CacheUtil;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.common.util.PushAliasTask;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.EventMessage;
import com.tallatix.android.model.json.result.CheckInGiftResult;
import com.tallatix.android.model.json.result.UserInfoResult;
import com.tallatix.android.view.bookshelf.BookShelfFragment;
import com.tallatix.android.view.bookshelf.action.BookShelfDataSource;
import com.tallatix.android.view.bookstore.BookStoreBaseFragment;
import com.tallatix.android.view.bookstore.BookStoreBrowserFragment;
import com.tallatix.android.view.bookstore.BookStoreTabs;
import com.tallatix.android.view.bookstore.adapter.BookstorePagerAdapter;
import com.tallatix.android.view.bookstore.widget.TDMainRootViewPager;
import com.tallatix.android.view.browser.MainBrowserActivity;
import com.tallatix.android.view.browser.PopBrowserActivity;
import com.tallatix.android.view.browser.SearchBookActiviy;
import com.tallatix.android.view.browser.customControls.TDWebView;
import com.tallatix.android.view.dialog.CustomDialog;
import com.tallatix.android.view.dialog.ExitDialog;
import com.tallatix.android.view.customControls.UserInfoLayout;
import com.tallatix.android.view.customControls.slidingLayer.SlidingMenu;
import com.tallatix.android.view.customControls.slidingLayer.view.SlidingFragmentActivity;
import com.tallatix.android.view.startup.UserStartupHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own page-change, click, pager-offset and user-panel listener, so every
 * callback below runs on this one instance and shares its fields.
 */
public class TDMainActivity extends SlidingFragmentActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, TDMainRootViewPager.ViewPagerCallback, UserInfoLayout.UserInfoListener {

    /**
     * handleIntent compares the incoming action with these two strings: the first sends the
     * intent's data string to openBrowser, the second to openUrl.
     */
    public static final String ACTION_OPEN_BROWSER = "com.tallatix.android.OPEN_BROWSER";
    public static final String ACTION_OPEN_POP = "com.tallatix.android.OPEN_POP";

    /**
     * 295 dp converted to pixels; initSlidingMenu truncates it to an int for the panel's behind
     * width.
     */
    final float slidingWidth = CommonUtil.dpToPx(295);
    TDMainRootViewPager rootViewPager = null;
    RelativeLayout mainLayout = null;
    BookStoreTabs bookstoreFragment = null;
    /**
     * Same order as the views given to the pager adapter (shelf, then store), because
     * onPageScrollStateChanged indexes this list with the pager's current item.
     */
    private List<BookStoreBaseFragment> pages;// ViewPager切换的页面
    BookShelfFragment bookshelfFragment = null;
    /**
     * Set in onCreate to the newest instance; onClick uses it as the context for the search
     * intent.
     */
    public static TDMainActivity instance;

    private ImageView searchView;
    private TextView selectAllView;
    private TextView completeView;
    View bookshelfManagerView;
    ImageView managerIcon;
    FrameLayout guideLayout;
    View guideView;
    PopupWindow popupWindow;
    private View dotView;
    CustomDialog levelUpDialog;

    private View floatLayer;
    /**
     * 0 means no leave time is recorded; recordLeaveTime only writes it while it is 0, and
     * onNewIntent and onResume reset it to 0.
     */
    private long lastLeaveTime = 0;
    /**
     * 3600000 ms is one hour; onNewIntent and onPageChanged both use it as the shelf refresh
     * threshold.
     */
    private long refreshInterval = 3600000;
    TextView[] tabViews;

    /**
     * Two back presses less than 2000 ms apart on the shelf exit the app; this keeps the time of
     * the first.
     */
    private long lastBackPressTime;
    /**
     * Title taps less than 300 ms apart count as a double tap.
     */
    private long lastTitleClickTime;
    /**
     * Browser intent built by openBrowser or openBrowserPage; onPageChanged launches it only while
     * isOpeningBrowser is also set, then clears both.
     */
    private Intent pendingIntent;
    /**
     * Preference key holding the millisecond time of the last shelf refresh triggered by
     * onPageChanged.
     */
    public static final String BOOKSHELF_UPDATE_TIME = "bookshelf_update_time";

    SlidingMenu slidingMenu;
    UserInfoLayout userInfoLayout;
    CustomDialog guideDialog;
    public UserStartupHelper guideManager;
    boolean isFirstShown = true;
    /**
     * Only the first onResume refreshes the shelf and posts the two close events.
     */
    private boolean isFirstResume = true;
    float screenHeight;
    /**
     * Set by the "event_update_refresh_pensoncenter" string event; the next onResume with the
     * panel open passes it to fetchUserInfo and clears it.
     */
    private boolean needRefreshUserInfo;
    private boolean isOpeningBrowser = false;
    /**
     * Stays true until the check-in gift has been shown; tryShowCheckInGift stores the helper's
     * returned value, and the CheckInGiftResult event clears it after showing the dialog.
     */
    public boolean checkInGiftPending = true;
    private CallBackInterface callback;
    /**
     * Last pager scroll state; onBackPressed does nothing unless this is idle.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    /**
     * currentPage and previousPage both start at 0 and are only updated when the pager goes idle.
     */
    private int currentPage;
    private int previousPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hardware-acceleration window flag is set only on SDK levels above 15.
        if (Build.VERSION.SDK_INT > 15) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        initWindow();
        instance = this;
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        initViews();
        // Must follow initViews: openBrowser reads rootViewPager and bookshelfFragment, which
        // initViews creates.
        handleIntent(getIntent());

        // showBookshelfGuide sets this flag once the shelf guide has been offered; only after that
        // does creation check registration and run the task sync.
        if (PreferenceUtil.getBoolean("isShowBookShelfGuide", false)) {
            guideManager.checkRegistration();
            final UserTaskManager taskManager = new UserTaskManager();
            taskManager.syncInBackground(true);
        }
        runStartupTask();

        EventTracker.INSTANCE.init(false, true);

        // 友盟推送相关内容
        String alias = ApplicationData.instance.getUserHelper().getUserInfo().getUsername();
        Log.e("username", String.valueOf(alias));
        PushAgent mPushAgent = PushAgent.getInstance(TDMainActivity.this);
        // Push is enabled only when the stored switch is on, defaulting to
        // PreferenceUtil.DEFAULT_PUSH_ON; when it is off the agent is left as it is.
        boolean open = PreferenceUtil.getBoolean("isPushOnKey", PreferenceUtil.DEFAULT_PUSH_ON);
        if (open) {
            mPushAgent.enable();
        }
        String upload = PreferenceUtil.getString("uploadBookUpdateInfo");
        // Push settings are re-synced only when a status was stored and it is not "success"; null
        // or empty means there is nothing to resend.
        if (upload != null && upload.length() > 0 && !"success".equals(upload)) {
            final UserTaskManager taskManager = new UserTaskManager();
            taskManager.syncPushSettings(this);
        }
        String device_token = UmengRegistrar.getRegistrationId(getApplicationContext());
        // The alias task runs only when both the username and the device token are non-empty.
        if (alias != null && alias.length() > 0 && !TextUtils.isEmpty(device_token)) {
            new PushAliasTask(alias, "TADU_TDACCOUNT").execute();
        }

        // The guide listener fires on the pager's layout passes, after the views exist;
        // startRefreshThread then runs its runnable on a new plain thread.
        rootViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new MainGuideLayoutListener(this));
        startRefreshThread();
    }

    private void initFeedback() {

        FeedbackAgent agent = new FeedbackAgent(this);
        // The conversation is looked up by the current username; when none exists nothing is
        // synced.
        final Conversation conversationById = agent.getConversationById(ApplicationData.instance.getUserHelper()
                .getUserInfo().getUsername());
        if (null != conversationById) {
            conversationById.sync(new FeedbackSyncListener(this));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);

        // Example: if lastLeaveTime holds t and the new intent arrives at t + 3,700,000 ms, the
        // gap exceeds the one-hour interval and the shelf refreshes; if lastLeaveTime is 0 the gap
        // is the whole current time, so it always refreshes. The stamp is reset so the next leave
        // records afresh.
        if (rootViewPager != null && rootViewPager.isBookshelf()
                && System.currentTimeMillis() - lastLeaveTime > refreshInterval) {
            lastLeaveTime = 0L;
            bookshelfFragment.refresh();
        }

    }

    private void initViews() {
        // The content view must be set before any findViewById; initTabs runs here because
        // tabViews is read further down.
        setContentView(R.layout.td_main_layout);
        initSlidingMenu();
        initTabs();
        // The behind view must be set before user_info_root is looked up for UserInfoLayout below.
        setBehindContentView(R.layout.td_main_user_info_layout);
        screenHeight = CommonUtil.getScreenHeight();
        initFeedback();

        searchView = (ImageView) findViewById(R.id.bookshelf_activity_main_layout_bookstore);
        bookshelfManagerView = findViewById(R.id.bookshelf_top_book_manager);
        selectAllView = (TextView) findViewById(R.id.bookshelf_top_select_all);
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        guideLayout = (FrameLayout) findViewById(R.id.guid_layout);
        floatLayer = findViewById(R.id.float_layer);

        RelativeLayout titleRoot = (RelativeLayout) findViewById(R.id.td_mian_title);
        completeView = (TextView) findViewById(R.id.bookshelf_activity_main_layout_complete);
        dotView = findViewById(R.id.viewDot);
        rootViewPager = (TDMainRootViewPager) findViewById(R.id.root_layout);
        // Both pages and the panel take this activity; guideManager is built after
        // bookshelfFragment because setDataSource below reads the shelf's manager.
        bookshelfFragment = new BookShelfFragment(this);
        bookstoreFragment = new BookStoreTabs(this);
        userInfoLayout = new UserInfoLayout(this, this, findViewById(R.id.user_info_root));
        // The helper refreshes this panel after a login, so it is built once the panel exists.
        guideManager = new UserStartupHelper(this, userInfoLayout);
        // The panel is a separate subscriber and is unregistered in onDestroy.
        EventBus.getDefault().register(userInfoLayout);
        BookstorePagerAdapter audioPagerAdapter = new BookstorePagerAdapter();
        rootViewPager.setAdapter(audioPagerAdapter);

        // Despite the name, this list holds each page's root view for the adapter; adding shelf
        // then store gives them indexes 0 and 1, matching pages.
        ArrayList<View> dots = new ArrayList<View>();
        pages = new ArrayList<BookStoreBaseFragment>();

        pages.add(bookshelfFragment);
        pages.add(bookstoreFragment);
        dots.add(bookshelfFragment.getRootView());
        dots.add(bookstoreFragment.getStoreView());

        audioPagerAdapter.setViews(dots);
        // Posted so ResetPagerRunnable runs on the UI thread after the current layout pass.
        rootViewPager.post(new ResetPagerRunnable(this));

        managerIcon = (ImageView) findViewById(R.id.image_bookshelf_top_book_manager);
        // Counts activity creations in "pull_tip"; once the stored value is -2 it is left
        // unchanged.
        int pull_tip = PreferenceUtil.getInt("pull_tip", 0);
        if (pull_tip != -2) {
            pull_tip++;
            PreferenceUtil.putInt("pull_tip", pull_tip);
        }
        // Passing null makes loadManagerIcon fall back to the panel's stored avatar.
        loadManagerIcon(null);
        searchView.setOnClickListener(this);
        bookshelfManagerView.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        completeView.setOnClickListener(this);
        floatLayer.setOnClickListener(this);
        titleRoot.setOnClickListener(this);
        rootViewPager.setOnPageChangeListener(this);
        rootViewPager.setOnPageOffsetListener(this);
        tabViews[0].setOnClickListener(this);
        tabViews[1].setOnClickListener(this);
        titleRoot.setOnClickListener(this);

        guideManager.setDataSource(getBookshelfDataSource());
        // The bookstore page receives onPageShow once during setup.
        pages.get(1).onPageShow();
    }

    private void initSlidingMenu() {
        slidingMenu = getSlidingMenu();
        // The behind panel is 295 dp wide and moves at 0.8 of the front view's travel; slide, open
        // and close callbacks go to helper listeners that hold this activity.
        slidingMenu.setBehindWidth((int) slidingWidth);
        slidingMenu.setMode(0);
        slidingMenu.setTouchModeBehind(1);
        slidingMenu.setTouchModeAbove(1);
        slidingMenu.setBehindScrollScale(0.8f);
        slidingMenu.setOnMenuSlidingListener(new MainSlideListener(this));
        slidingMenu.setOnOpenedListener(new MainMenuOpenListener(this));
        slidingMenu.setOnClosedListener(new MainMenuCloseListener(this));
    }

    private void initTabs() {
        tabViews = new TextView[2];
        tabViews[0] = (TextView) findViewById(R.id.checkBox1);
        tabViews[1] = (TextView) findViewById(R.id.checkBox2);
        // The first tab starts fully opaque and the second at 0.3, matching the shelf at index 0;
        // applyScrollAnimation and selectTab change them later.
        ViewHelper.setAlpha(tabViews[0], 1.0f);
        ViewHelper.setAlpha(tabViews[1], 0.3f);

        tabViews[0].getViewTreeObserver().addOnGlobalLayoutListener(new MainViewsLayoutListener(this));
    }

    // 为空时使用用户信息中的头像地址
    private void loadManagerIcon(final String iconUrl) {
        // Glide loads the URL as a bitmap into MainBitmapTarget, showing user_icon if loading
        // fails; nothing happens before managerIcon is found in initViews.
        if (managerIcon != null) {
            String url = iconUrl == null ? userInfoLayout.getUserImage() : iconUrl;
            Glide.with(this).load(url).asBitmap().error(R.drawable.user_icon).dontAnimate()
                    .into(new MainBitmapTarget(this));
        }
    }

    private void recordLeaveTime() {
        // Only the first stop after a reset records the time, and only on the shelf, so the
        // refresh interval counts from the first leave; pending progress changes are cleared on
        // every stop.
        if (lastLeaveTime == 0 && rootViewPager.isBookshelf()) {
            lastLeaveTime = System.currentTimeMillis();
        }

        ApplicationData.getProgressChanges().clear();
    }

    public BookShelfFragment getBookshelfFragment() {
        return bookshelfFragment;
    }

    public BookShelfDataSource getBookshelfDataSource() {
        return bookshelfFragment.getBookShelfManager();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public synchronized void switchPage(int item) {
        setCurrentPage(item, false);
    }

    /**
     * Item 0 from another page stamps lastLeaveTime before moving when the shelf data changed or
     * no time is recorded; a request for the page already shown, or for any item other than 0 or
     * 1, does nothing. The methods synchronize on the activity.
     */
    public synchronized void setCurrentPage(int item, boolean need2update) {
        if (item == 0) {
            if (!rootViewPager.isBookshelf()) {
                if (bookshelfFragment.isDataChanged() || lastLeaveTime == 0)
                    lastLeaveTime = System.currentTimeMillis();

                rootViewPager.setCurrentItem(item);
            }
        } else if (item == 1 && !rootViewPager.isBookstore()) {
            rootViewPager.setCurrentItem(item);
        }
    }

    private void tryShowCheckInGift() {
        // The helper decides whether to show the gift and returns the new pending flag.
        checkInGiftPending = guideManager.showCheckInGift(checkInGiftPending);
    }

    public void showPage(int item) {
        // The panel is closed first so the requested page is visible.
        if (slidingMenu.isMenuShowing())
            slidingMenu.showContent();
        switchPage(item);
    }

    private void showBookstoreGuide() {
        // Reuses the shared guide layout with the book and bookstore images hidden and only the
        // bookstore guide shown 38 dp from the top; a non-null guideView is how onBackPressed and
        // removeGuideView know the guide is up.
        guideView = LayoutInflater.from(this).inflate(R.layout.layout_read_guide, null);
        ImageView iv_bookstore_guide = (ImageView) guideView.findViewById(R.id.iv_bookstore_guide);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_bookstore_guide.getLayoutParams();
        params.setMargins(0, CommonUtil.dpToPx(38), 0, 0);
        View tv_book = guideView.findViewById(R.id.iv_book);
        tv_book.setVisibility(View.GONE);
        View iv_bookstore = guideView.findViewById(R.id.iv_bookstore);
        iv_bookstore.setVisibility(View.GONE);
        iv_bookstore_guide.setVisibility(View.VISIBLE);
        guideView.setOnClickListener(new MainButtonClickListener(this));
        guideLayout.addView(guideView);
    }

    private void showDoubleGuide() {
        // Any inline guide is removed first, then the layout is shown in a full-screen popup
        // anchored to the pager; onBackPressed dismisses it while it is showing.
        if (guideView != null)
            removeGuideView();
        View view = LayoutInflater.from(this).inflate(R.layout.layout_read_guide, null);
        View iv_bookstore = view.findViewById(R.id.iv_bookstore);
        View tv_book = view.findViewById(R.id.old_user_guide);
        View ok = view.findViewById(R.id.ok);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation(rootViewPager, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.update();
        View tv_book2 = view.findViewById(R.id.iv_book);
        tv_book2.setVisibility(View.GONE);
        boolean isOldUser = PreferenceUtil.getBoolean("guide_is_old_user", false);
        // Old users see the old-user guide 212 dp down with an ok button that dismisses; others
        // see the bookstore image 30 dp down and dismiss by tapping anywhere. From LOLLIPOP_MR1
        // the status bar height is subtracted: if dpToPx(30) gave 90 and the bar were 72 px, the
        // margin would be 18 px.
        if (isOldUser) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_book.getLayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                params.topMargin = CommonUtil.dpToPx(212) - CommonUtil.getStatusBarHeight(this);
            } else {
                params.topMargin = CommonUtil.dpToPx(212);
            }
            iv_bookstore.setVisibility(View.GONE);
            tv_book.setVisibility(View.VISIBLE);
            ok.setOnClickListener(new MainDialogDismissListener(this));
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_bookstore.getLayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                params.topMargin = CommonUtil.dpToPx(30) - CommonUtil.getStatusBarHeight(this);
            } else {
                params.topMargin = CommonUtil.dpToPx(30);
            }
            iv_bookstore.setVisibility(View.VISIBLE);
            view.setOnClickListener(new MainDialogDismissAltListener(this));
        }
    }

    final void showBookshelfGuide() {
        View view = LayoutInflater.from(this).inflate(R.layout.bookshelf_guide_ll, null);
        RelativeLayout bookshelf_guide_bottom_rl = (RelativeLayout) view.findViewById(R.id.bookshelf_guide_bottom_rl);
        RelativeLayout bookshelf_guide_top_rl = (RelativeLayout) view.findViewById(R.id.bookshelf_guide_top_rl);
        // The bottom area's listener gets both areas so it can switch between them; the top area
        // triggers a refresh.
        bookshelf_guide_bottom_rl.setOnClickListener(new LayoutSwitchClickListener(this,
                bookshelf_guide_bottom_rl, bookshelf_guide_top_rl));
        bookshelf_guide_top_rl.setOnClickListener(new RefreshClickListener(this));
        // The dialog is built once and reused; it is shown only while the flag is false, and the
        // flag is then set on every call, so the guide appears once unless the preference is
        // cleared.
        if (guideDialog == null) {
            guideDialog = new CustomDialog(this, R.style.dialog_full_title);
            guideDialog.setCustomView(view);
        }
        boolean isShow = PreferenceUtil.getBoolean("isShowBookShelfGuide", false);
        if (!isShow)
            guideDialog.show();
        PreferenceUtil.putBoolean("isShowBookShelfGuide", true);
    }

    final void removeGuideView() {
        // Removal runs 100 ms later through RemoveViewRunnable; guideView stays non-null until
        // then, and nothing happens if no guide is shown.
        if (guideView != null)
            guideLayout.postDelayed(new RemoveViewRunnable(this), 100L);
    }

    public void goToBookstore() {
        // From the shelf it uses the same stamp rule as setCurrentPage and moves to the store; on
        // the store it asks the main browser to show its home; on any other page it does nothing.
        if (rootViewPager.isBookshelf()) {
            if (bookshelfFragment.isDataChanged() || lastLeaveTime == 0)
                lastLeaveTime = System.currentTimeMillis();
            rootViewPager.setCurrentItem(1);
        } else if (rootViewPager.isBookstore()) {
            MainBrowserActivity.getInstance().showHome();
        }
    }

    public void openBrowser(String url) {
        try {
            // The URL goes under EXTRA_URL in a bundle stored under MainBrowserActivity's class
            // name. On the shelf, isOpeningBrowser is set and any delete edit is ended first.
            // Exceptions are only printed; if startActivity throws, pendingIntent is left set.
            pendingIntent = new Intent();
            Bundle b = new Bundle();
            b.putString(MainBrowserActivity.EXTRA_URL, url);
            pendingIntent.putExtra(MainBrowserActivity.class.getName(), b);
            pendingIntent.setClass(this, MainBrowserActivity.class);
            if (rootViewPager.isBookshelf()) {
                isOpeningBrowser = true;
                // 关闭删除书籍的操作
                if (bookshelfFragment.getBookShelfManager().isEditMode()) {
                    bookshelfFragment.getBookShelfManager().finishEdit();
                }
            }
            startActivity(pendingIntent);
            pendingIntent = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike openBrowser, this never touches isOpeningBrowser. The title argument is not read.
     */
    public void openBrowserPage(String url, String title) {
        try {
            pendingIntent = new Intent();
            Bundle b = new Bundle();
            b.putString(MainBrowserActivity.EXTRA_URL, url);
            pendingIntent.putExtra(MainBrowserActivity.class.getName(), b);
            pendingIntent.setClass(this, MainBrowserActivity.class);
            startActivity(pendingIntent);
            pendingIntent = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean handleIntent(Intent intent2) {
        // Returns true only for the two open actions; any other action, including a null one, is
        // passed to AppUiHelper.handleViewIntent and returns false.
        boolean isOpen = true;
        if (ACTION_OPEN_BROWSER.equals(intent2.getAction())) {
            openBrowser(intent2.getDataString());
        } else if (ACTION_OPEN_POP.equals(intent2.getAction())) {
            openUrl(intent2.getDataString());
        } else {
            AppUiHelper.handleViewIntent(this, intent2);
            isOpen = false;
        }

        return isOpen;
    }

    private void runStartupTask() {
        // A failure is printed and onCreate carries on.
        try {
            final UserTaskManager taskManager = new UserTaskManager();
            taskManager.startBackgroundSync();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public BookStoreTabs getBookstoreFragment() {
        return bookstoreFragment;
    }

    public void refreshAll() {
        // Web view state is cleared first; each browser activity that exists is refreshed in its
        // own try so one failure does not skip the others; the store refreshes only once
        // initialized.
        TDWebView.clearAll();
        try {
            if (MainBrowserActivity.getInstance() != null)
                MainBrowserActivity.getInstance().refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (PopBrowserActivity.getInstance() != null)
                PopBrowserActivity.getInstance().refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (SearchBookActiviy.getInstance() != null)
                SearchBookActiviy.getInstance().refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
        bookshelfFragment.updateInfo();
        if (bookstoreFragment.isInitialized()) {
            bookstoreFragment.refresh();
        }
    }

    public void refreshUserInfo() {
        userInfoLayout.refresh();
    }

    public void setPagingEnabled(boolean isOn) {
        // Toggles the root pager and, once the store is initialized, its inner paging, so swipes
        // are blocked at both levels together.
        rootViewPager.setPagingEnabled(isOn);
        if (bookstoreFragment.isInitialized()) {
            bookstoreFragment.setPagingEnabled(isOn);
        }
    }

    public void setFloatLayerVisible(boolean isOn) {
        // While visible, the layer catches taps; onClick then dismisses the edit menu.
        floatLayer.setVisibility(isOn ? View.VISIBLE : View.GONE);
    }

    /**
     * The page bridge turns paging off while a page handles drags itself, and on again after.
     */
    public void setScrollEnabled(boolean enabled) {
        setPagingEnabled(enabled);
    }

    /**
     * The store's browser pauses while the user panel is open and goes on when it closes.
     */
    void setMenuStyle(boolean menuOpen) {
        // setBrowserActive reads the store's current page, so it is skipped until the store is
        // initialized.
        if (bookstoreFragment.isInitialized()) {
            setBrowserActive(!menuOpen);
        }
    }

    void refreshMenuState(boolean refreshStore) {
        // Does nothing when refreshStore is false or the store is not yet initialized.
        if (refreshStore && bookstoreFragment.isInitialized()) {
            bookstoreFragment.refresh();
        }
    }

    /**
     * Before another account logs in, the panel drops what it holds of the current one.
     */
    public void resetAccount() {
        // Clearing comes first so the refresh that follows starts from an empty cache.
        UserInfoLayout.clearUserInfoCache(this);
        userInfoLayout.refresh();
    }

    public void showNormalTitle() {
        // showNormalTitle and showEditTitle are opposites: edit mode locks the panel, hides the
        // manager and search buttons, and shows the select-all label (reset to "全选") and the done
        // button.
        slidingMenu.setSlidingEnabled(true);
        bookshelfManagerView.setVisibility(View.VISIBLE);
        selectAllView.setVisibility(View.GONE);
        searchView.setVisibility(View.VISIBLE);
        completeView.setVisibility(View.GONE);
    }

    public void showEditTitle() {
        slidingMenu.setSlidingEnabled(false);
        bookshelfManagerView.setVisibility(View.GONE);
        selectAllView.setVisibility(View.VISIBLE);
        selectAllView.setText("全选");
        searchView.setVisibility(View.GONE);
        completeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLevelChanged(String lv) {
        // No level-up dialog while the shelf guide dialog is showing. A non-numeric lv makes
        // Integer.valueOf throw before any dialog is built.
        if (guideDialog != null && guideDialog.isShowing()) {
            return;
        }
        final int level = Integer.valueOf(lv);
        MobclickAgent.onEvent(ApplicationData.instance, "bookshelf_levelup");
        EventTracker.INSTANCE.trackEvent("bookshelf_levelup", false);
        final View view = LayoutInflater.from(TDMainActivity.this).inflate(R.layout.dialog_levelup, null);
        // A new dialog is built on every level change and kept in levelUpDialog.
        levelUpDialog = new CustomDialog(TDMainActivity.this);
        levelUpDialog.setCustomView(view);

        ((TextView) view.findViewById(R.id.tv_dialog_levelup_mylevel)).setText("Lv." + lv);

        final View getFail = view.findViewById(R.id.tv_getfaile);
        final View get = view.findViewById(R.id.rl_get);
        final View progress = view.findViewById(R.id.progress);
        final TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        final TextView levelMsg = (TextView) view.findViewById(R.id.level_msg);

        view.findViewById(R.id.cancel).setOnClickListener(new DismissDialogClickListener(this));

        // The claim listener gets the level both as an int and as text, plus the progress, reward
        // and failure views it swaps between.
        view.findViewById(R.id.bt_get).setOnClickListener(
                new RewardClaimClickListener(this, progress, tv_content, level, lv, get, getFail, levelMsg));

        levelUpDialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        levelUpDialog.show();
    }

    private void setBrowserActive(boolean isOn) {
        // Only a browser page in the store can be paused or resumed; any other page is left alone.
        if (bookstoreFragment.getCurrentPage() instanceof BookStoreBrowserFragment) {
            ((BookStoreBrowserFragment) bookstoreFragment.getCurrentPage()).setActive(isOn);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume only, the leave time is reset, the shelf refreshes, and two string
        // events are posted; this class's own string handler ignores both.
        if (isFirstResume) {
            isFirstResume = false;
            lastLeaveTime = 0L;
            bookshelfFragment.refresh();
            EventBus.getDefault().post("event_close_loading_activity");
            EventBus.getDefault().post("event_close_guide_activity");
        }
        // Once the shelf guide has been offered, every resume checks for an upgrade, and checks
        // registration unless the guide dialog is on screen.
        if (PreferenceUtil.getBoolean("isShowBookShelfGuide", false)) {
            guideManager.checkVersionUpgrade();
            if (guideDialog == null || !guideDialog.isShowing()) {
                guideManager.checkRegistration();
            }
        }
        // The gift is tried only on the shelf, while still pending, and when the panel reports the
        // shelf is not visible; the CheckInGiftResult event uses the same three conditions.
        if (rootViewPager.isBookshelf() && checkInGiftPending && !userInfoLayout.isShelfVisible()) {
            tryShowCheckInGift();
        }
        // With the panel open, cached info is shown first, then a fetch runs, forced when a
        // refresh event arrived; the flag is cleared either way.
        if (slidingMenu.isMenuShowing()) {
            userInfoLayout.loadCachedInfo();
            userInfoLayout.fetchUserInfo(needRefreshUserInfo);
            needRefreshUserInfo = false;
        }

        if (!userInfoLayout.isShelfVisible() && rootViewPager.isBookshelf()) {
            bookshelfFragment.onShelfResume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUiHelper.dismissRegistrationDialog();
        // The shelf is paused on every pause; onResume resumes it only when the shelf is the
        // current page.
        bookshelfFragment.onShelfPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping is where the leave time is recorded for the one-hour refresh check.
        recordLeaveTime();
    }

    @Override
    protected void onDestroy() {
        // Both subscribers are removed before super.onDestroy.
        EventBus.getDefault().unregister(userInfoLayout);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the pager is dragging or settling. The checks run in order: inline
        // guide, guide popup, a page past the store goes back to the store, the store goes to the
        // shelf, then on the shelf the edit menu, edit mode and guide dialog are closed one per
        // press before exit is considered.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            if (guideView != null)// 如果当前正在显示新手指导就退出
                removeGuideView();
            else if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else if (rootViewPager.isPastBookstore()) {
                switchPage(1);
            } else if (bookstoreFragment != null && rootViewPager.isBookstore()) {
                switchPage(0);
            } else {
                BookShelfDataSource bsds = getBookshelfDataSource();
                if (bsds.getEditMenu().isShowing()) {
                    bsds.getEditMenu().dismiss();
                } else if (bsds.isEditMode()) {
                    bsds.setEditMode(false);
                } else if (guideDialog != null && guideDialog.isShowing()) {
                    // Cancelling the guide with back still marks it as seen and checks
                    // registration.
                    PreferenceUtil.putBoolean("isShowBookShelfGuide", true);
                    guideManager.checkRegistration();
                    guideDialog.cancel();
                } else {

                    long now = System.currentTimeMillis();
                    long lastCleaningTimestamp = PreferenceUtil.getLong("last_cleaning_timestamp", -1L);
                    // 每周最多弹出一次退出弹窗
                    if (now >= lastCleaningTimestamp + 604800000L) {
                        ExitDialog exitDialog = new ExitDialog(TDMainActivity.this);
                        guideManager.logEvent("QQGuanJia_ExitPopup");
                        exitDialog.show();
                        PreferenceUtil.putLong("last_cleaning_timestamp", now);
                    } else {
                        // Without the dialog, the first press shows a toast and stores its time; a
                        // second press less than 2000 ms later backs up the shelf, logs, and
                        // exits.
                        if (now - lastBackPressTime < 2000L) {
                            guideManager.backupBookShelf();
                            guideManager.logEvent("Exit");
                            AppUiHelper.exitApp(this);
                        } else {
                            CommonUtil.showToast(R.string.exit_message, false);
                            lastBackPressTime = now;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int item, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int item) {
        // Selections from the pager and direct calls both go through onPageChanged.
        onPageChanged(item);
    }

    public void onPageChanged(int item) {
        // On the shelf: the panel can slide again, and the shelf refreshes if more than an hour
        // has passed since BOOKSHELF_UPDATE_TIME. Example: stored 1,000,000 and now 4,700,000 give
        // 3,700,000 > 3,600,000, so it refreshes and stores 4,700,000; the default 0 makes the
        // first visit refresh.
        if (item == 0) {
            guideManager.logEvent("bookstore_slidebookshelf");
            slidingMenu.setSlidingEnabled(true);
            bookshelfFragment.updateState(false);
            long nowTS = System.currentTimeMillis();
            long lastTS = PreferenceUtil.getLong(BOOKSHELF_UPDATE_TIME, 0L);
            if (nowTS - lastTS > refreshInterval) {
                bookshelfFragment.refresh();
                PreferenceUtil.putLong(BOOKSHELF_UPDATE_TIME, nowTS);
            }
            bookshelfFragment.onShelfResume();
            tryShowCheckInGift();
        } else if (item == 1) {
            guideManager.logEvent("bookshelf_slidebookstore");
            // Records today's date as the store's open day; the key is built from the literal with
            // its trailing space, so any reader must use the same text.
            PreferenceUtil.putString(PreferenceUtil.buildKey("task_open_bookstore "), CommonUtil.getTodayDate());

            // "showdoubleguide" lives in this activity's private preferences, unlike the
            // PreferenceUtil keys; its default true shows the guide on the first store visit, and
            // the old-user flag forces one more showing before it is cleared.
            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            boolean firstOpen = preferences.getBoolean("showdoubleguide", true);
            boolean isOld = PreferenceUtil.getBoolean("guide_is_old_user", false);
            if (firstOpen || isOld) {
                showDoubleGuide();
                preferences.edit().putBoolean("showdoubleguide", false).commit();
                PreferenceUtil.putBoolean("guide_is_old_user", false);
            } else if (PreferenceUtil.getBoolean("guidToLogin", true)) {
                UserInfoResult userInfo = (UserInfoResult) CacheUtil.readObject(AppConstants.APP_DATA_PATH,
                        "UserInfoLayout_USER_INFO", UserInfoResult.class);
                if (userInfo != null) {
                    if (!userInfo.isLogin())
                        AppUiHelper.showLoginPopupDialog(this, getResources().getString(R.string.guide_login_text), "以后再说",
                                "去登录");
                } else {
                    boolean isLogin = PreferenceUtil.getBoolean("isLoginState", false);
                    if (!isLogin)
                        AppUiHelper.showLoginPopupDialog(this, getResources().getString(R.string.guide_login_text), "以后再说",
                                "去登录");
                }
            }
            if (bookstoreFragment != null && bookstoreFragment.isInitialized()
                    && bookstoreFragment.getCurrentPage() instanceof BookStoreBrowserFragment) {
                ((BookStoreBrowserFragment) bookstoreFragment.getCurrentPage()).onShown();
            }
            // The pending browser intent launches only when both the flag and the intent are set,
            // and both are cleared afterwards.
            if (isOpeningBrowser && pendingIntent != null) {
                startActivity(pendingIntent);
                isOpeningBrowser = false;
                pendingIntent = null;
            }

            // On the store the panel cannot slide, and the shelf is paused.
            slidingMenu.setSlidingEnabled(false);
            bookshelfFragment.onShelfPause();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored while the shelf reports it is busy.
        if (bookshelfFragment != null && bookshelfFragment.isBusy()) {
            return;
        } else {
            switch (v.getId()) {
                case R.id.td_mian_title: {
                    try {
                        long now = CommonUtil.getCurrentTime();
                        // 双击标题栏
                        if (now - lastTitleClickTime < 300) {
                            MobclickAgent.onEvent(ApplicationData.instance, "bookstore_DoubleClickTitlebar");
                            EventTracker.INSTANCE.trackEvent("bookstore_DoubleClickTitlebar", false);
                            if (rootViewPager.isBookstore()) {
                                if (bookstoreFragment.isInitialized()) {
                                    bookstoreFragment.getCurrentPage().scrollToTop();
                                }
                            }
                        }
                        lastTitleClickTime = now;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                    break;
                case R.id.bookshelf_top_book_manager:
                    // The store's browser is paused before the panel toggles.
                    if (bookstoreFragment.isInitialized())
                        setBrowserActive(false);
                    slidingMenu.toggle();
                    break;
                case R.id.bookshelf_top_select_all:
                    // The label toggles between its two texts: while it reads "取消", a tap
                    // deselects all and restores "全選"; otherwise it selects all and switches to
                    // "取消". The edit menu then updates its selection state either way.
                    if (selectAllView.getText().toString().equals("取消")) {
                        selectAllView.setText("全选");
                        MobclickAgent.onEvent(ApplicationData.instance, "bookshelf_suspend_edit_cancel");
                        EventTracker.INSTANCE.trackEvent("bookshelf_suspend_edit_cancel", false);
                        getBookshelfDataSource().deselectAll(true);
                    } else {
                        MobclickAgent.onEvent(ApplicationData.instance, "bookshelf_suspend_edit_checkall");
                        EventTracker.INSTANCE.trackEvent("bookshelf_suspend_edit_checkall", false);
                        selectAllView.setText("取消");
                        getBookshelfDataSource().selectAll();
                    }
                    getBookshelfDataSource().getEditMenu().updateSelectState(this);
                    break;
                case R.id.checkBox1:
                    switchPage(0);
                    break;
                case R.id.checkBox2:
                    // Going to the store ends any shelf edit first.
                    if (bookshelfFragment.getBookShelfManager().isEditMode()) {
                        bookshelfFragment.getBookShelfManager().finishEdit();
                    }
                    MobclickAgent.onEvent(ApplicationData.instance, "bookshelf_bookstore");
                    EventTracker.INSTANCE.trackEvent("bookshelf_bookstore", false);
                    switchPage(1);
                    break;
                case R.id.bookshelf_activity_main_layout_bookstore:// 搜索按钮
                    MobclickAgent.onEvent(ApplicationData.instance, "Search_Click");
                    EventTracker.INSTANCE.trackEvent("Search_Click", false);
                    Intent intent = new Intent(TDMainActivity.instance, SearchBookActiviy.class);
                    startActivity(intent);
                    break;
                case R.id.bookshelf_activity_main_layout_complete:// 完成按钮
                    MobclickAgent.onEvent(ApplicationData.instance, "bookshelf_suspend_edit_done");
                    EventTracker.INSTANCE.trackEvent("bookshelf_suspend_edit_done", false);
                    getBookshelfDataSource().finishEdit();
                    break;
                case R.id.float_layer:
                    getBookshelfDataSource().getEditMenu().dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPageOffset(float scrollOffset, float offset2) {
        // The panel may slide only when the second offset is exactly 0; tab fading is left to the
        // helper.
        slidingMenu.setSlidingEnabled(offset2 == 0);

        guideManager.applyScrollAnimation(scrollOffset, offset2, tabViews);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        // When the pager settles, the new item is compared with the last settled one; show and
        // hide run only if it changed, so a drag that springs back triggers neither.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            rootViewPager.setCurrentViewIndex(rootViewPager.getCurrentItem());
            rootViewPager.setSlideDirectionToDefault();
            previousPage = currentPage;
            currentPage = rootViewPager.getCurrentItem();
            if (previousPage != currentPage) {
                pages.get(currentPage).onPageShow();
                pages.get(previousPage).onPageHide();

                this.guideManager.selectTab(rootViewPager.getCurrentViewIndex(), tabViews);
            }
        }
    }

    @Override
    public void setDotVisibility(int vis) {
        // Called by the root pager to show or hide the dot view.
        dotView.setVisibility(vis);
    }

    public void startRefreshThread() {
        // Each call starts a new background thread, not the UI thread.
        new Thread(new StartRefreshRunnable(this)).start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String message) {
        // Unmatched strings, including the two posted by onResume, are ignored; only the inflate
        // event runs without checking that the store is initialized.
        if (TextUtils.equals("event_update_bookstore", message)) {
            if (bookstoreFragment.isInitialized())
                bookstoreFragment.update();
        } else if (TextUtils.equals("event_bookstore_view_inflate", message)) {
            bookstoreFragment.inflateView();
        } else if (TextUtils.equals("event_update_refresh_pensoncenter", message)) {
            needRefreshUserInfo = true;
        } else if (TextUtils.equals("event_hide_checkin_imgae", message)) {
            bookshelfFragment.hideCheckIn();
        } else if (TextUtils.equals("event_checkin_shelf_visiblity", message)) {
            bookshelfFragment.refreshCheckInEntry();
        } else if (TextUtils.equals("event_checkin_text_reset", message)) {
            // Leaving the task centre, where today may have been checked in.
            bookshelfFragment.refreshCheckInEntry();
        } else if (TextUtils.equals("event_hide_task_new_icon", message)) {
            userInfoLayout.setTaskBadgeVisible(false);
        }
    }

    /**
     * This handler uses the default thread mode, so it runs on whichever thread posts.
     */
    @Subscribe
    public void onEventMainThread(EventMessage eventMessage) {
        // The id checks and the payload check below are independent, so one message can both open
        // a URL or reload the avatar and carry a gift result.
        if (eventMessage.getId() == 4097) {
            openBrowser(eventMessage.getMsg());
        } else if (eventMessage.getId() == 20481) {
            String avatarUrl = eventMessage.getMsg();
            loadManagerIcon(avatarUrl);
        }

        if (eventMessage.getObj() instanceof CheckInGiftResult) {
            CheckInGiftResult checkInGiftResult = (CheckInGiftResult) eventMessage.getObj();
            // When the gift can't be shown now, it is saved as JSON under "check_in_gift" plus the
            // result's username.
            if (rootViewPager.isBookshelf() && checkInGiftPending && !userInfoLayout.isShelfVisible()) {
                AppUiHelper.showWelcomeGiftDialog(this, checkInGiftResult);
                checkInGiftPending = false;
            } else {
                String s = new Gson().toJson(checkInGiftResult);
                PreferenceUtil.putString("check_in_gift" + checkInGiftResult.getUsername(), s);
            }
        }
    }

}
