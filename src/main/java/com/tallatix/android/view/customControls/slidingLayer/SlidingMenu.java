/*
 * Stacks two full-frame layers, a menu frame behind and a CustomViewAbove in front, and moves them
 * only by translation. All position is one offset, from 0 when closed to behindWidth when fully
 * open, applied by applyOffset. Finger drags, the Scroller animation stepped by SettleRunnable,
 * and width or scale changes all go through it. settle chooses the target side, and onSettled
 * fires the opened or closed listener once that side is reached. Touch handling decides at the
 * down event whether a drag may start there, then claims the gesture once a sideways move passes
 * the slop.
 */
package com.tallatix.android.view.customControls.slidingLayer;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A menu layer with a content layer above it. Dragging the content sideways, or toggle(), slides
 * the content away and shows the menu; the menu follows the content at the behind scroll scale.
 */
public class SlidingMenu extends FrameLayout {

    /**
     * Any other mode value mirrors the menu to the right: direction becomes -1 and the menu frame
     * gets right gravity.
     */
    public static final int LEFT = 0;
    /**
     * MARGIN allows a drag only from a 48dp edge strip, FULLSCREEN allows it anywhere, and NONE
     * never allows it.
     */
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public interface OnOpenedListener {
        void onMenuOpened();
    }

    public interface OnClosedListener {
        void onMenuClosed();
    }

    private final FrameLayout behind;
    private final CustomViewAbove above;
    private final Scroller scroller;
    /**
     * One shared instance lets removeCallbacks drop a frame that is still pending.
     */
    private final Runnable settleStep = new SettleRunnable(this);
    private final int touchSlop;
    /**
     * In pixels per second, eight times the system minimum, so only a fast release counts as a
     * fling.
     */
    private final int minFlingVelocity;
    private final int touchMargin;
    private VelocityTracker velocityTracker;

    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int touchModeBehind = TOUCHMODE_MARGIN;
    private int behindWidth;
    /**
     * How far the menu lags behind: 0 leaves it in place, 1 moves it fully with the content.
     */
    private float behindScrollScale = 0.33f;
    private boolean slidingEnabled = true;

    private int offset;
    /**
     * menuShowing is the target of the last settle and is set as the slide begins. opened is the
     * side last reported to the listeners; the two differ while a slide runs.
     */
    private boolean menuShowing;
    private boolean opened;
    private boolean dragging;
    /**
     * tracking means this down position may start a drag; dragging means the drag has started.
     */
    private boolean tracking;
    private float downX;
    private float downY;
    private float lastX;

    private CustomViewAbove.SlideListener slideListener;
    private OnOpenedListener openedListener;
    private OnClosedListener closedListener;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new CustomViewAbove(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 8;
        touchMargin = (int) (48 * getResources().getDisplayMetrics().density);
        // The default is four fifths of the screen width, for example 864 px on a 1080 px screen.
        setBehindWidth(getResources().getDisplayMetrics().widthPixels * 4 / 5);
        applyOffset(0);
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getContent() {
        return above;
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        LayoutParams params = new LayoutParams(width, LayoutParams.MATCH_PARENT,
                mode == LEFT ? Gravity.LEFT : Gravity.RIGHT);
        behind.setLayoutParams(params);
        // An open menu stays fully open at the new width; otherwise the offset is clamped to it.
        applyOffset(opened ? width : Math.min(offset, width));
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Re-applying the width refreshes the menu frame's gravity for the new side.
        setBehindWidth(behindWidth);
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setTouchModeBehind(int touchMode) {
        touchModeBehind = touchMode;
    }

    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
        applyOffset(offset);
    }

    /**
     * Whether a drag may open the menu. An open menu can always be closed.
     */
    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public void setOnMenuSlidingListener(CustomViewAbove.SlideListener listener) {
        slideListener = listener;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        settle(true);
    }

    public void showContent() {
        settle(false);
    }

    private int direction() {
        return mode == LEFT ? 1 : -1;
    }

    private void applyOffset(int newOffset) {
        // With behindWidth 864, a request of 900 becomes 864 and a request of -20 becomes 0.
        offset = Math.max(0, Math.min(newOffset, behindWidth));
        above.setTranslationX(direction() * offset);
        // With width 864 and scale 0.33, the menu starts about 285 px off to the side when closed
        // and reaches 0 when fully open.
        behind.setTranslationX(-direction() * (behindWidth - offset) * behindScrollScale);
        behind.setVisibility(offset == 0 ? View.INVISIBLE : View.VISIBLE);
        if (slideListener != null) {
            slideListener.onSlide(offset);
        }
    }

    private void settle(boolean open) {
        menuShowing = open;
        int target = open ? behindWidth : 0;
        // Stopping any running slide lets the new one start from the current offset.
        scroller.forceFinished(true);
        // Already at the target, nothing animates and the listeners run at once.
        if (target == offset) {
            onSettled();
            return;
        }
        // Integer math: moving 432 of 864 px takes 300*432/864 = 150 ms, and a short move is
        // raised to at least 120 ms. max(1, …) prevents division by zero when the width is 0.
        int duration = Math.max(120, 300 * Math.abs(target - offset) / Math.max(1, behindWidth));
        scroller.startScroll(offset, 0, target - offset, 0, duration);
        // Only one frame chain may run, or the slide would step more than once per frame.
        removeCallbacks(settleStep);
        postOnAnimation(settleStep);
    }

    private void onSettled() {
        // Listeners fire only when opened changes, so settling twice toward the same side reports
        // once.
        if (menuShowing && !opened) {
            opened = true;
            if (openedListener != null) {
                openedListener.onMenuOpened();
            }
        } else if (!menuShowing && opened) {
            opened = false;
            if (closedListener != null) {
                closedListener.onMenuClosed();
            }
        }
    }

    /**
     * One frame of the settling slide.
     */
    void stepSettle() {
        // After forceFinished, isFinished is already true, so a pending frame does nothing and the
        // chain stops.
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            applyOffset(scroller.getCurrX());
            if (scroller.isFinished()) {
                onSettled();
            } else {
                postOnAnimation(settleStep);
            }
        }
    }

    private boolean isOnContent(float x) {
        // The current left edge includes the slide: with a left menu open at 864 on a 1080 px
        // screen, the content spans 864 to 1944.
        float contentLeft = above.getLeft() + above.getTranslationX();
        return x >= contentLeft && x < contentLeft + above.getWidth();
    }

    private boolean canStartDragAt(float x) {
        int touchMode;
        if (menuShowing) {
            // With the menu open, touches on the content may always drag, and touches on the menu
            // follow touchModeBehind.
            touchMode = isOnContent(x) ? TOUCHMODE_FULLSCREEN : touchModeBehind;
        } else {
            if (!slidingEnabled) {
                return false;
            }
            touchMode = touchModeAbove;
        }
        if (touchMode == TOUCHMODE_NONE) {
            return false;
        }
        // The edge strip applies only while closed; with the menu open, MARGIN behind acts like
        // full screen.
        if (touchMode == TOUCHMODE_MARGIN && !menuShowing) {
            // In LEFT mode, the touch must be within touchMargin of the left edge; in the other
            // mode, within it of the right edge.
            return mode == LEFT ? x < touchMargin : x > getWidth() - touchMargin;
        }
        return true;
    }

    /**
     * A drag starts on a sideways move past the touch slop towards the closed or open side.
     */
    private boolean checkDragStart(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // Positive means the finger moves toward opening. A closed menu needs that direction, an
        // open one the reverse. Example: closed, left mode, slop 16, dx 30 and dy 10 starts a
        // drag.
        float towardsOpen = dx * direction();
        boolean rightWay = menuShowing ? towardsOpen < 0 : towardsOpen > 0;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && rightWay) {
            dragging = true;
            lastX = ev.getX();
            // A running settle is stopped so the finger takes over from the current offset.
            scroller.forceFinished(true);
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Once set, dragging stays true until endTouch or the next down event.
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downX = ev.getX();
                downY = ev.getY();
                tracking = canStartDragAt(downX);
                // A touch on the content beside the open menu belongs to the menu: a tap closes it.
                return menuShowing && isOnContent(downX);
            case MotionEvent.ACTION_MOVE:
                // Returning true after the drag starts sends the rest of the gesture to
                // onTouchEvent.
                return tracking && checkDragStart(ev);
            default:
                // Up and cancel are claimed only if a drag had begun.
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Created at the first event of a gesture and recycled in endTouch.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                tracking = canStartDragAt(downX);
                // Claiming the down event while the menu is open lets a tap on the content reach
                // the up branch and close the menu.
                return tracking || menuShowing;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && tracking) {
                    checkDragStart(ev);
                }
                if (dragging) {
                    // The content follows the finger one to one from the last point; applyOffset
                    // clamps the result into 0..behindWidth.
                    applyOffset((int) (offset + (ev.getX() - lastX) * direction()));
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // The units are pixels per second, and the sign is turned so that positive
                    // means opening. A slower release uses the halfway rule: with width 864,
                    // offset 500 exceeds 432 and opens.
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity() * direction();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        settle(velocity > 0);
                    } else {
                        settle(offset > behindWidth / 2);
                    }
                } else if (menuShowing && isOnContent(ev.getX())) {
                    showContent();
                }
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // A cancelled drag has no reliable release speed, so only the halfway rule
                    // decides.
                    settle(offset > behindWidth / 2);
                }
                endTouch();
                return true;
            default:
                return true;
        }
    }

    private void endTouch() {
        dragging = false;
        tracking = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
