/*
 * Fills a ready-made one-book promo layout from the first book in the promo data and reports it to
 * the callback. setReload and setOperationTop only store values; refresh must run afterwards
 * before either one shows. With no books nothing is filled and the callback is skipped.
 */
package com.tallatix.android.view.bookshelf.action;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tallatix.android.androidread.R;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.OperationTop;
import com.tallatix.android.model.OperationTopBookInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-down promo strip showing one book: cover, name, author and intro. The view goes to the
 * shelf through the callback as [view, reload]; with reload the shelf plays the enter animation.
 */
public class OneBookOperation {
    private final View view;
    private final CallBackInterface callBack;
    private OperationTop operationTop;
    /**
     * Read only when refresh builds the callback list, so changing it takes effect on the next
     * refresh.
     */
    private boolean reload;

    public OneBookOperation(View view, OperationTop operationTop, CallBackInterface callBack, boolean reload) {
        this.view = view;
        this.operationTop = operationTop;
        this.callBack = callBack;
        this.reload = reload;
        // RelativeLayout parameters take effect only when the parent is a RelativeLayout; there
        // the view fills it.
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        refresh();
    }

    public void setReload(boolean reload) {
        this.reload = reload;
    }

    public void setOperationTop(OperationTop operationTop) {
        this.operationTop = operationTop;
    }

    public void refresh() {
        List<OperationTopBookInfo> books = operationTop.getBookList();
        if (books == null || books.isEmpty()) {
            return;
        }
        // Only the first book is shown; any further books in the list are ignored.
        OperationTopBookInfo book = books.get(0);
        ((TextView) view.findViewById(R.id.bookshelf_operation_name_tv)).setText(book.getBookName());
        ((TextView) view.findViewById(R.id.bookshelf_operation_author_tv)).setText(book.getBookAuthor());
        ((TextView) view.findViewById(R.id.bookshelf_operation_intro_tv)).setText(book.getBookIntro());
        ImageView cover = (ImageView) view.findViewById(R.id.bookshelf_operation_cover_iv);
        String url = book.getBookCoverPicUrl();
        // A path starting with http is used as it is, and any other path gets the base URL in
        // front. A null URL leaves the cover as the layout set it.
        if (url != null) {
            Glide.with(view.getContext()).load(url.startsWith("http") ? url : CommonUtil.getBaseUrl() + url)
                    .placeholder(R.drawable.default_book_cover).into(cover);
        }
        // The whole view is the click target, not only the cover.
        view.setOnClickListener(new OperationBookClickListener(callBack, book));
        List<Object> shown = new ArrayList<Object>();
        shown.add(view);
        // The flag is boxed into a Boolean, so the receiver reads index 0 as the View and index 1
        // as a Boolean.
        shown.add(reload);
        callBack.callBack(shown);
    }
}
