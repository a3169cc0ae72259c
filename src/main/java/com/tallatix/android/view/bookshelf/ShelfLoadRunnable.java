/*
 * Brings the shelf view in line with BookShelfDataSource each time postLoadShelf queues it. With
 * books, it shows the grid, wires the grid whenever the field is null, attaches the footer only
 * outside edit mode, creates the adapter once and notifies it on every pass. Without books, it
 * drops the adapter and grid references and shows the empty layout.
 */
package com.tallatix.android.view.bookshelf;

import android.view.View;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.stats.EventManager;
import com.tallatix.android.model.BookShelfItemInfo;
import com.tallatix.android.view.bookshelf.adapter.BookShelfAdapter;
import com.tallatix.android.view.bookshelf.drag.DragGridView;

class ShelfLoadRunnable implements Runnable
{
    final BookShelfFragment owner;

    ShelfLoadRunnable(BookShelfFragment owner)
    {
        this.owner = owner;
    }

    @Override public void run() {
        if(owner.bookShelfManager.hasBooks())
        {
            owner.bgLayout.showLights();
            owner.noDataLayout.setVisibility(View.INVISIBLE);

            // The grid is wired only once: dragging, clicks, data source, and the pull layout it
            // reports to, and the download changes it redraws for.
            if(owner.gridView == null)
            {
                owner.gridView = (DragGridView)owner.rootView.findViewById(R.id.bookshelf_activity_main_layout_gridView);
                owner.gridView.setVisibility(View.VISIBLE);
                owner.gridView.setIsCanDrag(true);
                owner.gridView.setIsCanDragInto(true);
                owner.gridView.setIsDrawBookShelfDock(true);

                owner.gridView.setOnItemLongClickListener(owner.gridView);
                owner.gridView.setOnItemClickListener(owner.bookShelfManager);
                owner.gridView.setBookShelfManager(owner.bookShelfManager);
                owner.gridView.setInterceptLayout(owner.interceptLayout);
                EventManager.getInstance().register(owner.shelfCallBack);
            }

            if(!owner.bookShelfManager.isEditMode())
            {
                // The footer-count checks keep the footer from being added twice or removed when
                // it is absent.
                if(owner.gridView.getFooterCount()<=0)
                    owner.gridView.addFooter(owner.footerView);
            }else {
                if(owner.gridView.getFooterCount()>0)
                    owner.gridView.removeFooter(owner.footerView);
            }

            // Built once, with the data source's item list and shelfCallBack; later passes only
            // call notifyDataSetChanged below.
            if(owner.bookAdapter == null)
            {
                owner.bookAdapter = new BookShelfAdapter<BookShelfItemInfo>();
                owner.bookAdapter.setData(owner.activity,owner.bookShelfManager.getItems(), owner.bookShelfManager);
                owner.bookAdapter.setCallBack(owner.shelfCallBack);
                owner.gridView.setAdapter(owner.bookAdapter);
            }

            owner.bookAdapter.notifyDataSetChanged();
        }
        else
        {
            // Clearing both references makes the next pass with books look up and wire the grid
            // again and build a new adapter; isGridDragging also reports false meanwhile.
            owner.bookAdapter = null;
            if(owner.gridView != null)
            {
                owner.gridView.setVisibility(View.INVISIBLE);
                owner.gridView = null;
            }

            owner.showNoDataView();
        }

    }
}
