/*
 * A holder that PageComposer.compose fills. lines and lineTops grow in step, titleLines counts the
 * leading title lines, and the offsets index into the chapter's raw text.
 */
package com.tallatix.android.view.reader.chapter;

import com.tallatix.android.model.ChapterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a chapter: its lines with their tops, and where it starts and ends in the chapter
 * text. A page with no lines stands for a chapter that is not loaded yet.
 */
public class ChapterHolder {
    private final ChapterInfo chapterInfo;
    /**
     * Entries are added in pairs with lineTops, so index i of both lists belongs to the same line.
     */
    public final List<String> lines = new ArrayList<String>();
    public final List<Float> lineTops = new ArrayList<Float>();
    public int titleLines;
    public int startOffset;
    public int endOffset;
    public int pageIndex;
    public int pageCount;
    public final boolean loaded;
    public final boolean atEnd;

    public ChapterHolder(ChapterInfo chapterInfo, boolean loaded, boolean atEnd) {
        this.chapterInfo = chapterInfo;
        this.loaded = loaded;
        this.atEnd = atEnd;
    }

    public ChapterInfo getChapterInfo() {
        return chapterInfo;
    }

    /**
     * Skips the title lines and joins the rest with no separator, so paragraphs run together, each
     * starting with its indent.
     */
    public String getText() {
        StringBuilder text = new StringBuilder();
        for (int i = titleLines; i < lines.size(); i++) {
            text.append(lines.get(i));
        }
        return text.toString();
    }
}
