/*
 * Handles a red-paper request result. It stores the nextMayBeCanGet value on the activity, logs an
 * analytics event when a packet id is present, and shows the red-paper dialog when the reader view
 * also exists.
 */
package com.tallatix.android.view.reader;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.result.RedpaperGetBean;
import com.umeng.analytics.MobclickAgent;

class RedPaperCallback implements CallBackInterface {
    final BookActivity activity;

    RedPaperCallback(final BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object callBack(final Object o) {
        try {
            // A null or non-RedpaperGetBean result does nothing, and the instanceof test alone
            // already excludes null.
            if (o != null && o instanceof RedpaperGetBean) {
                final RedpaperGetBean.Data data = ((RedpaperGetBean) o).getData();
                if (data != null) {
                    this.activity.nextMayBeCanGet = data.getNextMayBeCanGet();
                    // A packet id of 0 means no event and no dialog, but nextMayBeCanGet has
                    // already been stored.
                    if (data.getPacketid() != 0L) {
                        MobclickAgent.onEvent(ApplicationData.instance, "reader_getdown_luckymoney");
                        EventTracker.INSTANCE.trackEvent("reader_getdown_luckymoney", false);
                    }
                    if (this.activity.readerView != null && data.getPacketid() != 0L) {
                        this.activity.dialogManager.showRedPaperDialog(this.activity, data);
                    }
                }
            }
        } catch (Exception ex) {
            // Errors, for example from showing the dialog, are printed, and the callback still
            // returns null.
            ex.printStackTrace();
        }
        return null;
    }
}
