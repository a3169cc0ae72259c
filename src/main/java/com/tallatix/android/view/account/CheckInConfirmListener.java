/*
 * Confirm handler of the missed-days dialog: confirm asks the CheckInActivity held by the parent
 * listener to run batchRepair, and cancel does nothing.
 */
package com.tallatix.android.view.account;

class CheckInConfirmListener implements CheckInActivity.CheckInListener {
    final CheckInRepairDialogListener parent;
    CheckInConfirmListener(CheckInRepairDialogListener checkinrepairdialoglistener) {
        this.parent = checkinrepairdialoglistener;
    }

    @Override
    public void confirm() {
        parent.activity.batchRepair();
    }

    @Override
    public void cancel() {
    }
}
