package com.tallatix.android.view.bookshelf.action;

import android.view.View;

class TitleConfirmClickListener implements View.OnClickListener {
    final BookShelfFolderController owner;

    TitleConfirmClickListener(BookShelfFolderController controller) {
        this.owner = controller;
    }

    @Override
    public void onClick(View arg0) {
        // Copies the trimmed input into both the editable title and folderName. Swaps the input
        // for label and editor, with the cursor at the end.
        this.owner.titleEdit.setText(this.owner.titleInput.getText().toString().trim());
        this.owner.folderName=this.owner.titleInput.getText().toString().trim();
        this.owner.titleInput.setVisibility(View.GONE);
        this.owner.titleLabel.setVisibility(View.VISIBLE);
        this.owner.titleEdit.setSelection(this.owner.titleInput.getText().toString().trim().length());
        this.owner.titleEdit.setVisibility(View.VISIBLE);
        this.owner.titleEdit.requestFocus();
        this.owner.titleEdit.setFocusableInTouchMode(true);
    }
}
