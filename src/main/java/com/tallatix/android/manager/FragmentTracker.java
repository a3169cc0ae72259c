/*
 * Holds one process-wide Listener in a singleton created eagerly with the class. setListener
 * replaces any earlier listener, null clears it, and getListener returns the current one.
 */
package com.tallatix.android.manager;

import android.support.v4.app.Fragment;

/**
 * Tells a listener, if one is set, of every BaseFragment that is destroyed.
 */
public class FragmentTracker {

    public interface Listener {
        /**
         * Receives the Fragment object itself.
         */
        void onFragmentDestroy(Fragment fragment);
    }

    private static final FragmentTracker INSTANCE = new FragmentTracker();
    private Listener listener;

    public static FragmentTracker getInstance() {
        return INSTANCE;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
