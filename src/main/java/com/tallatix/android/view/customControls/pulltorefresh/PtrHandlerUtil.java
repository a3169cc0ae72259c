/*
 * A ready-made pull check for PtrHandler implementations: the frame and header are ignored, and
 * only the content's ability to scroll upward counts.
 */
package com.tallatix.android.view.customControls.pulltorefresh;

import android.view.View;

public class PtrHandlerUtil {
    /**
     * The content may be pulled down only while it cannot scroll up any further.
     */
    public static boolean checkContentCanBePulled(PtrFrameLayout frame, View content, View header) {
        return !content.canScrollVertically(-1);
    }
}
