/*
 * One-shot pre-draw check for a growth-level row. Once the row is measured, it compares the gift
 * content's width with its horizontal scroll container and turns on scrolling and the edge shadow
 * only when the content overflows.
 */
package com.tallatix.android.view.account.adapter;

import android.view.View;
import android.view.ViewTreeObserver;

class GrowthScrollListener implements ViewTreeObserver.OnPreDrawListener {
    final RankGrowthAdapter.RankGrowthHolder holder;
    final RankGrowthAdapter adapter;

    GrowthScrollListener(RankGrowthAdapter adapter, RankGrowthAdapter.RankGrowthHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onPreDraw() {
        if (holder.content.getMeasuredWidth() > holder.scrollView.getMeasuredWidth()) {
            holder.stateShadow.setVisibility(View.VISIBLE);
            holder.scrollView.setScrollEnable(true);
        } else {
            holder.stateShadow.setVisibility(View.INVISIBLE);
            holder.scrollView.setScrollEnable(false);
        }

        // Removing itself keeps the check from running on every frame; getView adds a fresh
        // listener on each bind.
        holder.scrollView.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
