/*
 * Handles the reply to a red-packet pull request and updates the dialog views held by the listener
 * that sent it. Status 1 records a success event, sets the cover image, shows the received count
 * and type, fades the content view out and adds 8 dp to fl_get's bottom margin. Any other status
 * shows a toast and restores the closed state. A reply that is not a RedpaperPullBean gets a
 * network toast and the same restore. The method always returns null.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.result.RedpaperPullBean;
import com.umeng.analytics.MobclickAgent;

class RedpaperPullCallback implements CallBackInterface {
    final RedpaperOpenClickListener listener;

    RedpaperPullCallback(RedpaperOpenClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Object callBack(Object obj) {
        if (obj instanceof RedpaperPullBean) {
            RedpaperPullBean bean = (RedpaperPullBean) obj;
            RedpaperPullBean.Data data = bean.getData();
            // A bean whose data is null matches no branch, so openView stays visible and closeView
            // stays hidden, as the listener left them.
            if (data != null) {
                // Statuses 2, 3, −1 and any unlisted value all hide openView and show closeView;
                // only the toast text differs, and 2 and the default share the same text.
                switch (data.getStatus()) {
                    case 2:
                        CommonUtil.showToast("领取失败，请重试", false);
                        listener.openView.setVisibility(View.GONE);
                        listener.closeView.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        CommonUtil.showToast("您已领取过活动红包，不能重复领取", false);
                        listener.openView.setVisibility(View.GONE);
                        listener.closeView.setVisibility(View.VISIBLE);
                        break;
                    case -1:
                        CommonUtil.showToast("红包已失效", false);
                        listener.openView.setVisibility(View.GONE);
                        listener.closeView.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        MobclickAgent.onEvent(ApplicationData.instance, "reader_luckymoney_success");
                        EventTracker.INSTANCE.trackEvent("reader_luckymoney_success", false);
                        if (listener.packetId != null) {
                            listener.coverImage.setImageBitmap(
                                    CommonUtil.loadBitmap(listener.packetId));
                        } else {
                            listener.coverImage.setImageResource(R.drawable.redpaper_opened);
                        }
                        listener.openView.setVisibility(View.GONE);
                        listener.dialog.findViewById(R.id.redpaper_ll_num).setVisibility(View.VISIBLE);
                        // Concatenating with "" makes a String, so setText shows the value as
                        // text; an int argument would select the resource-id overload instead.
                        listener.numText.setText(data.getReceive_num() + "");
                        listener.typeText.setText(data.getType());

                        // Fades from fully opaque to transparent over 400 ms. setFillAfter(true)
                        // keeps the content view transparent after the animation ends.
                        Animation alphaAnimation = new AlphaAnimation(1, 0);
                        alphaAnimation.setDuration(400);
                        alphaAnimation.setFillAfter(true);
                        listener.contentView.startAnimation(alphaAnimation);
                        View fl_get = listener.dialog.findViewById(R.id.fl_get);
                        // The cast requires fl_get's layout params to be MarginLayoutParams.
                        ViewGroup.MarginLayoutParams layoutParams =
                                (ViewGroup.MarginLayoutParams) fl_get.getLayoutParams();
                        // Adds to the current margin rather than setting it, so each success
                        // handled for the same dialog adds another 8 dp.
                        layoutParams.bottomMargin += CommonUtil.dpToPx(8);
                        fl_get.setLayoutParams(layoutParams);
                        break;
                    default:
                        CommonUtil.showToast("领取失败，请重试", false);
                        listener.openView.setVisibility(View.GONE);
                        listener.closeView.setVisibility(View.VISIBLE);
                        break;
                }
            }
        } else {
            CommonUtil.showToast("网络异常，请检查网络", false);
            listener.openView.setVisibility(View.GONE);
            listener.closeView.setVisibility(View.VISIBLE);
        }
        return null;
    }
}
