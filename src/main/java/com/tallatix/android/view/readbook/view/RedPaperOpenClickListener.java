/*
 * Acts both as the tap handler and as the server callback. The tap swaps the button for a wait
 * view and submits a pull request for the packet. callBack later receives the reply and either
 * restores the button with a message or reveals the opened paper. All views and the dialog are
 * captured at creation and shared between the two steps.
 */
package com.tallatix.android.view.readbook.view;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.task.UserTaskManager;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.result.RedpaperGetBean;
import com.tallatix.android.model.json.result.RedpaperPullBean;
import com.tallatix.android.view.readbook.MyBookActivity;

/**
 * Opens the red paper on the server: the wait view shows instead of the button while asking; on
 * success (status 1) the opened picture, the amount and its kind show and the top fades out,
 * otherwise a toast tells why and the button comes back.
 */
class RedPaperOpenClickListener implements View.OnClickListener, CallBackInterface {
    final MyBookDialogManager manager;
    final View waitView;
    final View openButton;
    final RedpaperGetBean.Data redpaper;
    final String openPicPath;
    final ImageView coverImage;
    final Dialog dialog;
    final TextView countText;
    final TextView typeText;
    final View topView;
    final MyBookActivity activity;

    RedPaperOpenClickListener(MyBookDialogManager manager, View waitView, View openButton,
                              RedpaperGetBean.Data redpaper, String openPicPath, ImageView coverImage,
                              Dialog dialog, TextView countText, TextView typeText, View topView,
                              MyBookActivity activity) {
        this.manager = manager;
        this.waitView = waitView;
        this.openButton = openButton;
        this.redpaper = redpaper;
        this.openPicPath = openPicPath;
        this.coverImage = coverImage;
        this.dialog = dialog;
        this.countText = countText;
        this.typeText = typeText;
        this.topView = topView;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The button is hidden while the request runs, so it cannot be tapped to send a second
        // request until callBack shows it again.
        waitView.setVisibility(View.VISIBLE);
        openButton.setVisibility(View.GONE);
        RedpaperPullBean bean = new RedpaperPullBean();
        bean.setPacketid(redpaper.getPacketid());
        // This listener is passed as the callback, so the reply comes back to callBack below.
        new UserTaskManager().submitBean(this, bean, activity, "", false, false, false, false, true);
    }

    @Override
    public Object callBack(Object object) {
        // Anything that is not a RedpaperPullBean, including null, is treated as a network
        // failure; a bean without data counts as a failure with status 0.
        RedpaperPullBean.Data data = object instanceof RedpaperPullBean ? ((RedpaperPullBean) object).getData() : null;
        if (data == null || data.getStatus() != 1) {
            int status = data == null ? 0 : data.getStatus();
            // A reply that is not a bean gets the network message. Status 3 and status -1 each get
            // their own text. Any other status that is not 1, for example 0 or 2, gets the generic
            // retry text.
            String message = !(object instanceof RedpaperPullBean) ? "网络异常，请检查网络"
                    : status == 3 ? "您已领取过活动红包，不能重复领取" : status == -1 ? "红包已失效" : "领取失败，请重试";
            CommonUtil.showToast(message, false);
            // Showing the button again lets the user try once more.
            waitView.setVisibility(View.GONE);
            openButton.setVisibility(View.VISIBLE);
            return null;
        }
        // A downloaded open picture is used when a path was given; otherwise the bundled opened
        // image is shown.
        if (openPicPath != null) {
            coverImage.setImageBitmap(CommonUtil.loadBitmap(openPicPath));
        } else {
            coverImage.setImageResource(R.drawable.redpaper_opened);
        }
        waitView.setVisibility(View.GONE);
        // The amount row is looked up in the dialog because it is not among the captured views.
        dialog.findViewById(R.id.redpaper_ll_num).setVisibility(View.VISIBLE);
        countText.setText(String.valueOf(data.getReceive_num()));
        typeText.setText(data.getType());
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(400);
        // fillAfter keeps the top at alpha 0 after the 400 ms fade instead of letting it snap
        // back.
        fadeOut.setFillAfter(true);
        topView.startAnimation(fadeOut);
        View getLayout = dialog.findViewById(R.id.fl_get);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayout.getLayoutParams();
        // Adds to the existing margin rather than setting it; for example, 16 dp becomes 24 dp.
        params.bottomMargin += CommonUtil.dpToPx(8);
        getLayout.setLayoutParams(params);
        return null;
    }
}
