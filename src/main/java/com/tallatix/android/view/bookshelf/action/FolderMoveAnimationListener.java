/*
 * End-of-animation step of moving books into a folder. It hides the badge, moves the selected
 * books into the chosen folder, closes the move panel and the edit layout, leaves edit mode and
 * shows the success toast. Start and repeat events are ignored.
 */
package com.tallatix.android.view.bookshelf.action;

import android.view.View;
import android.view.animation.Animation;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.BookShelfFolderInfo;
import com.tallatix.android.view.customControls.LetterImageView;

class FolderMoveAnimationListener implements Animation.AnimationListener {
	
	final LetterImageView view;
	
	final BookShelfFolderInfo folderInfo;
	
	final FolderItemClickListener outer;
	
	FolderMoveAnimationListener(FolderItemClickListener o, LetterImageView v, BookShelfFolderInfo f) {
		this.outer = o;
		this.view = v;
		this.folderInfo = f;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setVisibility(View.INVISIBLE);
		// The move happens when the 400 ms badge animation finishes, not at the tap itself.
		outer.folderPage.bookShelfManager.moveSelectedToFolder(folderInfo);
		outer.folderPage.dismissMovePanel();
		outer.folderPage.hideEditLayout();
		outer.folderPage.bookShelfManager.setEditMode(false);
		CommonUtil.showToast(outer.activity.getString(R.string.move_folder_success),	true);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
