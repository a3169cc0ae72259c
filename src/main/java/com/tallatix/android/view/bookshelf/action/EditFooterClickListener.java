/*
 * A click on the edit footer closes the folder page's move panel and changes nothing else.
 */
package com.tallatix.android.view.bookshelf.action;

import android.view.View;

class EditFooterClickListener implements View.OnClickListener {
	final BookShelfFolderController folderPage;
	
	EditFooterClickListener(BookShelfFolderController folderPage) {
		this.folderPage = folderPage;
	}
	
	@Override
	public void onClick(View v) {
		folderPage.dismissMovePanel();
	}
}
