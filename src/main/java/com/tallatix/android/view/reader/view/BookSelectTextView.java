/*
 * A transparent layer over one rendered page. It maps touch points to line and character indices
 * using the same layout values the page was drawn with, and keeps the range in reading order. It
 * also builds selectedText and paints one highlight bar per line. The page view calls select
 * repeatedly while the finger drags, and reads selectedText and getSelectionTop for its popup.
 */
package com.tallatix.android.view.reader.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.tallatix.android.view.reader.BookActivity;
import com.tallatix.android.view.reader.chapter.ChapterHolder;

/**
 * Lies over the page and marks the characters between two touch points as selected.
 */
public class BookSelectTextView extends View {
    final BookActivity activity;
    final ViewRefreshable refreshCallback;
    String selectedText = "";
    private final ChapterHolder page;
    private final PageLayoutConfig config;
    private final Paint highlight = new Paint();
    /**
     * -1 means no selection, which onDraw and getSelectionTop check.
     */
    private int startLine = -1;
    private int startChar;
    private int endLine = -1;
    private int endChar;

    BookSelectTextView(BookActivity activity, ChapterHolder page, PageLayoutConfig config, ViewRefreshable refreshCallback) {
        super(activity);
        this.activity = activity;
        this.page = page;
        this.config = config;
        this.refreshCallback = refreshCallback;
        highlight.setColor(Color.parseColor("#5525c4a6"));
    }

    private float lineHeight() {
        return config.fontSize + config.lineSpacing;
    }

    /**
     * Returns the last body line whose top lies at or above y, so title lines can never be
     * selected. A touch above every body line gives the first body line, and -1 comes only when
     * there are no body lines. With contentTop 100 and tops 0, 40 and 80, y 150 gives the line
     * with top 40.
     */
    private int lineAt(float y) {
        int found = -1;
        for (int i = page.titleLines; i < page.lines.size(); i++) {
            if (config.contentTop + page.lineTops.get(i) <= y) {
                found = i;
            }
        }
        return found < 0 && page.lines.size() > page.titleLines ? page.titleLines : found;
    }

    /**
     * Measures growing prefixes and returns the first character whose right edge passes x. A touch
     * right of the text gives the last character.
     */
    private int charAt(int line, float x) {
        String text = page.lines.get(line);
        for (int i = 1; i <= text.length(); i++) {
            if (config.textLeft + config.textPaint.measureText(text, 0, i) > x) {
                return i - 1;
            }
        }
        return text.length() - 1;
    }

    void select(float x1, float y1, float x2, float y2) {
        int line1 = lineAt(y1);
        int line2 = lineAt(y2);
        if (line1 < 0 || line2 < 0) {
            return;
        }
        int char1 = charAt(line1, x1);
        int char2 = charAt(line2, x2);
        // Swaps the two ends when the drag went backward, so start always comes first in reading
        // order.
        if (line2 < line1 || (line2 == line1 && char2 < char1)) {
            startLine = line2;
            startChar = char2;
            endLine = line1;
            endChar = char1;
        } else {
            startLine = line1;
            startChar = char1;
            endLine = line2;
            endChar = char2;
        }
        StringBuilder text = new StringBuilder();
        for (int i = startLine; i <= endLine; i++) {
            String line = page.lines.get(i);
            int from = i == startLine ? startChar : 0;
            // endChar is inclusive, hence the +1.
            int to = i == endLine ? endChar + 1 : line.length();
            if (from < to && to <= line.length()) {
                text.append(line, from, to);
            }
        }
        selectedText = text.toString();
        invalidate();
    }

    void clearSelection() {
        startLine = -1;
        endLine = -1;
        selectedText = "";
        invalidate();
    }

    float getSelectionTop() {
        return startLine < 0 ? 0 : config.contentTop + page.lineTops.get(startLine);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (startLine < 0) {
            return;
        }
        for (int i = startLine; i <= endLine; i++) {
            String line = page.lines.get(i);
            int from = i == startLine ? startChar : 0;
            int to = i == endLine ? endChar + 1 : line.length();
            if (from >= to || to > line.length()) {
                continue;
            }
            float left = config.textLeft + config.textPaint.measureText(line, 0, from);
            float right = config.textLeft + config.textPaint.measureText(line, 0, to);
            float top = config.contentTop + page.lineTops.get(i);
            // The bar is trimmed by half the line spacing so bars on adjacent lines leave a gap.
            // Font size 40 with spacing 20 gives a height of 50.
            canvas.drawRect(left, top, right, top + lineHeight() - config.lineSpacing / 2, highlight);
        }
    }
}
