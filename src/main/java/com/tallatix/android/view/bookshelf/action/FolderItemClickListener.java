/*
 * Handles a tap on a target folder in the move panel. It shows a count badge on the tapped item
 * and plays a scale animation on it; FolderMoveAnimationListener does the actual move when the
 * animation ends.
 */
package com.tallatix.android.view.bookshelf.action;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;

import com.tallatix.android.androidread.R;
import com.tallatix.android.model.BookShelfFolderInfo;
import com.tallatix.android.view.customControls.LetterImageView;

import java.util.List;

class FolderItemClickListener implements AdapterView.OnItemClickListener {

	final BookShelfFolderController folderPage;

	/**
	 * Untyped list of BookShelfFolderInfo, indexed by the clicked position.
	 */
	final List folders;

	final Activity activity;

	FolderItemClickListener(BookShelfFolderController folderPage, List fs, Activity activity) {
		this.folderPage = folderPage;
		this.folders = fs;
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			BookShelfFolderInfo folderInfo = (BookShelfFolderInfo) folders
					.get(position);
			final LetterImageView letterImageView = (LetterImageView) view
					.findViewById(R.id.bookshelf_item_add_num_img);
			// Counts above maxBadgeCount collapse to "99+"; otherwise five selected books show
			// "+5".
			if (folderPage.bookShelfManager.getSelectedBooks().size() > folderPage.maxBadgeCount) {
				letterImageView.setLetter("99+");
			} else {
				letterImageView.setLetter("+"
						+ folderPage.bookShelfManager.getSelectedBooks().size());
			}

			letterImageView.setVisibility(View.VISIBLE);
			// One animation is created on first use and reused by every tap. It scales from 0.3 to
			// full size around the item's center over 400 ms and keeps its final state.
			if (folderPage.addAnimation == null) {
				folderPage.addAnimation = new ScaleAnimation(0.3F, 1.0F, 0.3F, 1.0F,
						Animation.RELATIVE_TO_SELF, 0.5F,
						Animation.RELATIVE_TO_SELF, 0.5F);
			}
			folderPage.addAnimation.setDuration(400L);
			folderPage.addAnimation.setFillAfter(true);
			letterImageView.startAnimation(folderPage.addAnimation);
			final BookShelfFolderInfo f = folderInfo;
			// Each tap replaces the listener on the shared animation, so the end callback uses the
			// badge and folder of the most recent tap.
			folderPage.addAnimation.setAnimationListener(new FolderMoveAnimationListener(this, letterImageView, f));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
