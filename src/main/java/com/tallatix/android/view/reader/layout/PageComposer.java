/*
 * load reads a whole chapter file into a UTF-8 string and wraps any failure in LoadException.
 * compose splits the text at newlines into trimmed paragraphs and breaks each one with breakText
 * into lines no wider than contentWidth. It opens a new page when the next line would pass
 * contentHeight. Each page records startOffset and endOffset into the raw text, and gets its index
 * and the total count once all pages exist.
 */
package com.tallatix.android.view.reader.layout;

import android.graphics.Paint;

import com.tallatix.android.common.util.AppConstants;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.view.reader.chapter.ChapterHolder;
import com.tallatix.android.view.reader.view.PageLayoutConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a downloaded chapter and breaks its text into pages that fit the page geometry.
 */
public class PageComposer {

    public static class LoadException extends Exception {
        private final String reason;

        public LoadException(String reason) {
            super(reason);
            this.reason = reason;
        }

        public String getReason() {
            return reason;
        }
    }

    public static class ComposeException extends Exception {
        public ComposeException(String message) {
            super(message);
        }
    }

    /**
     * INDENT.length() is 2, which the offset arithmetic in compose subtracts to map paragraph
     * positions back into the text.
     */
    private static final String INDENT = "\u3000\u3000";

    /**
     * A chapter is kept as &lt;storage&gt;&lt;BOOKS_DIR&gt;&lt;bookId&gt;/&lt;bookId&gt;_&lt;chapterNum&gt;.TDZ.
     */
    public static File chapterFile(String bookId, int chapterNum) {
        return new File(CommonUtil.getStoragePath() + AppConstants.BOOKS_DIR + bookId + "/", bookId + "_" + chapterNum + ".TDZ");
    }

    public static String load(String bookId, int chapterNum) throws LoadException {
        File file = chapterFile(bookId, chapterNum);
        // A missing file is reported by name before any read, apart from read errors.
        if (!file.exists()) {
            throw new LoadException("no file " + file.getName());
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The whole file is buffered before decoding, so a multi-byte character split across
            // two reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (Exception e) {
            throw new LoadException("read " + file.getName() + ": " + e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The first page starts with the chapter name. Each paragraph is indented by two ideographic
     * spaces; lines are one font size plus the line spacing apart and paragraphs one paragraph
     * spacing apart.
     */
    public static List<ChapterHolder> compose(ChapterInfo chapter, String text, PageLayoutConfig config) throws ComposeException {
        // A page that cannot hold one line could not be filled; for example, contentHeight 0 with
        // fontSize 30 is refused.
        if (config.fontSize <= 0 || config.contentHeight <= config.fontSize || config.contentWidth <= config.fontSize) {
            throw new ComposeException("page layout not ready");
        }
        List<ChapterHolder> pages = new ArrayList<ChapterHolder>();
        ChapterHolder page = new ChapterHolder(chapter, true, false);
        float y = 0;
        String title = chapter.getChapterName();
        if (title != null && title.trim().length() > 0) {
            y = addLines(page, title.trim(), config.titlePaint, config, y);
            page.titleLines = page.lines.size();
            // Title lines are not counted as body lines, and one paragraph spacing separates the
            // title from the body.
            y += config.paragraphSpacing;
        }
        float lineHeight = config.fontSize + config.lineSpacing;
        int paragraphStart = 0;
        // Using <= means a text ending in '\n', or an empty text, still checks its empty last
        // paragraph; an empty text yields one page holding only the title.
        while (paragraphStart <= text.length()) {
            int paragraphEnd = text.indexOf('\n', paragraphStart);
            if (paragraphEnd < 0) {
                paragraphEnd = text.length();
            }
            int start = paragraphStart;
            // Leading and trailing blanks, including the full-width space, are stripped, and a
            // paragraph left empty adds no lines and no spacing.
            while (start < paragraphEnd && isBlank(text.charAt(start))) {
                start++;
            }
            int end = paragraphEnd;
            while (end > start && isBlank(text.charAt(end - 1))) {
                end--;
            }
            if (end > start) {
                String paragraph = INDENT + text.substring(start, end);
                int position = 0;
                while (position < paragraph.length()) {
                    int count = config.textPaint.breakText(paragraph, position, paragraph.length(), true, config.contentWidth, null);
                    // breakText gives 0 when not even one character fits; forcing 1 keeps the loop
                    // moving.
                    if (count <= 0) {
                        count = 1;
                    }
                    // With fontSize 30 and lineSpacing 10, tops step by 40, and with contentHeight
                    // 1000 a top of 960 still fits (990) while 1000 starts a new page. A page
                    // holding only title lines never breaks, so the first body line always joins
                    // the title.
                    if (y + config.fontSize > config.contentHeight && page.lines.size() > page.titleLines) {
                        pages.add(page);
                        page = new ChapterHolder(chapter, true, false);
                        // Positions count the two indent characters. Position 12 maps to start +
                        // 10, and positions 0 and 1, inside the indent, map to start.
                        page.startOffset = start + Math.max(0, position - INDENT.length());
                        y = 0;
                    }
                    page.lines.add(paragraph.substring(position, position + count));
                    page.lineTops.add(y);
                    y += lineHeight;
                    position += count;
                    // This is the exclusive end of the last character placed so far.
                    page.endOffset = start + Math.max(0, position - INDENT.length());
                }
                // y already includes one lineSpacing, so this swaps it for paragraphSpacing. With
                // fontSize 30, lineSpacing 10 and paragraphSpacing 20, the next paragraph's top is
                // 50 below the last line's top.
                y += config.paragraphSpacing - config.lineSpacing;
            }
            paragraphStart = paragraphEnd + 1;
        }
        // The last page is always added, so the result is never empty.
        pages.add(page);
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).pageIndex = i;
            pages.get(i).pageCount = pages.size();
        }
        return pages;
    }

    /**
     * Title lines use the title paint's own text size for spacing and never break a page, so a
     * long title stays on the first page.
     */
    private static float addLines(ChapterHolder page, String text, Paint paint, PageLayoutConfig config, float y) {
        int position = 0;
        while (position < text.length()) {
            int count = Math.max(1, paint.breakText(text, position, text.length(), true, config.contentWidth, null));
            page.lines.add(text.substring(position, position + count));
            page.lineTops.add(y);
            y += paint.getTextSize() + config.lineSpacing;
            position += count;
        }
        return y;
    }

    private static boolean isBlank(char c) {
        return Character.isWhitespace(c) || c == '\u3000';
    }
}
