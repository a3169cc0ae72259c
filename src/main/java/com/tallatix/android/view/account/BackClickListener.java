/*
 * Finishes the given TaskActivity directly, without going through its onBackPressed.
 */
package com.tallatix.android.view.account;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final TaskActivity activity;

    BackClickListener(TaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
