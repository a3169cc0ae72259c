/*
 * Closes the view's dialog if one is set, then nulls both dialog and pendingDialog; any exception
 * is printed and ignored, and the references stay set if dismiss throws.
 */
package com.tallatix.android.view.reader.view;

class DismissDialogTask implements Runnable {

    final BookView view;

    DismissDialogTask(BookView view) {
        this.view = view;
    }

    @Override
    public void run() {
        //注意dialog可能会释放掉
        try {
            if (view.dialog != null) {
                view.dialog.dismiss();
            }
            view.dialog = null;
            view.pendingDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
