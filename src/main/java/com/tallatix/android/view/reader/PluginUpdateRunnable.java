/*
 * Refreshes PluginActivity's static pluginAdapter on the UI thread, skipping the refresh while the
 * adapter is null.
 */
package com.tallatix.android.view.reader;

class PluginUpdateRunnable implements Runnable {
    final PluginUpdateCallback owner;

    PluginUpdateRunnable(PluginUpdateCallback pluginupdatecallback) {
        owner = pluginupdatecallback;

    }

    @Override
    public void run() {
        if (PluginActivity.pluginAdapter != null) {

            PluginActivity.pluginAdapter.refresh();
        }

    }

}
