/*
 * Builds the bookmark list in one of two ways. For a local file it queries the bookmark database
 * by path, synchronously, inside onCreateView. For an online book it first loads the chapter
 * directory, then runs one query per chapter. marks and markChapters grow together, so index i of
 * both lists describes the same row, and onItemClick relies on this pairing. A click moves the
 * open local reader to the mark's offset, or opens the reader at the mark's chapter and offset,
 * and then closes the screen.
 */
package com.tallatix.android.view.listPage.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.database.BookMarkDatabase;
import com.tallatix.android.common.task.ResultCallback;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.model.BookDirectoryList;
import com.tallatix.android.model.BookMarkInfo;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.view.listPage.MyDirMarkActivity;
import com.tallatix.android.view.listPage.adapter.DirMarkListAdapter;
import com.tallatix.android.view.readbook.MyBookActivity;
import com.tallatix.android.view.reader.BookActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookmark tab. A local file's marks are stored under its path; an online book's under
 * "bookId_chapterNum", so its chapters are read first. A mark opens its page.
 */
public class MarkFragment extends Fragment implements ResultCallback, AdapterView.OnItemClickListener {
    private String bookId;
    private String bookPath;
    private int theme;
    private boolean fromMyBook;
    /**
     * The chapter count passed on to the reader; it stays 0 if the directory did not load.
     */
    private int chapterTotal;
    private final List<BookMarkInfo> marks = new ArrayList<BookMarkInfo>();
    /**
     * Filled only for online books, so it stays empty for local files.
     */
    private final List<ChapterInfo> markChapters = new ArrayList<ChapterInfo>();
    private ListView listView;
    private TextView hintView;
    private View loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        bookId = arguments.getString(MyDirMarkActivity.EXTRA_BOOK_ID);
        bookPath = arguments.getString(MyDirMarkActivity.EXTRA_BOOK_PATH);
        theme = arguments.getInt(MyDirMarkActivity.EXTRA_THEME_NUM);
        fromMyBook = arguments.getBoolean(MyDirMarkActivity.EXTRA_FROM_MY_BOOK);
        View view = inflater.inflate(R.layout.fragment_dirmark_list, container, false);
        view.setBackgroundColor(Color.parseColor(theme == 6 ? "#1c1d22" : "#ffffff"));
        listView = (ListView) view.findViewById(R.id.dirmark_list);
        hintView = (TextView) view.findViewById(R.id.dirmark_hint);
        loadingView = view.findViewById(R.id.dirmark_loading);
        listView.setOnItemClickListener(this);
        if (fromMyBook) {
            // Runs on the calling thread, so a local file's list is ready before the view is
            // returned.
            marks.addAll(new BookMarkDatabase().queryBookMarks(bookPath, 0, Integer.MAX_VALUE));
            showMarks();
        } else {
            new UserTaskManager().loadBookDirectory(getActivity(), false, bookId, false, this);
        }
        return view;
    }

    @Override
    public void onResult(Object result) {
        // The directory load can finish after the view is gone; the view fields then must not be
        // touched.
        if (getView() == null) {
            return;
        }
        // A failed load shows no error; it falls through to showMarks with no marks, and the empty
        // hint appears.
        if (result instanceof BookDirectoryList) {
            chapterTotal = ((BookDirectoryList) result).getList().size();
            BookMarkDatabase database = new BookMarkDatabase();
            for (ChapterInfo chapter : ((BookDirectoryList) result).getList()) {
                // One query per chapter, so marks come out grouped in directory order: for
                // example, chapter 3's marks come before chapter 7's.
                List<BookMarkInfo> chapterMarks = database.queryBookMarks(bookId + "_" + chapter.getChapterNum(),
                        0, Integer.MAX_VALUE);
                for (BookMarkInfo mark : chapterMarks) {
                    marks.add(mark);
                    // The chapter is added once per mark, which keeps the two lists index-aligned.
                    markChapters.add(chapter);
                }
            }
        }
        showMarks();
    }

    private void showMarks() {
        loadingView.setVisibility(View.GONE);
        if (marks.isEmpty()) {
            hintView.setText("暂无书签");
            hintView.setVisibility(View.VISIBLE);
            return;
        }
        DirMarkListAdapter adapter = new DirMarkListAdapter(theme);
        for (int i = 0; i < marks.size(); i++) {
            String time = DateFormat.format("yyyy-MM-dd kk:mm", marks.get(i).getTime()).toString();
            // Online marks put the chapter name first, with two spaces before the first line of
            // text; local marks show only the first line.
            String title = fromMyBook ? marks.get(i).getFirstLine()
                    : markChapters.get(i).getChapterName() + "  " + marks.get(i).getFirstLine();
            adapter.addRow(title, time);
        }
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight into marks because the list has no header rows and rows were
        // added in the same order.
        BookMarkInfo mark = marks.get(position);
        if (fromMyBook) {
            if (MyBookActivity.getInstance() != null) {
                // Only a local reader that is already open is moved; if none is open, the click
                // just closes the screen.
                MyBookActivity.getInstance().gotoPosition(mark.getOffset());
            }
        } else {
            ChapterInfo chapter = markChapters.get(position);
            Activity target = BookActivity.getInstance() != null ? BookActivity.getInstance() : getActivity();
            // As on the contents tab, a running reader is reused; the mark's offset and the
            // chapter total are passed along with the chapter.
            AppUiHelper.openBookReader(target, bookId, chapter.getChapterNum(), chapter.getChapterId(),
                    mark.getOffset(), chapterTotal, false);
        }
        getActivity().finish();
    }
}
