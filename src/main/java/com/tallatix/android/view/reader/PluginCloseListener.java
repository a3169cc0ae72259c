/*
 * Click listener that finishes PluginActivity, closing the plugin screen from whichever view it is
 * attached to.
 */
package com.tallatix.android.view.reader;

import android.view.View;

class PluginCloseListener implements View.OnClickListener {
    final PluginActivity activity;

    PluginCloseListener(PluginActivity pluginActivity) {
        activity = pluginActivity;

    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
