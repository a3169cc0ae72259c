/*
 * Empties the folder-name editor of the controller it was built with each time the clear control
 * is clicked.
 */
package com.tallatix.android.view.bookshelf.action;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {

	final BookShelfFolderController owner;

	ClearTextClickListener(BookShelfFolderController controller) {
		this.owner = controller;
	}

	@Override
	public void onClick(View v) {
		this.owner.folderNameEdit.setText("");
	}
}
