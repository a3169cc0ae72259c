/*
 * Handles the growth-rank response for RankGrowthFragment. Anything other than a RankGrowth with
 * data and code 100 shows the failed panel. On success it shows the content panel, stores the
 * current level, shows the growth value, attaches the footer, builds a RankGrowthAdapter for the
 * level and scrolls the list.
 */
package com.tallatix.android.view.account.task;

import com.tallatix.android.model.CallBackInterface;
import com.tallatix.android.model.json.RankGrowth;
import com.tallatix.android.model.json.result.RankGrowthResult;
import com.tallatix.android.view.account.adapter.RankGrowthAdapter;

class RankGrowthCallback implements CallBackInterface {
	final RankGrowthFragment fragment;

	@Override
	public Object callBack(Object bean) {
		if (bean instanceof RankGrowth) {
			RankGrowth result = (RankGrowth) bean;
			if (result == null || result.getData() == null
					|| result.getCode() != 100) {
				fragment.showState(0);
			} else {
				fragment.showState(1);
				RankGrowthResult growth = result.getData().getGrowth();
				fragment.currentLevel = growth.getCurrentLevel();
				Integer currentGrowthValue = growth.getCurrentGrowthValue();
				fragment.currentGrowthText.setText("我的成长值：" + currentGrowthValue);
				// This runs on every successful load; RankGrowthFragment.retry removes the footer
				// first, so it is not attached twice.
				fragment.growthListView.addFooterView(fragment.footerView);
				fragment.adapter = new RankGrowthAdapter(fragment.getActivity(), growth,
						fragment.currentLevel);
				fragment.growthListView.setAdapter(fragment.adapter);
				// Puts item currentLevel - 2 at the top edge; for example, level 5 puts item 3 at
				// the top. Levels 2 and below leave the list at its start.
				if (fragment.currentLevel>2) {	
				fragment.growthListView.setSelectionFromTop(fragment.currentLevel - 2, 0);
				}
			}
		} else {
			// A null bean or any type other than RankGrowth also ends in the failed panel.
			fragment.showState(0);
		}
		return null;
	}

	RankGrowthCallback(RankGrowthFragment rankGrowthFragment) {
		this.fragment = rankGrowthFragment;
	}

}
