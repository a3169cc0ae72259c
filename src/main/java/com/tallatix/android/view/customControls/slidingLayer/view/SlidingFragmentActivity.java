/*
 * Puts the activity's content inside a SlidingMenu that is created on first use, and makes that
 * menu the window's real content. setContentView(int) inflates the layout and hands it to
 * setContentView(View), which swaps the menu's content and installs the menu only once.
 * setBehindContentView fills the menu layer, and findViewById checks the content layer before the
 * whole window.
 */
package com.tallatix.android.view.customControls.slidingLayer.view;

import android.view.View;

import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.customControls.slidingLayer.SlidingMenu;

/**
 * An activity whose content sits in a SlidingMenu, with a second layout as the menu behind it.
 */
public class SlidingFragmentActivity extends BaseActivity {

    private SlidingMenu slidingMenu;

    public SlidingMenu getSlidingMenu() {
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this);
        }
        return slidingMenu;
    }

    @Override
    public void setContentView(int layoutResID) {
        // With a null parent, the root's layout_ attributes are ignored; setContent gives it
        // MATCH_PARENT instead.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        getSlidingMenu().setContent(view);
        // Only the first call installs the menu; later calls replace the content in place.
        if (slidingMenu.getParent() == null) {
            super.setContentView(slidingMenu);
        }
    }

    public void setBehindContentView(int layoutResID) {
        getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResID, null));
    }

    /**
     * The content is searched before the menu, so an id used in both finds the content's view.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T findViewById(int id) {
        // Before any setContentView, the lookup goes straight to the activity. super also reaches
        // the menu layer because the menu sits in the window.
        if (slidingMenu != null) {
            View view = slidingMenu.getContent().findViewById(id);
            if (view != null) {
                return (T) view;
            }
        }
        return super.findViewById(id);
    }
}
