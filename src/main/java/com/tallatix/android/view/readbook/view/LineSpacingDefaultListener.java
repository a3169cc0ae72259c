/*
 * Selects the default line-spacing button, clears the three others and stores line space 0, which
 * the panel maps back to this button. Settings are then saved, applied and the page redrawn.
 * Unlike the other spacing listeners, it logs no analytics event.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;
import android.widget.ImageView;

import com.tallatix.android.common.util.PreferenceUtil;

/**
 * 设置默认间距
 *
 */
class LineSpacingDefaultListener implements View.OnClickListener {
	final FontMenuClickListener fontMenu;
	final ImageView spacingButton0;
	final ImageView spacingButton1;
	final ImageView spacingButton2;

	LineSpacingDefaultListener(FontMenuClickListener fml, ImageView lis0,
                              ImageView lis1, ImageView lis2) {
		this.fontMenu = fml;
		this.spacingButton0 = lis0;
		this.spacingButton1 = lis1;
		this.spacingButton2 = lis2;
	}

	public void onClick(View v) {
		v.setSelected(true);
		spacingButton0.setSelected(false);
		spacingButton1.setSelected(false);
		spacingButton2.setSelected(false);
		fontMenu.readBookView.activity.getReadSettings().setLineSpace(0);
		PreferenceUtil.saveReadSettings(fontMenu.readBookView.activity.getReadSettings());
		fontMenu.readBookView.activity.applySettings();
		fontMenu.readBookView.activity.refreshPage(true);
	}
}
