/*
 * Posted from showAtLocation, so the hand slide in moveHand starts only after the popup is shown.
 */
package com.tallatix.android.view.reader;

class GuideStartRunnable implements Runnable {
    final GuideAnimationPopup popup;

    GuideStartRunnable(GuideAnimationPopup pop) {
        popup = pop;
    }

    @Override
    public void run() {
        popup.moveHand();
    }
}
