/*
 * Refreshes PluginActivity's static pluginAdapter on the UI thread, and does nothing while the
 * adapter is null.
 */
package com.tallatix.android.view.reader;

class PluginRefreshRunnable implements Runnable {
    final PluginRefreshCallback owner;

    PluginRefreshRunnable(PluginRefreshCallback pluginrefreshcallback) {
        owner = pluginrefreshcallback;

    }

    @Override
    public void run() {
        if (PluginActivity.pluginAdapter != null) {

            PluginActivity.pluginAdapter.refresh();
        }

    }

}
