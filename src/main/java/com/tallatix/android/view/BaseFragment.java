/*
 * Base for the app's fragments: startActivity is routed through the host activity, and onDestroy
 * tells the FragmentTracker listener, when one is set, before the normal teardown runs.
 */
package com.tallatix.android.view;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.tallatix.android.manager.FragmentTracker;

/**
 * Fragment 基类
 *
 */

public class BaseFragment extends Fragment {

    @Override
    public void startActivity(Intent intent) {
        this.getActivity().startActivity(intent);
    }

    @Override
    public void onDestroy() {
        if (FragmentTracker.getInstance().getListener() != null) {
            FragmentTracker.getInstance().getListener().onFragmentDestroy(this);
        }
        super.onDestroy();
    }

}
