/*
 * The constructor stretches the view to fill a RelativeLayout parent and calls refresh at once, so
 * the callback already fires during construction. refresh binds the title and picture from the
 * current OperationTop, installs a click listener carrying the same callback and banner, then
 * reports the view. setOperationTop and setReload only store values, and the view changes on the
 * next refresh.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-down promo strip showing a banner picture with its title; a tap opens the banner's page. The
 * view goes to the shelf through the callback as [view, reload].
 */
public class BannerOperation {
    private final View view;
    private final CallBackInterface callBack;
    private OperationTop operationTop;
    private boolean reload;

    public BannerOperation(View view, OperationTop operationTop, CallBackInterface callBack, boolean reload) {
        this.view = view;
        this.operationTop = operationTop;
        this.callBack = callBack;
        this.reload = reload;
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
        ((TextView) view.findViewById(R.id.bookshelf_operation_banner_tv)).setText(operationTop.getTitle());
        ImageView picture = (ImageView) view.findViewById(R.id.bookshelf_operation_banner_iv);
        String url = operationTop.getPicUrl();
        // A path starting with "http" is loaded as it is, and any other path is prefixed with
        // CommonUtil's base URL. A null path leaves the previous picture in place.
        if (url != null) {
            Glide.with(view.getContext()).load(url.startsWith("http") ? url : CommonUtil.getBaseUrl() + url)
                    .into(picture);
        }
        view.setOnClickListener(new OperationBannerClickListener(callBack, operationTop));
        List<Object> shown = new ArrayList<Object>();
        shown.add(view);
        // reload is boxed into a Boolean as the list's second element, after the view.
        shown.add(reload);
        callBack.callBack(shown);
    }
}
