/*
 * Closes every menu, then queues message code 3 on manager.uiHandler. Its handling therefore runs
 * later on that handler's looper instead of inside the click.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;

class TtsClickListener implements android.view.View.OnClickListener {
    final MyBookDialogManager manager;

    TtsClickListener(MyBookDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        manager.dismissAll(true);
        manager.uiHandler.sendEmptyMessage(3);
    }
}
