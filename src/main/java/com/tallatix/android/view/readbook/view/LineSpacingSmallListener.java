package com.tallatix.android.view.readbook.view;

import android.view.View;
import android.widget.ImageView;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.util.PreferenceUtil;
import com.tallatix.android.common.stats.EventTracker;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置间距-小
 * 
 *
 */
class LineSpacingSmallListener implements View.OnClickListener {
	final FontMenuClickListener fontMenu;
	final ImageView spacingButton0;
	final ImageView spacingButton1;
	final ImageView spacingButton2;

	LineSpacingSmallListener(FontMenuClickListener fml, ImageView lis0,
                            ImageView lis1, ImageView lis2) {
		this.fontMenu = fml;
		this.spacingButton0 = lis0;
		this.spacingButton1 = lis1;
		this.spacingButton2 = lis2;
	}

	/**
	 * Selects the clicked button and clears the other three, then stores line space 1, the value
	 * the panel maps back to lineSpace0. Settings are saved, applied and the page redrawn in that
	 * order.
	 */
	public void onClick(View v) {
		MobclickAgent.onEvent(ApplicationData.instance,
				"reader_menu_type_leadinglittle");
		EventTracker.INSTANCE.trackEvent("reader_menu_type_leadinglittle", false);
		v.setSelected(true);
		spacingButton0.setSelected(false);
		spacingButton1.setSelected(false);
		spacingButton2.setSelected(false);
		fontMenu.readBookView.activity.getReadSettings().setLineSpace(1);
		PreferenceUtil.saveReadSettings(fontMenu.readBookView.activity.getReadSettings());
		fontMenu.readBookView.activity.applySettings();
		fontMenu.readBookView.activity.refreshPage(true);
	}
}
