/*
 * Measures a view's natural height outside a layout pass by letting it size itself with no limit
 * on either side.
 */
package com.tallatix.android.common.util;

import android.view.View;

public class MeasureUtil {

    /**
     * The height the view wants with no limits, for a view not yet laid out.
     */
    public static int measureHeight(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Width is unlimited too, so text that would wrap at its real width measures as one line,
        // and the height can come out smaller than after layout.
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }
}
