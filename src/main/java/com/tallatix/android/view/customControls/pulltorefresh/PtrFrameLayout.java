/*
 * Turns a downward drag on a frame into a pull-to-refresh. Touch events move through the states
 * idle, pull, release and refreshing. While the finger is down, the content and the header are
 * both translated by the same offset. Releasing past the header height starts a refresh and calls
 * the PtrHandler. refreshComplete, called later by the owner, slides everything back. A subclass
 * supplies the header through setHeaderView and reacts to onStateChanged.
 */
package com.tallatix.android.view.customControls.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.tallatix.android.common.util.CommonUtil;

/**
 * A frame whose content can be pulled down to reveal a header and start a refresh. The header is
 * set by the subclass; the content is the first other child.
 */
public class PtrFrameLayout extends FrameLayout {
    /**
     * Pull and release switch back and forth as the offset crosses headerHeight. Lifting the
     * finger in release gives refreshing; lifting it in pull, or calling refreshComplete, gives
     * idle.
     */
    protected static final int STATE_IDLE = 0;
    protected static final int STATE_PULL = 1;
    protected static final int STATE_RELEASE = 2;
    protected static final int STATE_REFRESHING = 3;

    /**
     * This is both the release threshold and the offset the content rests at while refreshing.
     */
    protected final int headerHeight = CommonUtil.dpToPx(50);
    private final int touchSlop;
    private View header;
    private View content;
    private PtrHandler ptrHandler;
    private int state = STATE_IDLE;
    private float downX;
    private float downY;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    protected void setHeaderView(View view) {
        header = view;
        view.setVisibility(INVISIBLE);
        // Index 0 puts the header under the content in drawing order; getContentView skips it by
        // identity.
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));
    }

    protected View getContentView() {
        // The first non-header child is cached on the first lookup, so children added later are
        // never used as content.
        if (content == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != header) {
                    content = getChildAt(i);
                    break;
                }
            }
        }
        return content;
    }

    public void setPtrHandler(PtrHandler handler) {
        ptrHandler = handler;
    }

    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    /**
     * Called on every state change, so a header can show what a release would do.
     */
    protected void onStateChanged(int newState) {
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            onStateChanged(newState);
        }
    }

    private boolean canPull() {
        // getContentView runs first and fills content, so the field passed to the handler is not
        // null here.
        return ptrHandler != null && getContentView() != null
                && ptrHandler.checkCanDoRefresh(this, content, header);
    }

    /**
     * A drag counts as a pull once it has gone further down than sideways, past the touch slop.
     */
    private boolean isPullingDown(MotionEvent ev) {
        float dy = ev.getY() - downY;
        // With a slop of 16 px, a move of 20 px down and 5 px sideways counts as a pull; 20 px
        // down and 25 px sideways does not.
        return dy > touchSlop && dy > Math.abs(ev.getX() - downX);
    }

    /**
     * The pull is measured from here, and the parents leave the drag to this frame.
     */
    private void beginPull(MotionEvent ev) {
        // Resetting the start to the current point makes the offset begin at zero instead of
        // jumping by the slop.
        downY = ev.getY();
        setState(STATE_PULL);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void moveTo(int offset) {
        getContentView().setTranslationY(offset);
        if (header != null) {
            // The header's bottom edge tracks the content's top edge: an offset of 30 with a 50 px
            // header puts the header at -20.
            header.setTranslationY(offset - headerHeight);
            header.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Shows the refreshing header; the handler is told only when notify is set.
     */
    protected void startRefresh(boolean notify) {
        // A second call during a refresh changes nothing and does not notify the handler again.
        if (getContentView() == null || state == STATE_REFRESHING) {
            return;
        }
        setState(STATE_REFRESHING);
        moveTo(headerHeight);
        if (notify && ptrHandler != null) {
            ptrHandler.onRefreshBegin(this);
        }
    }

    public void refreshComplete() {
        // Always returns to idle, so the header text is updated only if the state was different.
        setState(STATE_IDLE);
        if (getContentView() != null) {
            moveTo(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true takes the gesture from the children; the rest of its events then
                // reach onTouchEvent.
                if (state == STATE_IDLE && isPullingDown(ev) && canPull()) {
                    beginPull(ev);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Claiming the down event is what lets later moves arrive here when no child takes
                // the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state == STATE_IDLE && isPullingDown(ev) && canPull()) {
                    beginPull(ev);
                }
                if (state == STATE_PULL || state == STATE_RELEASE) {
                    // The content follows the finger at half speed.
                    int offset = (int) Math.max(0, (ev.getY() - downY) / 2);
                    moveTo(offset);
                    setState(offset >= headerHeight ? STATE_RELEASE : STATE_PULL);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // In the refreshing state, touches neither move the content nor end the refresh.
                if (state == STATE_RELEASE) {
                    startRefresh(true);
                } else if (state == STATE_PULL) {
                    refreshComplete();
                }
                return true;
            default:
                return true;
        }
    }
}
