/*
 * Decides whether the folder sheet may close, committing an inline rename along the way. While the
 * name editor is visible, the sheet stays open and the editor is handled instead. Once the editor
 * is hidden, the float layer is hidden and closing is allowed.
 */
package com.tallatix.android.view.bookshelf.action;

import android.text.TextUtils;
import android.view.View;

import com.tallatix.android.androidread.R;
import com.tallatix.android.common.util.CommonUtil;
import com.tallatix.android.model.BookShelfFolderInfo;
import com.tallatix.android.view.TDMainActivity;
import com.tallatix.android.view.bookshelf.BottomSheetLayout;

class RenameFolderListener implements BottomSheetLayout.DismissListener {
	
	final String name;
	
	final BookShelfFolderInfo folderInfo;
	
	final BookShelfFolderController folderPage;
	
	RenameFolderListener(BookShelfFolderController folderPage, String name, BookShelfFolderInfo info) {
		this.folderPage = folderPage;
		this.name = name;
		this.folderInfo = info;
	}

	@Override
	public boolean canDismiss() {
		boolean b = false;
		if (folderPage.folderNameEdit.getVisibility() != View.GONE) {
			String newFolderName = folderPage.folderNameEdit.getText().toString()
					.trim();
			// A non-empty name always closes the editor. It renames only when the name differs
			// from the current one and no folder with it exists; otherwise a toast reports the
			// clash and the old label stays.
			if (!TextUtils.isEmpty(newFolderName)) {
				folderPage.folderNameEdit.setVisibility(View.GONE);
				folderPage.folderEditView.setVisibility(View.GONE);
				folderPage.folderNameText.setVisibility(View.VISIBLE);
				if (!newFolderName.equals(folderInfo.getFolderName())) {
					if (!folderPage.bookShelfManager
							.isFolderExist(newFolderName)) {
						folderPage.folderNameText.setText(newFolderName);
						folderInfo.setFolderName(newFolderName);
						folderPage.bookShelfManager.renameFolder(
								folderInfo.getFolderId(),
								newFolderName);
					} else {
						CommonUtil.showToast(
								"重命名失败，分类名已存在！", false);
					}
				}
			} else if (!TextUtils.isEmpty(folderPage.folderName)) {
				folderPage.folderNameText.setText(folderPage.folderName);
				folderPage.folderNameEdit.setVisibility(View.GONE);
				folderPage.folderEditView.setVisibility(View.GONE);
				folderPage.folderNameText.setVisibility(View.VISIBLE);
			} else {
				CommonUtil.showToast(
						R.string.menu_create_floder_tip,
						false);
			}
		} else {
			TDMainActivity.instance.setFloatLayerVisible(false);
			b = true;
		}
		return b;
	}

	@Override
	public void onDismiss() {
	
	}
}
