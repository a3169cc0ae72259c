/*
 * Click handler that swaps two relative layouts: each click hides the first layout passed in and
 * shows the second. The swap is one-way, so repeated clicks leave the same state.
 */
package com.tallatix.android.view;

import android.view.View;
import android.widget.RelativeLayout;

class LayoutSwitchClickListener implements View.OnClickListener {
    final TDMainActivity activity;
    final RelativeLayout hiddenLayout;
    final RelativeLayout shownLayout;

    LayoutSwitchClickListener(TDMainActivity activity, RelativeLayout hiddenLayout, RelativeLayout shownLayout) {
        this.activity = activity;
        this.hiddenLayout = hiddenLayout;
        this.shownLayout = shownLayout;
    }

    @Override
    public void onClick(View v) {
        hiddenLayout.setVisibility(View.GONE);
        shownLayout.setVisibility(View.VISIBLE);
    }
}
