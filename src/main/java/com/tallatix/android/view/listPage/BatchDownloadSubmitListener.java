/*
 * Click listener that passes the activity and the set given at construction to
 * BatchDownloadActivity.submitSelected. It keeps that set's reference, so later changes to the set
 * reach the submit.
 */
package com.tallatix.android.view.listPage;

import android.view.View;

import java.util.Set;

class BatchDownloadSubmitListener implements View.OnClickListener {

     final Set selectedItems;

     final BatchDownloadActivity activity;

    BatchDownloadSubmitListener(BatchDownloadActivity activity, Set selectedItems) {
        this.activity = activity;
        this.selectedItems = selectedItems;
    }

    @Override
    public void onClick(View v) {
        BatchDownloadActivity.submitSelected(activity, selectedItems);
    }

}
