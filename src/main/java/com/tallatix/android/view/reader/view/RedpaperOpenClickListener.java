/*
 * Handles a tap on a red-packet dialog. It records an analytics event, shows openView and hides
 * closeView, then submits a pull request carrying the packet's id through a new UserTaskManager.
 * The fields hold the dialog's views so that RedpaperPullCallback can update them when the reply
 * arrives.
 */
package com.tallatix.android.view.reader.view;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.model.json.result.RedpaperGetBean;
import com.tallatix.android.model.json.result.RedpaperPullBean;
import com.tallatix.android.view.reader.BookActivity;
import com.umeng.analytics.MobclickAgent;

class RedpaperOpenClickListener implements View.OnClickListener {
    final BookDialogManager owner;
    final View openView;
    final View closeView;
    final RedpaperGetBean.Data redpaper;
    /**
     * packetId is separate from redpaper.getPacketid(), which is what the request sends. The
     * callback passes packetId to CommonUtil.loadBitmap for the cover image and uses a bundled
     * drawable when it is null.
     */
    final String packetId;
    final ImageView coverImage;
    final Dialog dialog;
    final TextView numText;
    final TextView typeText;
    final View contentView;
    final BookActivity activity;

    RedpaperOpenClickListener(BookDialogManager owner,
                              View openView, View closeView,
                              RedpaperGetBean.Data redpaper, String packetId,
                              ImageView coverImage, Dialog dialog,
                              TextView numText, TextView typeText, View contentView,
                              BookActivity activity) {
        this.owner = owner;
        this.openView = openView;
        this.closeView = closeView;
        this.redpaper = redpaper;
        this.packetId = packetId;
        this.coverImage = coverImage;
        this.dialog = dialog;
        this.numText = numText;
        this.typeText = typeText;
        this.contentView = contentView;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(ApplicationData.instance, "reader_luckymoney_open");
        EventTracker.INSTANCE.trackEvent("reader_luckymoney_open", false);

        // The views switch before the request is sent. Every reply except status 1 switches them
        // back, and status 1 hides openView without showing closeView.
        openView.setVisibility(View.VISIBLE);
        closeView.setVisibility(View.GONE);
        RedpaperPullBean bean = new RedpaperPullBean();
        bean.setPacketid(redpaper.getPacketid());
        UserTaskManager manager = new UserTaskManager();
        // The callback keeps a reference to this listener, which is how it reaches the dialog
        // views and packetId later.
        manager.submitBean(
                new RedpaperPullCallback(this), bean, activity,
                "", false, false, false, false, true);
    }
}
