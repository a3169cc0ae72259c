/*
 * Starts reading aloud from the reader menu. It closes the popups, has BookDialogManager check the
 * speaker plugin and show the speaker bar, and only then starts speech on the activity.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.util.CommonUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Starts reading aloud and shows the speaker bar; a button marked selected means the book or the
 * phone cannot be listened to.
 */
class SpeakerClickListener implements View.OnClickListener {
    final BookDialogManager owner;

    SpeakerClickListener(BookDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The selected state is set elsewhere; here it stops the start and shows a toast, and no
        // analytics event is sent.
        if (v.isSelected()) {
            CommonUtil.showToast(R.string.reader_speak_unsupported, false);
            return;
        }
        MobclickAgent.onEvent(ApplicationData.instance, "reader_menu_reading");
        EventTracker.INSTANCE.trackEvent("reader_menu_reading", false);
        owner.dismissAllPopups(false);
        owner.checkSpeakerPlugin();
        owner.showSpeakerBar();
        owner.activity.startSpeech();
    }
}
