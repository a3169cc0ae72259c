/*
 * Reads the book, chapter, theme and source from the fragment arguments. A local file gets a fixed
 * hint; otherwise a directory load starts and reports back through onResult. onResult adds one row
 * per chapter, highlights the chapter whose number matches the argument and scrolls to it. A click
 * opens that chapter in the reader and closes the host screen. The list has rows only after a
 * successful load, so chapters is set whenever a click can happen.
 */
package com.tallatix.android.view.listPage.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.task.ResultCallback;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.AppUiHelper;
import com.tallatix.android.model.BookDirectoryList;
import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.view.listPage.MyDirMarkActivity;
import com.tallatix.android.view.listPage.adapter.DirMarkListAdapter;
import com.tallatix.android.view.reader.BookActivity;

import java.util.List;

/**
 * The contents tab: the chapters of an online book, the current one marked; a chapter opens in
 * the reader. Local files have no chapter list.
 */
public class DirectoryFragment extends Fragment implements ResultCallback, AdapterView.OnItemClickListener {
    private String bookId;
    private int chapterNum;
    private int theme;
    private boolean fromMyBook;
    private List<ChapterInfo> chapters;
    private ListView listView;
    private TextView hintView;
    private View loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        bookId = arguments.getString(MyDirMarkActivity.EXTRA_BOOK_ID);
        // Compared with ChapterInfo.getChapterNum, not with list positions.
        chapterNum = arguments.getInt(MyDirMarkActivity.EXTRA_CHAPTER_NUM);
        theme = arguments.getInt(MyDirMarkActivity.EXTRA_THEME_NUM);
        fromMyBook = arguments.getBoolean(MyDirMarkActivity.EXTRA_FROM_MY_BOOK);
        View view = inflater.inflate(R.layout.fragment_dirmark_list, container, false);
        view.setBackgroundColor(Color.parseColor(theme == 6 ? "#1c1d22" : "#ffffff"));
        listView = (ListView) view.findViewById(R.id.dirmark_list);
        hintView = (TextView) view.findViewById(R.id.dirmark_hint);
        loadingView = view.findViewById(R.id.dirmark_loading);
        listView.setOnItemClickListener(this);
        if (fromMyBook) {
            showHint("本地书籍暂无目录");
        } else {
            new UserTaskManager().loadBookDirectory(getActivity(), false, bookId, false, this);
        }
        return view;
    }

    private void showHint(String hint) {
        loadingView.setVisibility(View.GONE);
        hintView.setText(hint);
        hintView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResult(Object result) {
        // The load can finish after the view was destroyed; the view fields then point into a dead
        // layout, so nothing is touched.
        if (getView() == null) {
            return;
        }
        // Any other result, null included, counts as a failure.
        if (!(result instanceof BookDirectoryList)) {
            showHint("目录加载失败");
            return;
        }
        chapters = ((BookDirectoryList) result).getList();
        DirMarkListAdapter adapter = new DirMarkListAdapter(theme);
        int current = -1;
        for (int i = 0; i < chapters.size(); i++) {
            adapter.addRow(chapters.get(i).getChapterName(), null);
            // There is no break, so if several chapters share the number the last one wins; with
            // no match current stays -1 and nothing is highlighted.
            if (chapters.get(i).getChapterNum() == chapterNum) {
                current = i;
            }
        }
        loadingView.setVisibility(View.GONE);
        listView.setAdapter(adapter);
        // Comes after setAdapter, so the redraw that setMarkedPosition requests applies to the
        // rows just attached.
        adapter.setMarkedPosition(current);
        // Index 0 is already at the top and -1 means no match, so only later chapters need
        // scrolling. Example: a match at index 11 brings row 11 to the top.
        if (current > 0) {
            listView.setSelection(current);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position equals the chapter index because the list has no header rows and rows were
        // added in chapter order.
        ChapterInfo chapter = chapters.get(position);
        // Inside the reader the book is reloaded in place.
        Activity target = BookActivity.getInstance() != null ? BookActivity.getInstance() : getActivity();
        AppUiHelper.openBookReader(target, bookId, chapter.getChapterNum(), chapter.getChapterId(), 0,
                chapters.size(), false);
        // The contents screen closes after handing over, so the reader is left in front.
        getActivity().finish();
    }
}
