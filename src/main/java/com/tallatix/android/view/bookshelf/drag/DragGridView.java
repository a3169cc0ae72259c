/*
 * A long press snapshots the pressed cell into a bitmap and shows it in a DragFloatView, whose
 * coordinates are relative to the first child of the activity's content view rather than to the
 * grid. While that gesture lasts, onTouchEvent either forwards moves and the release to an
 * attached OnDragListener or handles them itself. When it handles them, moveDragItem tracks the
 * hovered cell and edge scrolling, releaseDragImageView decides the drop through the
 * BookShelfDataSource, and resetDragState animates and clears, in that order. The static dragging
 * flag is shared by every instance, so one grid's drag blocks long presses on all others. The
 * FooterAdapter wrapper is rebuilt whenever the adapter or the footer list changes.
 */
package com.tallatix.android.view.bookshelf.drag;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tallatix.android.androidread.R;
import com.tallatix.android.view.bookshelf.InterceptLayout;
import com.tallatix.android.view.bookshelf.action.BookShelfDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Shelf grid with long-press drag. The pressed cell floats under the finger; dropped on another
 * cell the item moves there, resting on a cell's middle drops it into that cell (a folder is made
 * or filled). A drag can be handed over from another grid (a book dragged out of a folder): that
 * grid reports to its OnDragListener, which feeds this one. Footer views take a full-width row after
 * the cells.
 */
public class DragGridView extends GridView implements AdapterView.OnItemLongClickListener {

    public interface OnDragListener {
        void onDragStart(DragGridView gridView, int position);

        void onItemMoved(DragGridView gridView, int x, int y);

        void onDragEnd(DragGridView gridView, int position, boolean isTouchPos);
    }

    public interface OnDragEndListener {
        void onDragEnd();
    }

    /**
     * Time in ms the finger must rest on one cell's middle before the drop-into runnable runs.
     */
    private static final long DRAG_INTO_DELAY = 600;
    /**
     * Delay in ms between auto-scroll steps, also used as the smoothScrollBy duration, so each
     * step ends as the next is posted.
     */
    private static final int SCROLL_DELAY = 40;
    /**
     * Length in ms of the slide animation of shifted cells.
     */
    private static final long SHIFT_DURATION = 200;

    /** True while any grid drags an item. */
    public static boolean dragging;

    /**
     * Together with dropEnabled, this must be true for a long press to start a drag.
     */
    boolean idle = true;
    boolean animatingItems;
    boolean dropEnabled = true;
    /**
     * Set together with lastPosition when a hover has armed a drop into a cell;
     * releaseDragImageView drops into lastPosition only when both are set, and clearHover resets
     * them.
     */
    boolean longPressed;
    /**
     * True while the float image is scaled for a hover; clearHover scales it back to 1.0 only when
     * this is set.
     */
    boolean scaled;
    int lastPosition = INVALID_POSITION;
    /**
     * Cell whose hover timer is running: moving onto a different armable cell restarts the timer,
     * staying on the same cell leaves it running.
     */
    int currentPosition = INVALID_POSITION;
    /**
     * The floating image; null when no drag runs on this grid, or after the drag was handed to a
     * listener.
     */
    DragFloatView dragFloatView;
    OnDragEndListener dragEndListener;
    OnDragChangeListener dragChangeListener;

    /**
     * When set, this grid does not handle moves or the drop itself but reports them here.
     */
    private OnDragListener dragListener;
    private BookShelfDataSource dataSource;
    private InterceptLayout interceptLayout;
    private boolean canDrag;
    private boolean canDragInto;
    private boolean drawDock;
    /**
     * Set when a drop into a folder succeeded; read through isDragInto.
     */
    private boolean dragInto;
    /**
     * Set when the data source accepted a move; resetDragState then animates the cells between
     * shiftFrom and dragPosition.
     */
    private boolean itemSwapped;
    /**
     * Set when a drop into a folder succeeded. It keeps setCurrentTargetXY from overwriting the
     * folder target and stops resetDragState from hiding that cell.
     */
    private boolean dropHandled;
    /**
     * True from the long press until up or cancel of that same touch; only then does onTouchEvent
     * take over the events.
     */
    private boolean gestureDrag;
    /**
     * Adapter position of the dragged item; after an accepted move it becomes the new position.
     */
    private int dragPosition = INVALID_POSITION;
    /**
     * Cell the float image flies to on release; resetDragState keeps it hidden while the image is
     * on its way.
     */
    private int targetItemPosition = INVALID_POSITION;
    private int shiftFrom = INVALID_POSITION;
    /**
     * Target in float-layer coordinates; null when the target cell is not on screen, in which case
     * the image is simply hidden.
     */
    private Point targetPoint;
    /**
     * Screen point of the last ACTION_DOWN, which onItemLongClick uses to keep the image under the
     * finger at the same offset.
     */
    private int downRawX, downRawY;
    /**
     * Last finger position in grid coordinates: screen coordinates minus gridOffset.
     */
    private int lastX, lastY;
    /**
     * Column count last passed to setNumColumns, used when getNumColumns reports zero or less.
     */
    private int columns;
    /**
     * Screen position of the grid, captured by setGridViewOffsetStart at drag start.
     */
    private final int[] gridOffset = new int[2];
    private final Runnable longPressRunnable = new DragLongPressRunnable(this);
    private final Runnable scrollRunnable = new DragScrollRunnable(this);
    /**
     * Parallel to footerLayouts: footerLayouts.get(i) hosts footers.get(i), so both are added and
     * removed at the same index.
     */
    private final List<View> footers = new ArrayList<View>();
    private final List<FooterLayout> footerLayouts = new ArrayList<FooterLayout>();
    private ListAdapter innerAdapter;
    private Drawable dock;

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        columns = numColumns;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // innerAdapter always holds the caller's adapter and the wrapper is only what GridView
        // sees, so positions below innerAdapter.getCount() mean the same item in both.
        innerAdapter = adapter;
        // An adapter implementing OnDragChangeListener is told which cell to hide; otherwise
        // selectPosition falls back to notifyDataSetChanged.
        if (adapter instanceof OnDragChangeListener) {
            dragChangeListener = (OnDragChangeListener) adapter;
        }
        // Without footers the grid uses the adapter directly.
        super.setAdapter(adapter == null || footers.isEmpty() ? adapter : new FooterAdapter(adapter));
    }

    public void addFooter(View footer) {
        // Adding the same view twice is ignored.
        if (!footers.contains(footer)) {
            footers.add(footer);
            footerLayouts.add(new FooterLayout(getContext()));
            if (innerAdapter != null) {
                // GridView gets a fresh wrapper so its count and view types include the new footer
                // row.
                super.setAdapter(new FooterAdapter(innerAdapter));
            }
        }
    }

    public void removeFooter(View footer) {
        int index = footers.indexOf(footer);
        if (index >= 0) {
            footers.remove(index);
            // The footer's host is emptied so the footer view is free to be attached elsewhere.
            footerLayouts.remove(index).removeAllViews();
            if (innerAdapter != null) {
                super.setAdapter(footers.isEmpty() ? innerAdapter : new FooterAdapter(innerAdapter));
            }
        }
    }

    public int getFooterCount() {
        return footers.size();
    }

    public void setIsCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    public void setIsCanDragInto(boolean canDragInto) {
        this.canDragInto = canDragInto;
    }

    public void setIsDrawBookShelfDock(boolean drawDock) {
        this.drawDock = drawDock;
        dock = drawDock ? getResources().getDrawable(R.drawable.book_shlef_wood) : null;
        invalidate();
    }

    public void setBookShelfManager(BookShelfDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setInterceptLayout(InterceptLayout interceptLayout) {
        this.interceptLayout = interceptLayout;
    }

    public void setOnDragListener(OnDragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setOnDragEndListener(OnDragEndListener dragEndListener) {
        this.dragEndListener = dragEndListener;
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean isScrollTop() {
        // True when the grid is empty, or when the first row is at the top padding and not
        // scrolled past it.
        return getChildCount() == 0
                || getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getListPaddingTop();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Refuses when dragging is off, a drag runs on any grid (static flag), or the press is on
        // a blank padding cell or footer cell, which lie at or beyond the inner count or have no
        // item.
        if (!canDrag || !dropEnabled || !idle || dragging || innerAdapter == null
                || position >= innerAdapter.getCount() || innerAdapter.getItem(position) == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Math.max(1, ...) avoids a zero-sized bitmap, which Bitmap.createBitmap rejects.
        Bitmap image = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(image));
        int[] origin = floatOrigin();
        dragFloatView = new DragFloatView(getContext());
        // The drag point is the finger's offset inside the cell: a press at screen (340, 620) on a
        // cell at (300, 560) gives (40, 60), and every move subtracts it so the image keeps that
        // offset.
        dragFloatView.setDragPoint(new Point(downRawX - location[0], downRawY - location[1]));
        dragFloatView.setListener(new DragGridFloatListener(this));
        // Both coordinate pairs are the cell's own spot in float-layer coordinates, so the image
        // first appears exactly over the cell.
        dragFloatView.show(image, location[0] - origin[0], location[1] - origin[1],
                location[0] - origin[0], location[1] - origin[1]);

        dragging = true;
        gestureDrag = true;
        dragPosition = position;
        targetItemPosition = position;
        itemSwapped = false;
        dropHandled = false;
        // Stops ancestor views from intercepting the moves that follow.
        getParent().requestDisallowInterceptTouchEvent(true);
        // With a listener, offsets and hiding are left to it; without one, the grid records its
        // screen offset for moveDragItem and hides the pressed cell.
        if (dragListener != null) {
            dragListener.onDragStart(this, position);
        } else {
            setGridViewOffsetStart();
            selectPosition(position);
            if (interceptLayout != null) {
                interceptLayout.resetState();
            }
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The down point is recorded even when no drag runs, because a long press that follows
        // needs it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downRawX = (int) ev.getRawX();
            downRawY = (int) ev.getRawY();
        }
        // Until a long press starts a drag, GridView handles touches normally.
        if (!gestureDrag) {
            return super.onTouchEvent(ev);
        }
        // Screen coordinates are used because moveDragItem and the listener both work in them.
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragListener != null) {
                    dragListener.onItemMoved(this, x, y);
                } else {
                    moveDragItem(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                gestureDrag = false;
                // With a listener the drop is the listener's job; this grid only forgets its image
                // and position. isTouchPos is true for a cancel.
                if (dragListener != null) {
                    dragListener.onDragEnd(this, dragPosition, ev.getActionMasked() == MotionEvent.ACTION_CANCEL);
                    dragFloatView = null;
                    dragPosition = INVALID_POSITION;
                    dragging = false;
                } else {
                    // The final point is processed first so the drop uses where the finger left;
                    // then the drop is decided and the state reset.
                    moveDragItem(x, y);
                    releaseDragImageView(dragFloatView);
                    resetDragState();
                }
                // A copy of the event turned into ACTION_CANCEL ends GridView's own tracking of
                // this touch, so the release is not also treated as a tap.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                break;
        }
        return true;
    }

    /**
     * Moves the dragged image to the finger (screen coordinates) and follows the cell under it:
     * resting on a cell's middle arms the drop into it, the edges of the grid scroll it.
     */
    public void moveDragItem(int x, int y) {
        if (dragFloatView == null) {
            return;
        }
        Point dragPoint = dragFloatView.getDragPoint();
        int[] origin = floatOrigin();
        // The image's top-left is the finger point minus the float layer's origin minus the drag
        // point.
        dragFloatView.moveTo(x - origin[0] - (dragPoint == null ? 0 : dragPoint.x),
                y - origin[1] - (dragPoint == null ? 0 : dragPoint.y));
        // Example: a finger at screen (500, 900) over a grid at (0, 200) gives grid point (500,
        // 700).
        lastX = x - gridOffset[0];
        lastY = y - gridOffset[1];
        int position = pointToPosition(lastX, lastY);
        // pointToPosition gives an adapter position, while getChildAt needs the index among
        // visible children, hence the subtraction.
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        // The middle is the central half of the cell's width: for a cell from 100 to 300, x
        // between 150 and 250 counts. The vertical position is not checked.
        boolean middle = child != null && lastX > child.getLeft() + child.getWidth() / 4
                && lastX < child.getRight() - child.getWidth() / 4;
        if (middle && canDragInto && position != dragPosition && dataSource != null
                && dataSource.canDragInto(dragPosition, position)) {
            // Staying on the same cell keeps the running timer; moving to another cell clears the
            // old hover before timing the new one.
            if (position != currentPosition) {
                clearHover();
                currentPosition = position;
                postDelayed(longPressRunnable, DRAG_INTO_DELAY);
            }
        } else {
            clearHover();
        }
        // The top and bottom sixth of the grid are scroll zones: for a 1200 px tall grid, y below
        // 200 or above 1000.
        int edge = getHeight() / 6;
        // Any pending scroll step is removed first so repeated moves never stack several.
        removeCallbacks(scrollRunnable);
        if (lastY < edge || lastY > getHeight() - edge) {
            postDelayed(scrollRunnable, SCROLL_DELAY);
        }
    }

    void autoScroll() {
        int edge = getHeight() / 6;
        // Each step scrolls a third of the zone height, up in the top zone and down in the bottom
        // one: a 1200 px grid gives edge 200 and steps of 66 px.
        int distance = lastY < edge ? -edge / 3 : lastY > getHeight() - edge ? edge / 3 : 0;
        // The runnable keeps reposting itself while the finger stays in a zone and the drag runs;
        // once lastY leaves the zones, distance is 0 and the loop ends.
        if (dragging && dragFloatView != null && distance != 0) {
            smoothScrollBy(distance, SCROLL_DELAY);
            postDelayed(scrollRunnable, SCROLL_DELAY);
        }
    }

    /**
     * Cancels the hover timer and undoes an armed drop-into, scaling the image back first if a
     * hover had scaled it.
     */
    private void clearHover() {
        removeCallbacks(longPressRunnable);
        if (scaled && dragFloatView != null) {
            dragFloatView.animateScale(1.0f, 1.0f);
        }
        scaled = false;
        longPressed = false;
        currentPosition = INVALID_POSITION;
        lastPosition = INVALID_POSITION;
    }

    /**
     * Takes over the dragged image of another grid; its drop now ends on this grid.
     */
    public void setDragImageView(DragFloatView floatView) {
        dragFloatView = floatView;
        if (floatView != null) {
            // The float view's listener is replaced, so its callbacks now go to this grid.
            floatView.setListener(new DragGridFloatListener(this));
        }
        // gestureDrag stays false, so this grid's onTouchEvent does not take the events; moves
        // must reach it through calls to moveDragItem.
        dragging = true;
        itemSwapped = false;
        dropHandled = false;
    }

    public DragFloatView getDragImageView() {
        return dragFloatView;
    }

    /**
     * Drops the dragged item where the finger left it: into the armed cell, or onto the cell under
     * the finger. The image flies to the drop cell on resetDragState.
     */
    public void releaseDragImageView(DragFloatView floatView) {
        // The image passed in becomes this grid's, which lets a listener release an image that
        // started on another grid.
        dragFloatView = floatView;
        removeCallbacks(longPressRunnable);
        removeCallbacks(scrollRunnable);
        // Without a dragged position or a data source nothing is dropped and no target is set
        // here.
        if (dragPosition == INVALID_POSITION || dataSource == null) {
            return;
        }
        // An armed drop into another cell is tried first. The data source returns the folder's
        // position, or INVALID_POSITION, which falls back to a plain move.
        if (longPressed && lastPosition != INVALID_POSITION && lastPosition != dragPosition) {
            int folderPosition = dataSource.dragInto(dragPosition, lastPosition);
            if (folderPosition != INVALID_POSITION) {
                dropHandled = true;
                dragInto = true;
                // dragPosition is cleared and the image's target becomes the folder cell;
                // dropHandled keeps setCurrentTargetXY from changing it.
                dragPosition = INVALID_POSITION;
                targetItemPosition = folderPosition;
                targetPoint = cellPoint(folderPosition);
                return;
            }
        }
        // Otherwise the item moves to the cell under the last finger point, if that cell holds a
        // real item and the data source accepts; dragging from 2 onto 5 sets shiftFrom to 2 and
        // dragPosition to 5.
        int to = pointToPosition(lastX, lastY);
        if (to != INVALID_POSITION && to != dragPosition && to < innerAdapter.getCount()
                && innerAdapter.getItem(to) != null && dataSource.moveItem(dragPosition, to)) {
            itemSwapped = true;
            shiftFrom = dragPosition;
            dragPosition = to;
        }
        // The image's target is the item's final cell: the new one after a move, the original one
        // when nothing moved.
        setCurrentTargetXY(dragPosition);
    }

    /**
     * Ends the drag: the cells show the new order, the moved ones slide in, and the image flies to
     * the target cell (or is removed when the cell is out of sight).
     */
    public void resetDragState() {
        removeCallbacks(longPressRunnable);
        removeCallbacks(scrollRunnable);
        dragging = false;
        gestureDrag = false;
        // While the image still has to fly to a cell, that cell stays hidden so the item does not
        // show twice; after a drop into a folder, or without a target, nothing is hidden.
        int hidden = dragFloatView != null && targetPoint != null && !dropHandled ? targetItemPosition : INVALID_POSITION;
        selectPosition(hidden);
        if (itemSwapped && shiftFrom != INVALID_POSITION) {
            animateShift(shiftFrom, dragPosition);
        }
        // With a target on screen the image flies there; otherwise it disappears at once and the
        // end listener is called here.
        if (dragFloatView != null && targetPoint != null) {
            dragFloatView.hideAt(targetPoint);
        } else {
            targetItemPosition = INVALID_POSITION;
            if (dragFloatView != null) {
                dragFloatView.hide();
            }
            if (dragEndListener != null) {
                dragEndListener.onDragEnd();
            }
        }
        // Per-drag state is cleared so the next long press starts fresh; targetItemPosition stays
        // set while the image flies to it, for setHideTargetItem.
        dragFloatView = null;
        targetPoint = null;
        shiftFrom = INVALID_POSITION;
        dragInto = false;
        dropHandled = false;
        itemSwapped = false;
        scaled = false;
        longPressed = false;
        currentPosition = INVALID_POSITION;
        lastPosition = INVALID_POSITION;
    }

    /**
     * Each cell from from up to (not including) to starts at its neighbour's spot in the direction
     * of to and slides back to its own: from 2 to 5 animates cells 2, 3 and 4 from the spots of 3,
     * 4 and 5. Cells off screen are skipped, since getChildAt returns null for them.
     */
    private void animateShift(int from, int to) {
        int first = getFirstVisiblePosition();
        int step = from < to ? 1 : -1;
        List<Animator> animators = new ArrayList<Animator>();
        for (int p = from; p != to; p += step) {
            View view = getChildAt(p - first);
            View old = getChildAt(p + step - first);
            if (view != null && old != null) {
                animators.add(ObjectAnimator.ofFloat(view, "translationX", old.getLeft() - view.getLeft(), 0));
                animators.add(ObjectAnimator.ofFloat(view, "translationY", old.getTop() - view.getTop(), 0));
            }
        }
        if (!animators.isEmpty()) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animators);
            set.setDuration(SHIFT_DURATION);
            set.addListener(new DragGridAnimatorListener(this));
            set.start();
        }
    }

    /**
     * Tells the adapter which cell to hide and shows the cells bound to the current data at once,
     * even while a drag is running.
     */
    private void selectPosition(int position) {
        // The static flag is false during the refresh and layout, then set back to its former
        // value rather than to true, so a call outside a drag never starts one.
        boolean wasDragging = dragging;
        dragging = false;
        if (dragChangeListener != null) {
            dragChangeListener.onPositionSelected(position);
        } else if (innerAdapter instanceof BaseAdapter) {
            ((BaseAdapter) innerAdapter).notifyDataSetChanged();
        }
        // layoutChildren is called directly so the children are rebound now instead of at the next
        // layout pass.
        layoutChildren();
        dragging = wasDragging;
    }

    public void setDragItemPosition(int position) {
        dragPosition = position;
        selectPosition(position);
    }

    public void setCurrentTargetXY(int position) {
        // After a drop into a folder the folder target is kept; a cell off screen gives a null
        // point, so the image is just hidden.
        if (!dropHandled) {
            targetItemPosition = position;
            targetPoint = position == INVALID_POSITION ? null : cellPoint(position);
        }
    }

    public void setTargetPosition(int position) {
        // Sets the hovered cell and the drop-into cell at once; a drop into it still needs
        // longPressed.
        currentPosition = position;
        lastPosition = position;
    }

    public void setHideTargetItem(boolean hide) {
        // Hides the cell the image flies to, or shows it again; resetDragState leaves
        // targetItemPosition set for this.
        selectPosition(hide ? targetItemPosition : INVALID_POSITION);
    }

    public void setGridViewOffsetStart() {
        getLocationOnScreen(gridOffset);
    }

    public boolean isDragInto() {
        // True after a completed drop into a folder, or while a hover has armed one that has not
        // been released yet.
        return dragInto || longPressed && lastPosition != INVALID_POSITION;
    }

    public void setIsDragInto(boolean dragInto) {
        this.dragInto = dragInto;
    }

    public boolean isItemSwapped() {
        return itemSwapped;
    }

    public void setIsSwapItem(boolean itemSwapped) {
        this.itemSwapped = itemSwapped;
    }

    public boolean isDropHandled() {
        return dropHandled;
    }

    /**
     * Converts a cell's screen position into float-layer coordinates; null when the cell is not
     * among the visible children.
     */
    private Point cellPoint(int position) {
        View child = getChildAt(position - getFirstVisiblePosition());
        if (child == null) {
            return null;
        }
        int[] location = new int[2];
        child.getLocationOnScreen(location);
        int[] origin = floatOrigin();
        return new Point(location[0] - origin[0], location[1] - origin[1]);
    }

    /** Screen position of the layer the dragged image is drawn in. */
    private int[] floatOrigin() {
        int[] origin = new int[2];
        // The grid's context must be an Activity; the cast fails otherwise.
        ViewGroup content = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);
        content.getChildAt(0).getLocationOnScreen(origin);
        return origin;
    }

    private int columnCount() {
        int count = getNumColumns();
        return count > 0 ? count : Math.max(1, columns);
    }

    private int cellCount(ListAdapter adapter) {
        int count = columnCount();
        // Rounds the item count up to whole rows: 7 items in 3 columns give 9 cells.
        return (adapter.getCount() + count - 1) / count * count;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The shelf board is drawn before the children, so the cells are painted over it.
        if (drawDock && dock != null && innerAdapter != null) {
            int cells = cellCount(innerAdapter);
            int step = columnCount();
            // Steps one row at a time through the visible children and stops after the last row of
            // item cells, so footer rows get no board; the first child of each row gives the
            // board's bottom.
            for (int i = 0; i < getChildCount() && getFirstVisiblePosition() + i < cells; i += step) {
                View child = getChildAt(i);
                // Without an intrinsic height the board is a twelfth of the row height, for
                // example 24 px for a 288 px row.
                int height = dock.getIntrinsicHeight() > 0 ? dock.getIntrinsicHeight() : child.getHeight() / 12;
                dock.setBounds(0, child.getBottom() - height, getWidth(), child.getBottom());
                dock.draw(canvas);
            }
        }
        super.dispatchDraw(canvas);
    }

    /** Hosts a footer across the whole width of the grid. */
    private class FooterLayout extends FrameLayout {
        FooterLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measured at the grid's inner width whatever column width the grid offers, so the
            // footer in the first cell of its row reaches over the row's other cells.
            int width = DragGridView.this.getMeasuredWidth() - getListPaddingLeft() - getListPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** Fills the rest of a footer row, as high as the footer. */
    private static class FooterPlaceholder extends View {
        FooterLayout footer;

        FooterPlaceholder(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes the footer's height so the row is as tall as the footer; footer must be set
            // before measuring, which getView does.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), footer.getMeasuredHeight());
        }
    }

    /** The grid's adapter with blank cells to fill the last row and one row per footer. */
    private class FooterAdapter extends BaseAdapter {
        final ListAdapter inner;

        FooterAdapter(ListAdapter inner) {
            this.inner = inner;
        }

        @Override
        public void registerDataSetObserver(android.database.DataSetObserver observer) {
            // Observers go to the inner adapter, so its notifyDataSetChanged still refreshes the
            // grid through the wrapper.
            inner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(android.database.DataSetObserver observer) {
            inner.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            // Example: 7 items, 3 columns and one footer give 9 cells plus 3 footer positions, 12
            // in all.
            return cellCount(inner) + footers.size() * columnCount();
        }

        @Override
        public Object getItem(int position) {
            // Padding and footer positions have no item.
            return position < inner.getCount() ? inner.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < inner.getCount() ? inner.getItemId(position) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Padding and footer positions are never enabled, so taps on them do nothing.
            return position < inner.getCount() && inner.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            // Two extra types, one for footer hosts and one for placeholders, so recycled footer
            // views are never handed to the inner adapter.
            return inner.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int cells = cellCount(inner);
            if (position < cells) {
                // Padding cells reuse type 0.
                return position < inner.getCount() ? inner.getItemViewType(position) : 0;
            }
            // The first position of a footer row gets the host type; the rest get the placeholder
            // type.
            return inner.getViewTypeCount() + ((position - cells) % columnCount() == 0 ? 0 : 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cells = cellCount(inner);
            if (position < cells) {
                // The inner adapter must also supply a view for positions past its own count, the
                // blank cells that fill the last row.
                return inner.getView(position, convertView, parent);
            }
            // Each footer takes columnCount positions: with 9 cells and 3 columns, positions 9 to
            // 11 belong to footer 0 and 12 to 14 to footer 1.
            FooterLayout layout = footerLayouts.get((position - cells) / columnCount());
            if ((position - cells) % columnCount() == 0) {
                View footer = footers.get(footerLayouts.indexOf(layout));
                // A view can have only one parent, so the footer is taken from wherever it sits
                // before being added to its host.
                if (footer.getParent() != layout) {
                    if (footer.getParent() != null) {
                        ((ViewGroup) footer.getParent()).removeView(footer);
                    }
                    layout.addView(footer);
                }
                return layout;
            }
            // A recycled placeholder is reused and pointed at the current row's host.
            FooterPlaceholder placeholder = convertView instanceof FooterPlaceholder
                    ? (FooterPlaceholder) convertView : new FooterPlaceholder(getContext());
            placeholder.footer = layout;
            return placeholder;
        }
    }
}
