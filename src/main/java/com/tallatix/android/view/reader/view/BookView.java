/*
 * Abstract base of both page views. Subclasses supply turnPage and refreshPage, while this class
 * renders pages into bitmaps, draws the bookmark and error overlays and handles touches. A press
 * schedules the long-press runnable, and moving more than 10dp cancels it. On release the touch
 * either finishes a selection, retries after an error through performClick, or becomes a swipe or
 * a tap zone passed to pageTurn. pageTurn sets flipping before calling turnPage, and nothing in
 * this class clears it.
 */
package com.tallatix.android.view.reader.view;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.view.reader.BookActivity;
import com.tallatix.android.view.reader.chapter.ChapterHolder;

/**
 * Base of the two page views: draws pages into bitmaps, turns taps and swipes into page turns or
 * the menu, and runs text selection on a long press.
 */
public abstract class BookView extends FrameLayout {
    public final BookActivity activity;
    public boolean errorShown;
    /**
     * The three page bitmaps are reused across renders, so renderPage may overwrite their contents
     * in place.
     */
    Bitmap bitmapBack;
    public Bitmap bitmapCurrent;
    Bitmap bitmapNext;
    boolean forwardTurn;
    boolean flipping;
    boolean touching;
    boolean bookmarkShown;
    CallBackInterface commentCallback;
    Dialog dialog;
    Dialog pendingDialog;
    BookSelectTextView selectTextView;
    ViewRefreshable refreshable;
    private PopupWindow selectPopup;
    private String errorText;
    private final Runnable longPress = new LongPressRunnable(this);
    /**
     * Where the touch began. It sets the tap zone and anchors the selection.
     */
    private float downX;
    private float downY;
    private boolean moved;

    BookView(BookActivity activity) {
        super(activity);
        this.activity = activity;
        setWillNotDraw(false);
    }

    abstract void turnPage(boolean forward);

    public abstract void refreshPage(boolean all);

    /**
     * Lays the page out on a bitmap of the view's size, reusing the given one when it fits.
     */
    Bitmap renderPage(ChapterHolder page, Bitmap bitmap) {
        PageLayoutConfig config = activity.getLayoutConfig();
        // Before layout the view has no size, so the screen size from the layout config is used.
        int width = getWidth() > 0 ? getWidth() : (int) config.screenWidth;
        int height = getHeight() > 0 ? getHeight() : (int) config.screenHeight;
        // With nothing to draw, the given bitmap is returned unchanged, which may be null.
        if (page == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        // A new bitmap is made only when the old one is missing, recycled or a different size.
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(activity.getBookSettings().getBgColor());
        ChapterInfo chapter = page.getChapterInfo();
        String chapterName = chapter.getChapterName() == null ? "" : chapter.getChapterName();
        canvas.drawText(chapterName, config.paddingLeft, config.topMargin + config.smallTextSize, config.infoPaint);
        // An unloaded page shows only the chapter name and the loading text, centred, with no body
        // or footer.
        if (!page.loaded) {
            canvas.drawText(chapterName, width / 2f, height / 2f - config.hintPaint.getTextSize(), config.hintPaint);
            canvas.drawText(activity.getString(R.string.book_activity_readding), width / 2f, height / 2f + config.hintPaint.getTextSize(), config.hintPaint);
            return bitmap;
        }
        for (int i = 0; i < page.lines.size(); i++) {
            Paint paint = i < page.titleLines ? config.titlePaint : config.textPaint;
            // drawText takes a baseline, so the text size is added to the line's top.
            canvas.drawText(page.lines.get(i), config.textLeft, config.contentTop + page.lineTops.get(i) + paint.getTextSize(), paint);
        }
        BookInfo book = activity.getReaderState().getBookInfo();
        float footerY = height - config.bottomMargin;
        if (book != null && book.getBookName() != null) {
            canvas.drawText(book.getBookName(), config.paddingLeft, footerY, config.footerPaint);
        }
        // pageIndex counts from zero, so the first of 12 pages reads "1/12".
        String number = (page.pageIndex + 1) + "/" + page.pageCount;
        // Right-aligned by subtracting the measured width from the right padding edge.
        canvas.drawText(number, width - config.paddingRight - config.footerPaint.measureText(number), footerY, config.footerPaint);
        return bitmap;
    }

    /**
     * Draws the error notice over the page and makes a tap retry through the click listener.
     */
    public void showError(int chapterNum, BookInfo book, ChapterInfo chapter) {
        // While set, long presses are not scheduled and a release goes to performClick instead of
        // turning the page.
        errorShown = true;
        String name = chapter != null && chapter.getChapterName() != null ? chapter.getChapterName() : "";
        errorText = name + " " + activity.getString(R.string.book_activity_read_fail);
        invalidate();
    }

    void drawOverlays(Canvas canvas) {
        if (bookmarkShown) {
            Paint paint = activity.getLayoutConfig().shadowPaint;
            if (paint != null) {
                int size = CommonUtil.dpToPx(16);
                // The bookmark sign is a 16dp-wide, 32dp-tall rectangle placed 16dp in from the
                // right edge.
                canvas.drawRect(getWidth() - 2 * size, 0, getWidth() - size, 2 * size, paint);
            }
        }
        if (errorShown && errorText != null) {
            Paint paint = activity.getLayoutConfig().hintPaint;
            // Fills the whole view with the background colour first, so the failed page does not
            // show behind the notice.
            canvas.drawColor(activity.getBookSettings().getBgColor());
            canvas.drawText(errorText, getWidth() / 2f, getHeight() / 2f, paint);
        }
    }

    /**
     * Shows whether the current page carries a bookmark.
     */
    void setIsShowPushAddBookMark() {
        bookmarkShown = activity.getReaderState().isBookmarked();
        invalidate();
    }

    /**
     * Ends a text selection and redraws the page as it is.
     */
    public void refreshView() {
        if (selectPopup != null && selectPopup.isShowing()) {
            selectPopup.dismiss();
        }
        selectPopup = null;
        if (selectTextView != null) {
            removeView(selectTextView);
            selectTextView = null;
        }
        setIsShowPushAddBookMark();
    }

    boolean isSelecting() {
        return selectTextView != null;
    }

    void startSelection() {
        ChapterHolder page = activity.getReaderState().getCurrent();
        if (page == null || !page.loaded) {
            return;
        }
        // The overlay draws over the current page with the same layout config. The first select
        // call picks the single character under the press point.
        selectTextView = new BookSelectTextView(activity, page, activity.getLayoutConfig(), new BookViewRefreshListener(this));
        addView(selectTextView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        selectTextView.select(downX, downY, downX, downY);
    }

    private void showSelectPopup() {
        LinearLayout bar = new LinearLayout(activity);
        bar.setBackgroundColor(Color.parseColor("#e6333333"));
        Button copy = new Button(activity);
        copy.setText(R.string.reader_copy);
        copy.setOnClickListener(new CopySelectedTextListener(selectTextView));
        Button share = new Button(activity);
        share.setText(R.string.reader_share);
        share.setOnClickListener(new ShareSelectedTextListener(selectTextView));
        bar.addView(copy);
        bar.addView(share);
        selectPopup = new PopupWindow(bar, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        selectPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        selectPopup.setOutsideTouchable(true);
        selectPopup.setOnDismissListener(new PopupDismissListener(this));
        // The bar sits 56dp above the selection's top line and is clamped at the top of the
        // screen.
        selectPopup.showAtLocation(this, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) Math.max(0, selectTextView.getSelectionTop() - CommonUtil.dpToPx(56)));
    }

    /**
     * The middle third of the screen opens the menu; the sides and swipes turn pages. In
     * left-hand mode a tap on either side turns forward.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (selectPopup != null) {
                    // A new press while the copy bar is open ends the selection before anything
                    // else.
                    refreshView();
                }
                downX = event.getX();
                downY = event.getY();
                moved = false;
                touching = true;
                if (!errorShown) {
                    postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving more than 10dp on either axis makes the touch a drag, and the long press
                // is cancelled.
                if (Math.abs(event.getX() - downX) > CommonUtil.dpToPx(10) || Math.abs(event.getY() - downY) > CommonUtil.dpToPx(10)) {
                    moved = true;
                    removeCallbacks(longPress);
                }
                if (isSelecting()) {
                    // While selecting, the range runs from the press point to the finger.
                    selectTextView.select(downX, downY, event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                touching = false;
                removeCallbacks(longPress);
                if (isSelecting()) {
                    // An empty selection removes the overlay without showing the bar.
                    if (selectTextView.selectedText.length() > 0) {
                        showSelectPopup();
                    } else {
                        refreshView();
                    }
                    return true;
                }
                if (errorShown) {
                    performClick();
                    return true;
                }
                onTap(event.getX());
                return true;
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                removeCallbacks(longPress);
                return true;
            default:
                return true;
        }
    }

    private void onTap(float upX) {
        float dx = upX - downX;
        // Swipes longer than 30dp turn the page, and a leftward swipe (dx < 0) turns forward.
        if (moved && Math.abs(dx) > CommonUtil.dpToPx(30)) {
            pageTurn(dx < 0);
            return;
        }
        // A drag between 10dp and 30dp does nothing.
        if (moved) {
            return;
        }
        int width = getWidth();
        // The zones come from the press point, not the release point. On a 1080px-wide view, a
        // press between 360 and 720 opens the menu and a press at 720 or more turns forward. A
        // press at 360 or less turns back.
        if (downX > width / 3f && downX < width * 2f / 3f) {
            activity.showMenu();
        } else if (activity.getBookSettings().isLeftFlipPageMode()) {
            pageTurn(true);
        } else {
            pageTurn(downX >= width * 2f / 3f);
        }
    }

    /**
     * Turns a page unless one is turning, the page is locked or there is no page that way.
     */
    public void pageTurn(boolean forward) {
        // flipping stays set once a turn starts and blocks every further turn until it is cleared
        // outside this class.
        if (flipping || activity.isPageLocked()) {
            return;
        }
        // Reaching the first or last page shows a toast instead of turning.
        if (forward ? !activity.getReaderState().hasNext() : !activity.getReaderState().hasPrevious()) {
            CommonUtil.showToast(forward ? R.string.reader_last_page : R.string.book_activity_first_page, false);
            return;
        }
        forwardTurn = forward;
        flipping = true;
        turnPage(forward);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // The bitmaps are view-sized, so all three are drawn again once a real size is known.
            refreshPage(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs the dialog task directly, since the view is already leaving the window.
        new DismissDialogTask(this).run();
    }
}
