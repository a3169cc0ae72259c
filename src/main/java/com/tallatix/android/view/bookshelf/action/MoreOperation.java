/*
 * Builds a row of up to four book tiles from the promo data inside a fixed container, then hands
 * the view to the callback. Each tile holds a cover that Glide loads and the book name underneath.
 * refresh can be run again after setOperationTop; it empties the container first, so tiles never
 * pile up. With no books the container stays empty and the callback is not called.
 */
package com.tallatix.android.view.bookshelf.action;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallatix.android.androidread.R;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.OperationTop;
import com.tallatix.android.model.OperationTopBookInfo;

import java.util.List;

/**
 * Pull-down promo strip showing several books side by side, each cover with its name. The view
 * goes to the shelf through the callback, without an enter animation.
 */
public class MoreOperation {
    /**
     * Caps the tiles: six books, for example, produce four tiles and the rest are ignored.
     */
    private static final int MAX_BOOKS = 4;

    private final View view;
    private final CallBackInterface callBack;
    private OperationTop operationTop;

    public MoreOperation(View view, OperationTop operationTop, CallBackInterface callBack) {
        this.view = view;
        this.operationTop = operationTop;
        this.callBack = callBack;
        // RelativeLayout parameters take effect only when the parent is a RelativeLayout; there
        // the view fills it.
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        refresh();
    }

    public void setOperationTop(OperationTop operationTop) {
        this.operationTop = operationTop;
    }

    public void refresh() {
        LinearLayout container = (LinearLayout) view.findViewById(R.id.bookshelf_operation_books_ll);
        container.removeAllViews();
        List<OperationTopBookInfo> books = operationTop.getBookList();
        if (books == null || books.isEmpty()) {
            return;
        }
        Context context = view.getContext();
        for (int i = 0; i < books.size() && i < MAX_BOOKS; i++) {
            OperationTopBookInfo book = books.get(i);
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.FIT_XY);
            // The cover has a fixed size of 60 by 82 dp, converted to pixels for the screen
            // density.
            item.addView(cover, new LinearLayout.LayoutParams(CommonUtil.dpToPx(60), CommonUtil.dpToPx(82)));
            TextView name = new TextView(context);
            name.setSingleLine(true);
            name.setTextSize(12);
            name.setTextColor(0xff333333);
            name.setText(book.getBookName());
            item.addView(name);
            String url = book.getBookCoverPicUrl();
            if (url != null) {
                // A path starting with http is used as it is, and any other path gets the base URL
                // in front. A null URL leaves the cover blank, with no placeholder either.
                Glide.with(context).load(url.startsWith("http") ? url : CommonUtil.getBaseUrl() + url)
                        .placeholder(R.drawable.default_book_cover).into(cover);
            }
            item.setOnClickListener(new OperationBookClickListener(callBack, book));
            // Zero width with weight 1 makes the tiles share the row evenly; three tiles, for
            // example, each get a third.
            container.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // Reached only when there was at least one book; the callback receives the bare view,
        // unlike OneBookOperation's list.
        callBack.callBack(view);
    }
}
