/*
 * A background thread walks the external storage directory and collects non-empty .txt and .umd
 * files; the same Runnable is then posted to the UI thread to list their names. The searched flag
 * tells the two runs apart, so the first run must happen off the UI thread. Tapping a name builds
 * a BookInfo from the file's path and name, adds it to the main activity's bookshelf data source,
 * shows a toast and closes the screen.
 */
package com.tallatix.android.view.bookshelf.fileExplore;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.BookInfo;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.TDMainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Local import: searches the storage card for TXT and UMD books; a tapped one is put on the shelf.
 */
public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener, Runnable {
    /**
     * Files up to six folder levels below the storage root are found; folders deeper than that are
     * skipped.
     */
    private static final int MAX_DEPTH = 6;

    /**
     * Filled once by the worker, then read on the UI thread; list positions match its indexes,
     * which onItemClick relies on.
     */
    private final List<File> books = new ArrayList<File>();
    private TextView statusView;
    private ListView listView;
    private boolean searched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookshelf_search_layout);
        findViewById(R.id.bookshelf_import_back).setOnClickListener(new FinishClickListener(this));
        statusView = (TextView) findViewById(R.id.bookshelf_search_status_tv);
        listView = (ListView) findViewById(R.id.bookshelf_search_lv);
        listView.setOnItemClickListener(this);
        new Thread(this).start();
    }

    /** First run (worker thread): the search; second run (UI thread): the list. */
    @Override
    public void run() {
        if (!searched) {
            // Results are gathered in a local list and added to books in one step.
            List<File> found = new ArrayList<File>();
            search(Environment.getExternalStorageDirectory(), 0, found);
            synchronized (books) {
                books.addAll(found);
            }
            searched = true;
            // Posts this same object; searched is now true, so that run builds the list.
            runOnUiThread(this);
            return;
        }
        List<String> names = new ArrayList<String>();
        for (File file : books) {
            names.add(file.getName());
        }
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.bookshelf_search_item, names));
        // The status shows either a not-found message or the number of books found.
        statusView.setText(books.isEmpty() ? "没有找到TXT或UMD格式的书" : "找到" + books.size() + "本书，点击加入书架");
    }

    private void search(File dir, int depth, List<File> found) {
        // A null folder, or one that cannot be listed (listFiles returns null), is skipped.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            // Entries whose names start with a dot are skipped, files and folders alike.
            if (name.startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                if (depth < MAX_DEPTH) {
                    search(file, depth + 1, found);
                }
            } else if ((name.endsWith(".txt") || name.endsWith(".umd")) && file.length() > 0) {
                found.add(file);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = books.get(position);
        BookInfo book = new BookInfo();
        // The book id is derived from the file path.
        book.setBookId(CommonUtil.getBookIdForPath(file.getPath()));
        book.setBookName(file.getName());
        book.setBookPath(file.getPath());
        TDMainActivity.instance.getBookshelfDataSource().addBook(book);
        CommonUtil.showToast("《" + file.getName() + "》已加入书架", false);
        finish();
    }
}
