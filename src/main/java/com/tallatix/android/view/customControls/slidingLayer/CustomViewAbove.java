/*
 * A plain FrameLayout that serves as SlidingMenu's front layer. SlidingMenu adds the content view
 * to it and moves it by translation. SlideListener receives the clamped offset in pixels from
 * every applyOffset call.
 */
package com.tallatix.android.view.customControls.slidingLayer;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The content layer of a SlidingMenu: it holds the screen's content and slides over the menu.
 */
public class CustomViewAbove extends FrameLayout {

    /**
     * Told of every move of the content layer.
     */
    public interface SlideListener {
        /**
         * @param value how far the content has moved away from its place, 0 when closed, the menu
         *              width when the menu is fully open.
         */
        void onSlide(float value);
    }

    public CustomViewAbove(Context context) {
        super(context);
    }
}
