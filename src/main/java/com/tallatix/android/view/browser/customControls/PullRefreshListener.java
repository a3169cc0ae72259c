/*
 * Callbacks for a pull that starts a refresh or ends without one.
 */
package com.tallatix.android.view.browser.customControls;

public interface PullRefreshListener {
    void onPullRefresh();

    void onPullCancel();
}
