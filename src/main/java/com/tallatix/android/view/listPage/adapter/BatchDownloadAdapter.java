/*
 * Backs the batch-download list. It holds the chapter list, the ids found on disk and a set of
 * selected chapter objects, and getView draws each row from these three. The activity changes the
 * selection through toggle, selectAll, setSelected and clearSelection, and reads it back through
 * getSelected. All of these except setSelected redraw the list themselves. setData replaces the
 * list and drops the selection, so a selection never outlives a reload.
 */
package com.tallatix.android.view.listPage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.model.json.result.BatchDownloadListResultInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The chapters of the batch-download screen with their selection. Chapters already downloaded
 * are shown as such and cannot be selected.
 */
public class BatchDownloadAdapter extends BaseAdapter {
    private final Context context;
    private List<BatchDownloadListResultInfo> chapters = new ArrayList<BatchDownloadListResultInfo>();
    /**
     * Chapters are matched here by chapter id, while the selection holds chapter objects.
     */
    private Set<String> downloadedIds = new HashSet<String>();
    /**
     * Final, and only ever cleared and refilled, so the reference handed out by getSelected stays
     * valid.
     */
    private final Set<BatchDownloadListResultInfo> selected = new HashSet<BatchDownloadListResultInfo>();

    public BatchDownloadAdapter(Context context) {
        this.context = context;
    }

    /**
     * Both arguments are kept by reference; they are not copied.
     */
    public void setData(List<BatchDownloadListResultInfo> chapters, Set<String> downloadedIds) {
        this.chapters = chapters;
        this.downloadedIds = downloadedIds;
        selected.clear();
        notifyDataSetChanged();
    }

    public boolean isDownloaded(BatchDownloadListResultInfo chapter) {
        return downloadedIds.contains(chapter.getChapterId());
    }

    /**
     * The live selection: it follows every later change.
     */
    public Set<BatchDownloadListResultInfo> getSelected() {
        return selected;
    }

    /**
     * Does not notify; the caller must call notifyDataSetChanged, as applyCalculateResult does.
     */
    public void setSelected(Set<BatchDownloadListResultInfo> chapters) {
        selected.clear();
        selected.addAll(chapters);
    }

    public void toggle(BatchDownloadListResultInfo chapter) {
        // remove returns false when the chapter was absent, so a single call flips the chapter's
        // state.
        if (!selected.remove(chapter)) {
            selected.add(chapter);
        }
        notifyDataSetChanged();
    }

    /**
     * Selects the chapters not yet downloaded in list order, at most max of them when max is
     * positive.
     */
    public void selectAll(int max) {
        selected.clear();
        for (BatchDownloadListResultInfo chapter : chapters) {
            // Say max is 3 and the chapters are 1 to 6, with 2 already downloaded. The loop
            // selects 1, 3 and 4 and stops at 5. With max 0, every chapter not yet downloaded is
            // selected.
            if (max > 0 && selected.size() >= max) {
                break;
            }
            if (!isDownloaded(chapter)) {
                selected.add(chapter);
            }
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public Object getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_batch_chapter, parent, false);
        }
        BatchDownloadListResultInfo chapter = chapters.get(position);
        boolean downloaded = isDownloaded(chapter);
        ((TextView) view.findViewById(R.id.batch_chapter_name)).setText(chapter.getChapterName());
        view.findViewById(R.id.batch_chapter_downloaded).setVisibility(downloaded ? View.VISIBLE : View.GONE);
        CheckBox check = (CheckBox) view.findViewById(R.id.batch_chapter_check);
        // INVISIBLE rather than GONE keeps the box's space in the row layout.
        check.setVisibility(downloaded ? View.INVISIBLE : View.VISIBLE);
        // Set on every bind because rows are recycled; the check state comes only from the
        // selected set, never from the box itself.
        check.setChecked(selected.contains(chapter));
        return view;
    }
}
