/*
 * Edit button in an open folder, which cycles its label through three states. "Edit" turns on edit
 * mode and shows "select all". "Select all" selects every book in the folder and shows "cancel".
 * "Cancel" clears them and shows "select all" again. The adapter redraws after every click.
 */
package com.tallatix.android.view.bookshelf.action;

import android.content.Context;
import android.view.View;

import com.tallatix.android.androidread.R;
import com.tallatix.android.model.BookShelfFolderInfo;
import com.tallatix.android.view.bookshelf.adapter.BookShelfAdapter;

class FolderEditClickListener implements View.OnClickListener {
	
	final BookShelfFolderController folderPage;
	
	final BookShelfFolderInfo folderInfo;
	
	final Context context;
	
	final BookShelfAdapter adapter;
	
	FolderEditClickListener(BookShelfFolderController folderPage, BookShelfFolderInfo folderInfo, Context context, BookShelfAdapter adapter) {
		this.folderPage = folderPage;
		this.folderInfo = folderInfo;
		this.context = context;
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		// The label is compared with literal strings. The cycle therefore holds only while the
		// text of R.string.select_all and R.string.cancel matches the second and third literals;
		// any other label only redraws.
		if (folderPage.editButton.getText().toString().trim().equals("编辑")) {
			folderPage.bookShelfManager.setEditMode(true);
			folderPage.editButton.setText(R.string.select_all);
			folderPage.bookShelfManager.refreshEditState();
		} else if (folderPage.editButton.getText().toString().trim().equals("全选")) {
			folderPage.bookShelfManager.selectBooks(folderInfo.getBookInfos(), false);
			folderPage.editButton.setText(R.string.cancel);
			folderPage.updateSelectState(context);
		} else if (folderPage.editButton.getText().toString().trim().equals("取消")) {
			folderPage.bookShelfManager.unselectBooks(folderInfo.getBookInfos());
			folderPage.editButton.setText(R.string.select_all);
			folderPage.updateSelectState(context);
		}
		adapter.notifyDataSetChanged();
	}

}
