/*
 * Decides whether a pull may start, and hears when a refresh begins.
 */
package com.tallatix.android.view.customControls.pulltorefresh;

import android.view.View;

public interface PtrHandler {
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
