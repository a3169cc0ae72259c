/*
 * Pull-down frame that hides a promotion strip above the shelf grid and reveals it by scrolling to
 * negative Y values. onLayout places child 0, a RelativeLayout that receives operation views, in
 * the band from -bannerHeight to 0, and child 1 from 0 to the screen height. onInterceptTouchEvent
 * takes vertical drags only when the grid is at its top or empty, and handleTouchEvent turns them
 * into half-speed scrolling. On release a Scroller snaps the strip open or shut. computeScroll
 * advances the Scroller, updates the progress view and state, and fires onRefreshTriggered on a
 * fresh full open and onRefreshFinished on the return to 0. bindViews must run first, since
 * handleTouchEvent and computeScroll use the views it looks up.
 */
package com.tallatix.android.view.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tallatix.android.androidread.R;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.common.util.MeasureUtil;
import com.tallatix.android.view.TDMainActivity;
import com.tallatix.android.view.bookshelf.drag.DragGridView;

/**
 * 书架操作banner下拉显示自定义view
 */
public class InterceptLayout extends FrameLayout {

    /** operationBanner拉动的阻力系数值 */
    private int dragDivisor = 2;
    /** 开始拉动时的触摸点Y坐标值 */
    private float pullStartY = -100000;
    /** OperationTop 状态默认表示 */
    private int stateIdle = 1;
    /** 下拉开始状态 */
    private int stateDragDown = 2;
    /** OperationTop 正在拉出显示状态 */
    private int stateOpening = 3;
    /** OperationTop 正在拉回隐藏状态 */
    private int stateClosing = 4;
    /** OperationTop 完全拉出显示状态 */
    private int stateFullyOpen = 5;
    /** OperationTop 加载轮播图，数据状态 */
    private int stateLoading = 6;
    /**OperationTop 操作状态容器变量值*/
    private int state = stateIdle;
    /**手势检测*/
    private GestureDetector gestureDetector;
    /**操作banner实例对象*/
    private View operationBanner;
    /**GridView表格布局实例对象*/
    private DragGridView gridView;
    /**操作banner显示的进度条形动画实例对象*/
    private CircleProgress progressView;
    /**banner操作的监听接口*/
    private InterceptListener listener;
    /**滚动变量*/
    private Scroller scroller = null;
    /**触摸点最新的Y坐标值*/
    private float lastTouchY;
    /**按下时触摸点Y坐标值*/
    private float touchY;
    /**按下时触摸点X坐标值*/
    private float touchX;
    /**上一次触摸点Y坐标值*/
    private float lastY;
    /**上一次触摸点X坐标值*/
    private float lastX;
    /**
     * Strip height, measured once in init from a freshly inflated banner layout. It bounds every
     * scroll and sets the snap point at half its value.
     */
    private int bannerHeight;
    private int screenWidth;
    /**
     * Set while a drag moves the grid or strip; cleared on ACTION_UP and by resetState.
     */
    private boolean hasMoved;
    private Context context;

    /**
     * The platform's scaled touch slop; smaller moves are not treated as drags.
     */
    int touchSlop = 0;


    public InterceptLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public InterceptLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     *  1. 获取屏幕宽度
     *  2. 生成banner对象
     *  3. 获取banner对象高度
     *  4. 初始化滚动对象
     *  5. 设置滑动阈值
     *  6. 初始化手势监听对象
     */
    private void init() {
        screenWidth = CommonUtil.getScreenWidth();
        // Inflated here to measure its height; the view itself is kept only for
        // getOperationBanner.
        operationBanner = View.inflate(getContext(), R.layout.bookshelf_operation_banner_layout, null);
        bannerHeight = MeasureUtil.measureHeight(operationBanner);
        scroller = new Scroller(getContext());
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new InterceptFlingListener(this));

    }

    /**
     * 返回拉动的operation view 实例对象
     * @return
     */
    public View getOperationBanner() {
        return operationBanner;
    }



    /**
     * 处理view绑定
     */
    public void bindViews() {
        gridView = (DragGridView) findViewById(R.id.bookshelf_activity_main_layout_gridView);
        progressView = (CircleProgress) findViewById(R.id.progressView);
        // The progress animation grows over the first half of the strip, for example 120 px for a
        // 240 px strip.
        progressView.setShowAnimMaxHight(bannerHeight / 2);
    }

    /**
     * 重新布局线性布局中子view的位置
     * @param changed   是否需要重新布局
     * @param l         left横坐标值
     * @param t         top纵坐标值
     * @param r         right横坐标值
     * @param b         bottom纵坐标值
     */
    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Expects exactly two children. Child 0 sits just above the frame, for example from -240
        // to 0 for a 240 px strip, so it appears only when scrollY goes negative.
        getChildAt(0).layout(0, 0 - bannerHeight, screenWidth, 0);
        getChildAt(1).layout(0, 0, screenWidth, CommonUtil.getScreenHeight());
    }


    /**
     * 重写触摸事件拦截函数
     * @param ev    返回false，系统会执行 touch -> child use event
     * @return
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // In edit mode with the strip closed, events go to the grid untouched.
        if (TDMainActivity.instance.getBookshelfDataSource() != null && TDMainActivity.instance.getBookshelfDataSource().isEditMode() && state == stateIdle) {
            return false;
        }

        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentY = ev.getY();
                // lastTouchY stays at the down point until a move passes touchSlop, so the slop is
                // measured from there; moves are ignored while a grid item is being dragged.
                if((int)Math.abs(currentY - lastTouchY) >= touchSlop && !DragGridView.dragging) {
                    int scrollY = getScrollY();
                    // && binds tighter than ||, so the test passes when the grid is scrolled to
                    // its very top, or when there is no grid, no adapter or no item.
                    if(gridView != null && gridView.getChildCount() > 0 && gridView.getFirstVisiblePosition() == 0 && gridView.getChildAt(0).getTop() == 0 || gridView == null
                            || gridView.getAdapter() == null || gridView.getAdapter().getCount() == 0) {
                        // An upward drag is taken only while the strip is out (scrollY nonzero). A
                        // downward drag is taken while scrollY is no lower than -bannerHeight,
                        // which always holds at rest (0).
                        if((ev.getY() - lastTouchY) < 0 && scrollY <= bannerHeight && scrollY != 0) {
                            return true;
                        }
                        if((ev.getY() - lastTouchY) > 0 && scrollY >= -bannerHeight) {
                            return true;
                        }
                    }

                    lastTouchY = currentY;
                }
                break;
        }

        // Events not taken above still go through the GestureDetector.
        return gestureDetector.onTouchEvent(ev);
    }

    /**
     * 重写touch事件
     * @param ev   touch事件对象
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true keeps the rest of the gesture coming here; the manual handler runs only
        // for events the GestureDetector doesn't consume.
        if (!gestureDetector.onTouchEvent(ev)) {
            handleTouchEvent(ev);
        }
        return true;
    }

    /**
     * 处理滑动事件
     * @param ev    触摸事件对象
     */
    private void handleTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = touchX = ev.getX();
                lastY = touchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // offsetX holds the vertical travel from the down point to the previous event, and
                // offsetY the horizontal travel. The pull goes on only when vertical travel
                // exceeds touchSlop and is greater than horizontal travel.
                float offsetX = Math.abs(touchY - lastY);
                float offsetY = Math.abs(touchX - lastX);
                if (offsetX > touchSlop && offsetX > offsetY ) {
                    // pullStartY keeps the sentinel -100000 until the first qualifying move with
                    // the grid at its top.
                    if(gridView.isScrollTop() && pullStartY == -100000) {
                        pullStartY = (int)ev.getY();
                    }
                    int y = (int) ev.getY();
                    int currentScrollY;
                    // Half-speed mapping. Closed: a start of 300 with the finger at 500 gives (300
                    // - 500) / 2 = -100. Fully open with a 240 px strip: a start of 500 with the
                    // finger at 400 gives -240 - (400 - 500) / 2 = -190, closing the strip by 50.
                    if(state == stateFullyOpen) {
                        currentScrollY = (int) (-bannerHeight - (y - pullStartY) / dragDivisor);
                    } else {
                        currentScrollY = (int) ((pullStartY - y) / dragDivisor);
                    }
                    if(gridView.getVisibility() == View.VISIBLE)
                        hasMoved = true;
                    if(getScrollY() != 0 && state != stateFullyOpen)
                        hasMoved = true;

                    // Scrolling is clamped to [-bannerHeight, 0]: positive values and values past
                    // the strip height are not applied.
                    if(gridView.isScrollTop() && currentScrollY >= -bannerHeight) {
                        if(state == stateIdle) {
                            state = stateDragDown;
                        }

                        // Getting back to exactly 0 ends the pull and returns to idle.
                        if(currentScrollY == 0) {
                            progressView.stop();
                            state = stateIdle;
                        }

                        if(currentScrollY <= 0) {
                            progressView.updateForOffset(-currentScrollY);
                            scrollTo(0, currentScrollY);
                        }

                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                hasMoved = false;
                pullStartY =-100000;
                // The snap point is half the strip. With a 240 px strip, scrollY -150 (≤ -120)
                // animates by -90 to -240, open. scrollY -100 animates by +100 back to 0, and the
                // state goes idle.
                if(getScrollY() <= -bannerHeight / 2)
                    smoothScrollTo(0, -bannerHeight - getScrollY());
                else {
                    smoothScrollTo(0, -getScrollY());
                    state = stateIdle;
                }
                break;
        }
        // The previous event's position feeds the next move's travel check.
        lastX = ev.getX();
        lastY = ev.getY();
    }


    /**
     * 设置滚动
     * @param destX    横向滚动距离
     * @param destY    纵向滚动距离
     */
    private void smoothScrollTo(int destX, int destY) {
        // destX and destY are distances added to the start, as Scroller.startScroll takes them;
        // callers pass -getScrollY() to return to 0. The animation takes 500 ms.
        scroller.startScroll(scroller.getFinalX(), getScrollY(), destX, destY, 500);
        invalidate();
    }

    /**
     * 重置状态
     */
    public void resetState() {
        // Starts the animation back to 0 and clears the pull bookkeeping at once, without waiting
        // for the animation to end.
        smoothScrollTo(0, -getScrollY());
        state = stateIdle;
        pullStartY = -100000;
        hasMoved = false;
    }

    /**
     * 定义重绘制布局
     */
    @Override public void computeScroll() {
        // Runs while the Scroller is active: applies its position, feeds the progress view and
        // calls postInvalidate to get the next frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            if(scroller.getCurrY() != -bannerHeight) {
                progressView.updateForOffset(-scroller.getCurrY());
            }

            // Fully open. The listener fires only if child 0 still has a single child, so no
            // operation view has been added yet, and the progress view is stopped. Reopening a
            // strip that already holds a view does not fetch again.
            if(scroller.getCurrY() == -bannerHeight) {
                state = stateFullyOpen;
                if (listener != null ) {
                    if (((RelativeLayout)(getChildAt(0))).getChildCount() == 1 && progressView.stopped == true) {
                        listener.onRefreshTriggered();
                    }
                }
                progressView.start();
            }

            // Closed: the operation view at index 1 is removed, so the next pull starts with an
            // empty strip.
            if(scroller.getCurrY() == 0) {
                progressView.stop();
                if(((RelativeLayout)(getChildAt(0))).getChildCount() > 1) {
                    ((RelativeLayout)(getChildAt(0))).removeViewAt(1);
                }
                if (listener != null) {
                    listener.onRefreshFinished();
                }
            }
            postInvalidate();
        }
        super.computeScroll();
    }


    /**
     * 添加operation view对象到拉动显示布局容器
     * @param view  view实例对象
     */
    public void addOperationView(View view) {

        // Views that arrive while the strip is idle are dropped. Otherwise the progress view is
        // hidden and the view is added to child 0, after being removed from child 0 first if it
        // already has a parent.
        if(state != stateIdle) {
            progressView.setVisibility(INVISIBLE);
            if(view.getParent() != null) {
                ((RelativeLayout)(getChildAt(0))).removeView(view);
            }
            ((RelativeLayout)(getChildAt(0))).addView(view);
        }
    }

    /**
     * banner添加的操作，view进入的动画执行函数
     * @param view    添加的view实例对象
     */
    public void playEnterAnimation(View view) {
        // Fades the view in from 0 and grows it from 80% to full size over 450 ms.
        ObjectAnimator scaleX=ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1.0f);
        ObjectAnimator scaleY=ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1.0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha",0f , 1.0f);
        AnimatorSet animSet=new AnimatorSet();
        animSet.setDuration(450);// 设置动画持续时间
        animSet.playTogether(alpha, scaleX, scaleY);// 同时播放
        animSet.start();
    }

    /**
     * 设置banner操作监听事件
     * @param listener   事件监听对象
     */
    public void setListener(InterceptListener listener) {
        this.listener = listener;
    }

    /**
     * 返回拖动显示的View进行拉动的标识符
     * @return
     */
    public boolean hasMoved() {
        // BookShelfFragment.isInterceptMoved reads this.
        return hasMoved;
    }

////////////////////interface///////////////////////////

    /**
     * banner拉动的事件监听接口
     */
    public interface InterceptListener {

        /** 下拉完全展开时触发 */
        void onRefreshTriggered();

        /** 收起回到顶部时触发 */
        void onRefreshFinished();

    }
}
