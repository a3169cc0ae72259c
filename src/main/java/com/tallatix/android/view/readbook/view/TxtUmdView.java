/*
 * Shows a book's whole text one page at a time, with the text held in memory. open reads the file
 * through a TxtLoadTask. After that, every page turn or jump lays out a single page of lines from
 * a character offset into pageInfo. nextLineStart is the one line-breaking rule, and lineStartAt
 * and previousPageStart also run it forward from a paragraph start when they search backwards.
 * layoutPage sets both page offsets and notifies the activity. onDraw paints pageInfo.lines with
 * the activity's ReadStyleConfig, and touches turn pages through nextPage and previousPage.
 */
package com.tallatix.android.view.readbook.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.database.BookMarkDatabase;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.view.readbook.MyBookActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The page of a local book: the file's text is laid out in lines that fit the text width of
 * ReadStyleConfig, a page is as many lines as fit its text height, and pages are found by their
 * character offset in the text. A line ends at a line break or where the width is full.
 */
public class TxtUmdView extends View {
    /** How far back a page turn looks for the start of a paragraph without line breaks. */
    private static final int SCAN_LIMIT = 4000;

    /**
     * Set by prepare so that onDraw shows the loading message while text is still null.
     */
    public boolean isLoading;
    public CallBackInterface loadCallback;
    public final PageInfo pageInfo = new PageInfo();
    private final MyBookActivity activity;
    private String text;
    /**
     * The position of the last ACTION_DOWN, which onTouchEvent reads on ACTION_UP to tell a swipe
     * from a tap and to choose the tap region.
     */
    private float downX;
    private float downY;

    /** The lines of the page on screen and where it starts and ends in the text. */
    public static class PageInfo {
        /**
         * Offset of the page's first character; open and gotoOffset set it before a layout, and
         * layoutPage sets it after one.
         */
        int startOffset;
        /**
         * One past the page's last character, so it is also where the next page starts.
         */
        int endOffset;
        /**
         * The page's rows with their line breaks removed, at most rowsPerPage() of them.
         */
        final List<String> lines = new ArrayList<String>();

        public int getEndOffset() {
            return endOffset;
        }
    }

    public TxtUmdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast fails for any context that is not a MyBookActivity.
        activity = (MyBookActivity) context;
    }

    /**
     * Reads the file off the main thread and then shows the page that holds the offset.
     */
    public void open(String path, int offset, CallBackInterface callback) {
        loadCallback = callback;
        // Stored before loading because the later layout starts from the line that holds
        // pageInfo.startOffset.
        pageInfo.startOffset = offset;
        new TxtLoadTask(this, new TxtUmdViewCallback(this)).execute(path);
    }

    void prepare() {
        isLoading = true;
        // While text is null, page turns return false and onDraw shows only the background and the
        // loading message.
        text = null;
        invalidate();
    }

    void setText(String text) {
        this.text = text;
    }

    public boolean hasText() {
        return text != null;
    }

    /**
     * Lays the page out again from the start of the line that holds its first character, as after
     * a change of type size or spacing.
     */
    public void refresh() {
        if (text != null) {
            // lineStartAt moves the start back to the start of its line, so after a font change
            // the page begins with a whole line.
            layoutPage(lineStartAt(pageInfo.startOffset));
        }
        // Runs with no text too, so the loading screen is redrawn.
        refreshPage();
    }

    public void refreshPage() {
        invalidate();
    }

    public void gotoOffset(int offset) {
        pageInfo.startOffset = offset;
        refresh();
    }

    public void gotoPercent(float percent) {
        if (text != null) {
            // Example: 10000 characters at 25.5 percent gives offset 2550, which refresh then
            // moves back to the start of its line.
            gotoOffset((int) (text.length() * percent / 100));
        }
    }

    public boolean nextPage() {
        if (text == null || pageInfo.endOffset >= text.length()) {
            return false;
        }
        // The next page starts exactly at this page's end, so no line is shown twice or skipped.
        layoutPage(pageInfo.endOffset);
        return true;
    }

    public boolean previousPage() {
        if (text == null || pageInfo.startOffset <= 0) {
            return false;
        }
        layoutPage(previousPageStart(pageInfo.startOffset));
        return true;
    }

    public void turnPage(boolean forward) {
        if (forward && !nextPage()) {
            CommonUtil.showToast(R.string.reader_last_page, false);
        } else if (!forward && !previousPage()) {
            CommonUtil.showToast(R.string.book_activity_first_page, false);
        }
    }

    public int getPageStartOffset() {
        return pageInfo.startOffset;
    }

    /** Where the page stands in the book, 0 to 100; the last page is 100. */
    public float getReadPercent() {
        // Example: a page starting at 2500 in 10000 characters gives 25; the last page gives 100
        // even when it starts earlier.
        if (text == null || text.length() == 0 || pageInfo.endOffset >= text.length()) {
            return text == null || text.length() == 0 ? 0 : 100;
        }
        return pageInfo.startOffset * 100f / text.length();
    }

    public boolean hasBookmark() {
        // The range is at least one character wide, so a page with no characters still matches a
        // bookmark at its start.
        return !new BookMarkDatabase().queryBookMarks(activity.getBookPath(), pageInfo.startOffset,
                Math.max(pageInfo.endOffset, pageInfo.startOffset + 1)).isEmpty();
    }

    public String getFirstLineText() {
        for (String line : pageInfo.lines) {
            if (line.trim().length() > 0) {
                return line.trim();
            }
        }
        return "";
    }

    public String getPageText() {
        return text == null ? "" : text.substring(pageInfo.startOffset, pageInfo.endOffset);
    }

    private int rowsPerPage() {
        ReadStyleConfig style = activity.getStyleConfig();
        // n rows need n*fontSize + (n-1)*lineHeight, which gives this quotient. Example: height
        // 600, font 30, spacing 10 gives 610/40, so 15 rows.
        return Math.max(1, (int) ((style.textHeight + style.lineHeight) / (style.fontSize + style.lineHeight)));
    }

    /** The start of the line after the one that starts at pos; a line break belongs to its line. */
    private int nextLineStart(int pos) {
        int lineEnd = text.indexOf('\n', pos);
        if (lineEnd < 0) {
            lineEnd = text.length();
        }
        // A line break right at pos is an empty line one character long.
        if (lineEnd == pos) {
            return pos + 1;
        }
        ReadStyleConfig style = activity.getStyleConfig();
        // breakText counts the characters from pos that fit in textWidth. At least one is taken so
        // that the layout always moves on.
        int next = pos + Math.max(1, style.textPaint.breakText(text, pos, lineEnd, true, style.textWidth, null));
        // When the row reaches the line break, the break joins this line. Example: in "abc\ndef"
        // from 0, breakText gives 3, which equals lineEnd, so the next line starts at 4.
        return next == lineEnd && next < text.length() ? next + 1 : next;
    }

    private int lineStartAt(int offset) {
        // Clamped to the last character; an empty text gives 0.
        offset = Math.max(0, Math.min(offset, text.length() - 1));
        // Lines are laid out from the start of the paragraph that holds offset, but from no more
        // than SCAN_LIMIT characters before offset.
        int pos = Math.max(text.lastIndexOf('\n', offset - 1) + 1, offset - SCAN_LIMIT);
        int next = nextLineStart(pos);
        // Steps through the lines until the next one would start past offset, so pos is the start
        // of the line that holds it.
        while (next <= offset) {
            pos = next;
            next = nextLineStart(pos);
        }
        return pos;
    }

    /** The start of the page whose last line comes just before start. */
    private int previousPageStart(int start) {
        int rows = rowsPerPage();
        List<Integer> starts = new ArrayList<Integer>();
        int end = start;
        // Each pass lays out one earlier paragraph, or a chunk of up to SCAN_LIMIT characters, and
        // puts its line starts in front. It stops once a page's worth of lines is found or the
        // text start is reached.
        while (end > 0 && starts.size() < rows) {
            // end - 2 skips the line break at end - 1 that closes the paragraph before, so from is
            // that paragraph's start.
            int from = Math.max(text.lastIndexOf('\n', end - 2) + 1, end - SCAN_LIMIT);
            List<Integer> part = new ArrayList<Integer>();
            for (int pos = from; pos < end; pos = nextLineStart(pos)) {
                part.add(pos);
            }
            starts.addAll(0, part);
            end = from;
        }
        // Example: with 15 rows and 20 line starts found, the page starts at index 5; fewer than
        // 15 starts means the page starts at 0.
        return starts.size() < rows ? 0 : starts.get(starts.size() - rows);
    }

    private void layoutPage(int start) {
        int rows = rowsPerPage();
        pageInfo.lines.clear();
        int pos = start;
        // Stops after rows lines or at the end of the text, so the last page may be short.
        while (pageInfo.lines.size() < rows && pos < text.length()) {
            int next = nextLineStart(pos);
            pageInfo.lines.add(text.substring(pos, next).replace("\n", ""));
            pos = next;
        }
        pageInfo.startOffset = start;
        // endOffset is the first character not shown, which nextPage and getReadPercent rely on.
        pageInfo.endOffset = pos;
        invalidate();
        // The activity is told after every layout, whether it comes from a turn, a jump or a
        // refresh.
        activity.onPageChanged();
    }

    /**
     * The book name above the text, the place in the book and the time below it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        ReadStyleConfig style = activity.getStyleConfig();
        canvas.drawColor(style.bgColor);
        // Until infoPaint exists, only the background is drawn.
        if (style.infoPaint == null) {
            return;
        }
        if (text == null) {
            if (isLoading) {
                String loading = getContext().getString(R.string.book_activity_readding);
                canvas.drawText(loading, (getWidth() - style.infoPaint.measureText(loading)) / 2, getHeight() / 2,
                        style.infoPaint);
            }
            return;
        }
        canvas.drawText(activity.getBookName(), style.startX, style.headerHeight + style.smallTextSize, style.infoPaint);
        float y = style.titleHeight;
        for (String line : pageInfo.lines) {
            // Each baseline lies fontSize below the top of its row, and the next row starts
            // lineHeight below that baseline.
            y += style.fontSize;
            canvas.drawText(line, style.startX, y, style.textPaint);
            y += style.lineHeight;
        }
        float footerY = getHeight() - style.footerBottomPadding;
        // Example: 25.0 is shown as "25.00%".
        canvas.drawText(String.format("%.2f%%", getReadPercent()), style.startX, footerY, style.infoPaint);
        String time = DateFormat.format("kk:mm", System.currentTimeMillis()).toString();
        // The time is right-aligned to the right edge of the text area.
        canvas.drawText(time, style.startX + style.textWidth - style.infoPaint.measureText(time), footerY,
                style.infoPaint);
    }

    /**
     * A swipe turns the page its way; a tap in the middle opens the menu, one in the left third
     * goes back (forward in left-hand mode) and any other goes forward.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed, ignored ones included, so the view keeps getting the gesture
        // through to ACTION_UP.
        if (text == null || activity.isAnimating) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            int width = getWidth();
            int height = getHeight();
            // Example: on a view 800 wide, a swipe is more than 100 px. A left swipe (dx < 0) goes
            // forward.
            if (Math.abs(dx) > width / 8f) {
                turnPage(dx < 0);
            } else if (downX > width / 3f && downX < width * 2 / 3f && downY > height / 3f && downY < height * 2 / 3f) {
                activity.showMenu();
            } else {
                turnPage(activity.getReadSettings().isLeftFlipPageMode() || downX >= width / 3f);
            }
        }
        return true;
    }
}
