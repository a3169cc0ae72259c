/*
 * Confirm button of the create-folder dialog. It checks the typed name against the shelf manager;
 * on success it closes the dialog and the move panel, leaves edit mode and saves the shelf.
 */
package com.tallatix.android.view.bookshelf.action;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.stats.EventTracker;
import com.tallatix.android.common.util.CommonUtil;
import com.umeng.analytics.MobclickAgent;

class CreateFolderConfirmListener implements View.OnClickListener {
	
	final EditText editText;
	
	final Activity activity;
	
	final BookShelfFolderController folderPage;
	
	CreateFolderConfirmListener(BookShelfFolderController folderPage, EditText editText, Activity activity) {
		this.folderPage = folderPage;
		this.editText = editText;
		this.activity = activity;
	}
				
	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(ApplicationData.instance,
				"bookshelf_suspend_edit_move_new_confirm");
		EventTracker.INSTANCE
				.trackEvent("bookshelf_suspend_edit_move_new_confirm", false);
		// The name is trimmed first, so a name of only spaces counts as empty and only shows the
		// tip toast.
		String folder = editText.getText().toString().trim();
		if (TextUtils.isEmpty(folder)) {
			CommonUtil.showToast(activity
					.getString(R.string.menu_create_floder_tip),
					true);
		} else if (!folderPage.bookShelfManager
				.isFolderExist(folder)) {
			// This step only adds the folder; it moves no selected books. The steps that follow
			// close every open layer before the shelf is saved.
			folderPage.bookShelfManager.createFolder(folder);
			folderPage.dismissCreateFolderDialog();
			folderPage.dismissMovePanel();
			folderPage.hideEditLayout();
			folderPage.bookShelfManager.setEditMode(false);
			folderPage.bookShelfManager.saveShelf();
			CommonUtil.showToast(activity
					.getString(R.string.create_folder_success),
					true);
		} else {
			CommonUtil.showToast(activity
					.getString(R.string.menu_rename_floder_exist),
					true);
		}
	}
}
