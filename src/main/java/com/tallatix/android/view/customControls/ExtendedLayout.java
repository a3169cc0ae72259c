/*
 * A frame layout whose expanded state is simply its visibility, so setVisibility from elsewhere
 * changes it too.
 */
package com.tallatix.android.view.customControls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A panel that is either expanded (shown) or collapsed (hidden); it starts expanded.
 */
public class ExtendedLayout extends FrameLayout {

    public ExtendedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        // INVISIBLE counts as collapsed, just like GONE.
        return getVisibility() == View.VISIBLE;
    }

    public boolean isCollapsed() {
        return !isExpanded();
    }

    public void expand() {
        setVisibility(View.VISIBLE);
    }

    public void collapse() {
        // GONE rather than INVISIBLE, so the collapsed panel takes no space in its parent.
        setVisibility(View.GONE);
    }

    public void toggle() {
        if (isExpanded()) {
            collapse();
        } else {
            expand();
        }
    }
}
