/*
 * Refreshes PluginActivity's static pluginAdapter on the UI thread, and does nothing while the
 * adapter is still null.
 */
package com.tallatix.android.view.reader;

class PluginSpeakerRunnable implements Runnable {
    final PluginSpeakerCallback owner;

    PluginSpeakerRunnable(PluginSpeakerCallback pluginspeakercallback) {
        owner = pluginspeakercallback;

    }

    @Override
    public void run() {
        if (PluginActivity.pluginAdapter != null) {

            PluginActivity.pluginAdapter.refresh();
        }

    }

}
