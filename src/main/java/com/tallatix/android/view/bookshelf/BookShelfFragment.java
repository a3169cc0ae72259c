/*
 * Builds and drives the bookshelf page. The constructor inflates the layout, hooks the pull-down
 * InterceptLayout to this fragment and queues ShelfLoadRunnable, which fills the DragGridView or
 * shows the empty layout depending on whether BookShelfDataSource has books. A full pull calls
 * onRefreshTriggered, which queues loadTopData; that requests top promotion data and arms a
 * 5-second Timer that closes the strip. Given operationTop, refreshOperation filters the promoted
 * books against the shelf and builds the view for displayMode; those views get ShelfCallBack,
 * whose callBack puts views into the InterceptLayout. Several fields are package-visible and are
 * read or replaced by the listeners and runnables in this package.
 */
package com.tallatix.android.view.bookshelf;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.ObjectAnimator;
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
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.BookShelfItemInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.OperationTop;
import com.tallatix.android.model.OperationTopBookInfo;
import com.tallatix.android.model.json.result.UserInfoResult;
import com.tallatix.android.view.TDMainActivity;
import com.tallatix.android.view.account.CheckInActivity;
import com.tallatix.android.view.account.FeedBackCustomActivity;
import com.tallatix.android.view.bookshelf.action.BannerOperation;
import com.tallatix.android.view.bookshelf.action.BookShelfDataSource;
import com.tallatix.android.view.bookshelf.action.BookshelfBottomBanner;
import com.tallatix.android.view.bookshelf.action.MoreOperation;
import com.tallatix.android.view.bookshelf.action.OneBookOperation;
import com.tallatix.android.view.bookshelf.adapter.BookShelfAdapter;
import com.tallatix.android.view.bookshelf.drag.DragGridView;
import com.tallatix.android.view.bookstore.BookStoreBaseFragment;
import com.tallatix.android.view.customControls.ShelfMenuPopup;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import z.ext.wrapper.ZUIThread;

public class BookShelfFragment extends BookStoreBaseFragment implements View.OnClickListener,InterceptLayout.InterceptListener
{
    /**
     * The whole page inflated once in initViews and returned by getRootView.
     */
    View rootView = null;
    BookShelfBgLayout bgLayout;
    /**
     * Stays null until ShelfLoadRunnable finds books, and goes back to null when the shelf
     * empties.
     */
    DragGridView gridView = null;
    LinearLayout noDataLayout = null;
    /**
     * Created by ShelfLoadRunnable on the first pass with books and dropped when the shelf
     * empties.
     */
    BookShelfAdapter<BookShelfItemInfo> bookAdapter = null;
    BookShelfDataSource bookShelfManager = null;
    InterceptLayout interceptLayout;
    View footerView;
    /**
     * Cleared by fetchOperationBooks, set through setRefreshing and read through isRefreshing.
     */
    boolean refreshing=false;
    /**
     * Chooses the promotion layout in refreshOperation: 1 builds OneBookOperation, 2
     * MoreOperation, 3 BannerOperation. Modes 1 and 2 also filter out shelved books, and any other
     * value closes the strip.
     */
    int displayMode = 1;
    private View operationBottomView;
    private RelativeLayout feedbackLayout;
    TDMainActivity activity;
    private ShelfMenuPopup menuPopup;
    private ImageView checkInView;
    OperationTop operationTop;
    private List<OperationTopBookInfo> bookList;
    /**
     * The top-data request started by loadTopData. refreshOperation sets it to null, and so does
     * the timeout task after calling resetApi on it.
     */
    private UserTaskManager operationRequest;
    /**
     * One hour in milliseconds (1000 × 60 × 60 = 3,600,000); onRefreshTriggered fetches book
     * updates only when the last update is older than this.
     */
    private long refreshInterval = 1000 * 60 * 60;
    /**
     * The 5-second timeout armed by loadTopData. It is cancelled and cleared either by loadTopData
     * before it arms a new one or by its own task.
     */
    Timer refreshTimer;
    ImageView menuButton;
    private MoreOperation moreOperationView;
    private OneBookOperation oneBookOperation;
    private BannerOperation bannerOperation;
    /**
     * Created lazily in refreshOperation and passed to every operation view built there.
     */
    private ShelfCallBack shelfCallBackImpl;
    /**
     * Built on demand by startCheckInAnimation and set to null by stopCheckInAnimation.
     */
    private ObjectAnimator checkInAnimator;
    private ImageView pullTipView;

    /**
     * Given to the grid adapter and registered with EventManager by ShelfLoadRunnable.
     */
    CallBackInterface shelfCallBack = new  ShelfChangeCallBack(this);
    /**
     * The menu click fills these with enter animations, and MenuDismissListener replaces them with
     * exit ones.
     */
    Animation menuInAnim = null;
    Animation menuRotateAnim = null;
    AnimationSet menuAnimSet = null;

    /**
     * Order matters: the data source must exist before initViews, which gives it to ShelfMenuPopup
     * and queues ShelfLoadRunnable, which reads it.
     */
    public BookShelfFragment(TDMainActivity activity)
    {
        this.activity = activity;
        bookShelfManager = new BookShelfDataSource(this);
        initViews();
    }

    /**
     * 初始化view
     */
    private void initViews()
    {
        rootView = View.inflate(activity, R.layout.bookshelf_main_layout, null);
        bgLayout = (BookShelfBgLayout) rootView.findViewById(R.id.book_shelf_bg);
        interceptLayout = (InterceptLayout) rootView.findViewById(R.id.interceptLayout);
        // bindViews looks up the grid and progress view inside the inflated layout, so it runs
        // right after the lookup.
        interceptLayout.bindViews();
        interceptLayout.setListener(this);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.bookshelf_no_data_layout_ll);
        menuButton = (ImageView) rootView.findViewById(R.id.bookshelf_bottom_menu_view);
        menuButton.setOnClickListener(this);

        checkInView = (ImageView) rootView.findViewById(R.id.iv_chekin);
        // Stays hidden until refreshCheckInEntry or showCheckIn decides to show it.
        checkInView.setVisibility(View.GONE);
        checkInView.setOnClickListener(this);

        // The footer carries the feedback entry; ShelfLoadRunnable attaches it to the grid only
        // outside edit mode.
        footerView =    (View) LayoutInflater.from(TDMainActivity.instance).inflate(R.layout.bookshelf_gridview_footer_layout, null);
        feedbackLayout = (RelativeLayout) footerView.findViewById(R.id.bookshelf_activity_main_layout_feedback_rl);
        feedbackLayout.setOnClickListener(this);
        operationBottomView = getRootView().findViewById(R.id.bookshelf_activity_main_layout_operation_fl_bottom);
        postLoadShelf();
        new BookshelfBottomBanner(operationBottomView, activity);

        menuPopup = new ShelfMenuPopup(activity,bookShelfManager);
        menuPopup.setOnDismissListener(new MenuDismissListener(this));

        pullTipView = (ImageView) rootView.findViewById(R.id.pull_tip);
        // The tip shows only when the stored counter is 4 or more. The default 0 fails this check,
        // and so does the -2 that onRefreshTriggered stores after a pull.
        int showPrompt = PreferenceUtil.getInt("pull_tip", 0);
        if(showPrompt >= 4)
            pullTipView.setVisibility(View.VISIBLE);

    }

    /**
     * Shows the check-in icon only when online and the cached user info has attendanceNum 0; no
     * network, no cached info, or any other count hides it.
     */
    public void refreshCheckInEntry(){
        if(!CommonUtil.getNetworkInfo().isConnectToNetwork()){
            hideCheckIn();
            return;
        }
        UserInfoResult userInfoLayout = (UserInfoResult) CacheUtil.readObject(AppConstants.APP_DATA_PATH, "UserInfoLayout_USER_INFO",UserInfoResult.class);
        if(userInfoLayout != null){
            if(userInfoLayout.userMap.attendanceNum == 0){
                showCheckIn();
            }else {
                hideCheckIn();
            }
        }else {
            hideCheckIn();
        }
    }

    public void refreshOperation(boolean reload){
        if (shelfCallBackImpl == null)
            shelfCallBackImpl = new ShelfCallBack();
        // Without top data nothing is built and the strip closes.
        if (operationTop == null) {
            interceptLayout.resetState();
            return;
        }

        // With the reference dropped, the 5-second timeout task no longer calls resetApi on this
        // request.
        operationRequest = null;
        if(displayMode == 1 || displayMode == 2) {

            List<BookInfo> localBooks = bookShelfManager.getBookInfoList();
            // Filtering runs only when the shelf has books. The map serves as a set of shelf ids:
            // shelf A, B and promoted A, C, D leaves C, D, which replaces operationTop's own list.
            if(localBooks != null && localBooks.size() >= 1) {
                Map<String, String> map = new HashMap<String, String>();
                bookList = new ArrayList<OperationTopBookInfo>();
                for(BookInfo book : localBooks)
                    map.put(book.getBookId(), " ");
                List<OperationTopBookInfo> tempBookList = operationTop.getBookList();
                for(OperationTopBookInfo book : tempBookList)
                    if(map.get(book.getBookId()) == null) {
                        bookList.add(book);
                    }

                operationTop.setBookList(bookList);

                // If every promoted book is already on the shelf, nothing is shown and the strip
                // closes.
                if(bookList == null || bookList.size() == 0) {
                    interceptLayout.resetState();
                    return;
                }
            }
        }

        switch (displayMode) {
            case 1:
                // Built once; later calls reuse it and pass the new reload flag and data.
                if(oneBookOperation == null) {
                    oneBookOperation = new OneBookOperation(View.inflate(activity, R.layout.bookshelf_operation_bookone_layout, null), operationTop, shelfCallBackImpl, reload);
                }else {
                    oneBookOperation.setReload(reload);
                    oneBookOperation.setOperationTop(operationTop);
                    oneBookOperation.refresh();
                }
                break;
            case 2:
                // Mode 2 rebuilds its view on reload. Modes 1 and 3 pass reload to their existing
                // view. Any other mode builds nothing and closes the banner.
                if (moreOperationView == null || reload ) {
                    moreOperationView = new MoreOperation(View.inflate(activity, R.layout.bookshelf_operation_bookmore_layout,
                            null), operationTop, shelfCallBackImpl);
                }else {
                    moreOperationView.setOperationTop(operationTop);
                    moreOperationView.refresh();
                }
                break;
            case 3:
                if(bannerOperation == null) {
                    bannerOperation = new BannerOperation(View.inflate(activity, R.layout.bookshelf_operation_banner_layout, null), operationTop, shelfCallBackImpl, reload);
                }else {
                    bannerOperation.setReload(reload);
                    bannerOperation.setOperationTop(operationTop);
                    bannerOperation.refresh();
                }
                break;
            default:
                interceptLayout.resetState();
                break;
        }

    }
    //加载书架
    public void postLoadShelf()
    {
        // Runs ShelfLoadRunnable through ZUIThread instead of inline; each call queues a full pass
        // over the shelf.
        ZUIThread.postRunnable(new ShelfLoadRunnable(this));
    }

    /**
     * 显示空白view
     */
    final void showNoDataView()
    {
        // The buttons are looked up again and get new listeners on every call, which replace the
        // previous ones.
        bgLayout.hideLights();
        noDataLayout.setVisibility(View.VISIBLE);

        Button bt_go_bookstore = (Button) rootView.findViewById(R.id.bookshelf_no_data_layout_go_bookstore_btn);
        bt_go_bookstore.setOnClickListener(new EmptyBookstoreListener(this));

        //wifi传书
        Button bt_wifi_pass = (Button) rootView.findViewById(R.id.bookshelf_no_data_layout_wifi_pass_btn);
        bt_wifi_pass.setOnClickListener(new EmptyWifiListener(this));

        // 本地导入
        Button bt_local_book =  (Button) rootView.findViewById(R.id.bookshelf_no_data_layout_local_import_btn);
        bt_local_book.setOnClickListener(new EmptySdcardClickListener(this));
    }

    public BookShelfDataSource getBookShelfManager()
    {
        return bookShelfManager;
    }

    public void fetchOperationBooks() {
        // Clears refreshing first, even when no request follows because the user is logged out.
        refreshing = false;
        if (ApplicationData.instance.getUserHelper().isLoggedIn()) {
            UserTaskManager request = new UserTaskManager();
            request.loadWithCallbacks(activity, new UpdateCountCallBack(this), new EmptyCallBack(this) );
        }
    }

    /**
     * Runs on the Timer thread 5 s after loadTopData. It drops any pending request, stops the
     * timer and closes the banner.
     */
    private class RefreshTimerTask extends TimerTask {

        @Override
        public void run() {
            //超时后取消请求并停止计时器
            CommonUtil.log("OperationTask");
            // Cancels the request that never answered within the window.
            if(operationRequest != null) {
                operationRequest.resetApi();
                operationRequest = null;
            }

            // The task stops its own Timer, which ends that Timer's thread, and clears the field.
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }
            // 超时后收起下拉条
            ZUIThread.postRunnable(new Runnable() {
                @Override
                public void run() {
                    interceptLayout.resetState();
                }
            });
        }

    }

    /**
     * Logs the pull to both trackers and cancels any earlier timeout. It then requests top data
     * for the stored categoryFlag (default "1") with OperationTopCallBack and arms a new timeout
     * of 5 × 1000 ms, so each pull restarts the window.
     */
    final void loadTopData() {
        MobclickAgent.onEvent(ApplicationData.instance, "bookshelf_top_getdata");
        EventTracker.INSTANCE.trackEvent("bookshelf_top_getdata", false);
        if(refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        String categoryFlag = PreferenceUtil.getString("categoryFlag", "1");
        operationRequest =  new UserTaskManager();
        operationRequest.fetchByKey(categoryFlag, new OperationTopCallBack(this));
        if(refreshTimer == null){
            refreshTimer = new Timer();
            refreshTimer.schedule(new RefreshTimerTask(), 5 * 1000);
        }
    }

    public boolean isRefreshing()
    {
        return refreshing;
    }

    public boolean isGridDragging(){

        // Reports false while the grid doesn't exist, that is, before books load or after the
        // shelf emptied.
        return gridView == null ? false : gridView.isDragging();
    }
    public void setRefreshing(boolean refreshing)
    {
        this.refreshing = refreshing;
    }

    public View getRootView()
    {
        return rootView;
    }
    
    public DragGridView getGridView()
    {
        return gridView;
    }

    @Override
    public void onPageShow()
    {

    }

    @Override
    public void onPageHide()
    {

    }

    @Override
    public String getTitle()
    {
        return "书架";
    }

    @Override
    public void onClick(View view)
    {
        //如果书架正在拖动中,那么root view 不处理任何事件
        if(isGridDragging()){
            return;
        }

        switch (view.getId())
        {
            //书架底部菜单点击
            case R.id.bookshelf_bottom_menu_view:
                // The popup is anchored to the menu button at the bottom. The set plays rotation
                // and translation together, and fillAfter holds the button's end pose until
                // MenuDismissListener plays the exit set.
                menuPopup.showAtLocation(menuButton,Gravity.BOTTOM, 0, 0);
                menuInAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_bookshelf_menu_translation_enter);
                menuRotateAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_bookshelf_menu_rotating_enter);
                menuAnimSet = new AnimationSet(true);
                menuAnimSet.addAnimation(menuRotateAnim);
                menuAnimSet.addAnimation(menuInAnim);
                menuAnimSet.setFillAfter(true);
                menuButton.startAnimation(menuAnimSet);
                break;
            //意见反馈点击
            case R.id.bookshelf_activity_main_layout_feedback_rl:
                MobclickAgent.onEvent(ApplicationData.instance, "bookshelf_feedback");
                EventTracker.INSTANCE.trackEvent("bookshelf_feedback", false);
                Intent intent = new Intent(activity, FeedBackCustomActivity.class);
                String username = ApplicationData.instance.getUserHelper().getUserInfo().getUsername();
                // A null or empty username shows a login dialog and returns before the feedback
                // screen opens.
                if(username ==null || username.length() <= 0){
                    AppUiHelper.showExitDialogNoCallback(activity, "您还没有登录哦~", "取消", "去登录");
                    return;
                }

                FeedbackAgent agent = new FeedbackAgent(activity);
                // A conversation keyed by the username is created only when none exists yet.
                Conversation defaultConversation = agent.getConversationById(username);
                if (defaultConversation== null && username.length()>0){
                    Conversation.newInstance(activity,username);
                }
                activity.startActivity(intent);
                break;

            case R.id.iv_chekin:
                MobclickAgent.onEvent(ApplicationData.instance, "bookshelf_signin");
                EventTracker.INSTANCE.trackEvent("bookshelf_signin", false);
                Intent checkInIntent=new Intent(ApplicationData.instance,CheckInActivity.class);
                activity.startActivity(checkInIntent);
                // Uses a custom enter transition for the check-in screen; 0 means this screen has
                // no exit animation.
                activity.overridePendingTransition(R.anim.anim_checkin_activity_show,0);
                break;
            default:
                break;
        }
    }

    /**
     * The animator is built once and reused. It moves the icon's translationY from 10 to -10 and
     * back within each 600 ms cycle, pausing at -10 for the middle third, and repeats until
     * stopped.
     */
    public void startCheckInAnimation() {
        if(checkInAnimator == null){
            checkInAnimator=ObjectAnimator.ofFloat(checkInView, "translationY",10, -10, -10, 10);
            checkInAnimator.setDuration(600);
            checkInAnimator.setRepeatCount(Animation.INFINITE);
        }
        checkInAnimator.start();
    }

    public void stopCheckInAnimation() {
        // Does nothing when no animator was started. Setting it to null makes the next start build
        // a fresh one.
        if(checkInAnimator != null) {
            checkInView.clearAnimation();
            checkInAnimator.cancel();
            checkInAnimator = null;
        }
    }

    @Override public void onRefreshTriggered() {
        // A pull hides the tip and stores -2, below the threshold of 4 that initViews checks.
        pullTipView.setVisibility(View.GONE);
        PreferenceUtil.putInt("pull_tip", -2);

        // Top data loads on every pull. Book updates load only when more than refreshInterval has
        // passed since bookshelf_update_time; with no stored time (0), the first pull always
        // fetches.
        ZUIThread.postRunnable(new FetchShelfRunnable(this));
        if(System.currentTimeMillis() - PreferenceUtil.getLong("bookshelf_update_time", 0L) > refreshInterval)
            fetchOperationBooks();

    }

    @Override public void onRefreshFinished() {
    }

    public boolean isInterceptMoved() {
        return interceptLayout.hasMoved();
    }

    /** True while a book is dragged or the promo strip is pulled; the main screen then ignores clicks. */
    public boolean isBusy() {
        return isGridDragging() || isInterceptMoved();
    }

    /** Reads the shelf again and asks how many of its books have new chapters. */
    public void refresh() {
        bookShelfManager.refresh();
        fetchOperationBooks();
    }

    public boolean isDataChanged() {
        return bookShelfManager.isDataChanged();
    }

    public void updateState(boolean editMode) {
        // Writes the mode only when it differs from the current one.
        if (bookShelfManager.isEditMode() != editMode) {
            bookShelfManager.setEditMode(editMode);
        }
    }

    /** The shelf is on screen again: books added elsewhere show, the check-in entry is current. */
    public void onShelfResume() {
        // The reload is skipped in edit mode or during a drag or pull; the check-in entry is
        // refreshed either way.
        if (!bookShelfManager.isEditMode() && !isBusy()) {
            bookShelfManager.refresh();
        }
        refreshCheckInEntry();
        // showCheckIn starts the animation only when the icon goes from hidden to visible. An icon
        // that was already visible when onShelfPause stopped it needs this restart.
        if (checkInView.getVisibility() == View.VISIBLE) {
            startCheckInAnimation();
        }
    }

    public void onShelfPause() {
        stopCheckInAnimation();
    }

    /** After the account changed: the new user's shelf and check-in state. */
    public void updateInfo() {
        bookShelfManager.refresh();
        refreshCheckInEntry();
    }

    public void onMenuOpened() {
        // Hides the menu button and stops the check-in animation while the menu is open;
        // onMenuClosed undoes both.
        hideMenu();
        onShelfPause();
    }

    public void onMenuClosed() {
        // setMenuAlpha(0) restores full opacity (1 - 0) before the button reappears.
        setMenuAlpha(0);
        showMenu();
        onShelfResume();
    }

    /**
     * Receives results from the operation views built in refreshOperation. A two-element list
     * [View, Boolean] adds the view to the pull strip and, outside mode 2, plays its enter
     * animation when the flag is true. A bare View is only added. Integer 1 ends edit mode if it
     * is on. Anything else, including null, is ignored, and the result is always null.
     */
    private class ShelfCallBack implements CallBackInterface {

        @Override public synchronized Object callBack(Object object) {
            if(object != null && object instanceof List) {
                List list = (ArrayList) object;
                if(list.size() == 2 && list.get(0) instanceof View) {
                    interceptLayout.addOperationView((View) list.get(0));
                    if(displayMode != 2 && (Boolean) list.get(1)){
                        interceptLayout.playEnterAnimation((View) list.get(0));
                    }
                }
            }else if(object != null && object instanceof View) {

                interceptLayout.addOperationView((View) object);
            }

            else if(object != null && object instanceof Integer && ((Integer) object).intValue() == 1 && bookShelfManager.isEditMode()) {

                bookShelfManager.finishEdit();
            }

            return null;
        }
    }

    public void setMenuAlpha(float offset){

        // Fades the button inversely to offset: 0 gives alpha 1, 0.25 gives 0.75, and 1 makes it
        // fully transparent.
        ViewHelper.setAlpha(menuButton, 1- offset);

    }

    public void showMenu() {

        menuButton.setVisibility(View.VISIBLE);

    }

    public void hideMenu() {
        // Clears the fill-after menu animation so the button doesn't keep its transformed pose.
        menuButton.clearAnimation();
        menuButton.setVisibility(View.GONE);

    }

    public void hideCheckIn(){
        if(checkInView != null){
            // Stops the animation before hiding; a null icon is simply skipped.
            stopCheckInAnimation();
            checkInView.setVisibility(View.GONE);
        }
    }

    public void showCheckIn(){
        CommonUtil.log("iv_chekin===========================show0=========================");
        if(checkInView != null){
            // Only a change from hidden to visible starts the animation, so repeated calls don't
            // restart it.
            if(checkInView.getVisibility() == View.GONE){
                checkInView.setVisibility(View.VISIBLE);
                CommonUtil.log("iv_chekin===========================show1=========================");
                startCheckInAnimation();
            }
        }else {
            CommonUtil.log("iv_chekin===========================show2=========================");
        }
    }
}
