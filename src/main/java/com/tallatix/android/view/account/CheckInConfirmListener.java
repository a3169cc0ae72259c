package com.tallatix.android.view.account;

class CheckInConfirmListener implements CheckInActivity.RepairDialogListener {
    final CheckInRepairDialogListener parent;
    CheckInConfirmListener(CheckInRepairDialogListener checkinrepairdialoglistener) {
        this.parent = checkinrepairdialoglistener;
    }

    @Override
    public void onConfirm() {
        // Confirming runs batch repair. Cancelling leaves the missed days unchanged.
        parent.activity.batchRepair();
    }

    @Override
    public void onCancel() {
    }
}
