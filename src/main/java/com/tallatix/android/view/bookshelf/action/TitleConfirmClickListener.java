package com.tallatix.android.view.bookshelf.action;

import android.view.View;

class TitleConfirmClickListener implements View.OnClickListener {
    final BookShelfFolderController owner;

    TitleConfirmClickListener(BookShelfFolderController controller) {
        this.owner = controller;
    }

    @Override
    public void onClick(View arg0) {
        // Starts renaming: the trimmed name goes into the editor and folderName, the name label
        // gives way to the editor and its clear button, with the cursor at the end.
        this.owner.folderNameEdit.setText(this.owner.folderNameText.getText().toString().trim());
        this.owner.folderName=this.owner.folderNameText.getText().toString().trim();
        this.owner.folderNameText.setVisibility(View.GONE);
        this.owner.folderEditView.setVisibility(View.VISIBLE);
        this.owner.folderNameEdit.setSelection(this.owner.folderNameText.getText().toString().trim().length());
        this.owner.folderNameEdit.setVisibility(View.VISIBLE);
        this.owner.folderNameEdit.requestFocus();
        this.owner.folderNameEdit.setFocusableInTouchMode(true);
    }
}
