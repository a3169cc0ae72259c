/*
 * Forwards each change of the follow-system toggle to applyBrightness with the new checked state,
 * the same toggle and bar, and theme 6 in night mode or the stored day theme otherwise.
 */
package com.tallatix.android.view.readbook.view;

import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.ToggleButton;

class FollowSystemCheckListener implements
		CompoundButton.OnCheckedChangeListener {
	final FontMenuClickListener fontMenu;
	final ToggleButton toggleButton;
	final SeekBar brightnessBar;

	FollowSystemCheckListener(FontMenuClickListener fml, ToggleButton tb,
			SeekBar sb) {
		this.fontMenu = fml;
		this.toggleButton = tb;
		this.brightnessBar = sb;
	}

	public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
		if (fontMenu.readBookView.activity.getReadSettings().isNightMode()) {
			fontMenu.readBookView.applyBrightness(
					isChecked, toggleButton, 6,
					brightnessBar);
		} else {
			fontMenu.readBookView.applyBrightness(
					isChecked, toggleButton,
					fontMenu.readBookView.activity.getReadSettings().getTheme(), brightnessBar);
		}
	}
}
