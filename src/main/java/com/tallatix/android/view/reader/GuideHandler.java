/*
 * Starts the second or third pulse ring of GuideAnimationPopup when a delayed message from
 * startGuide arrives. A what value of 2 starts wave2, 3 starts wave3, and any other value is
 * ignored.
 */
package com.tallatix.android.view.reader;

import android.os.Handler;
import android.os.Message;

class GuideHandler extends Handler {
    final GuideAnimationPopup popup;

    GuideHandler(GuideAnimationPopup pop) {
        popup = pop;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2: // MSG_WAVE2
                popup.wave2Image.startAnimation(popup.wave2Animation);
                break;
            case 3: // MSG_WAVE3
                popup.wave3Image.startAnimation(popup.wave3Animation);
                break;
        }
    }
}
