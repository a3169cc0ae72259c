package com.tallatix.android.view.listPage;

import com.tallatix.android.common.task.ResultCallback;

class LoadBookCallback implements ResultCallback {
    final LoadBookRunnable parent;
    LoadBookCallback(LoadBookRunnable parent) { this.parent = parent; }

    @Override
    public void onResult(Object result) {}
}
