/*
 * Shows one toast with the stored text when run, long or short by the flag, so that a toast can be
 * handed on as a task.
 */
package com.tallatix.android.common.util;

import android.content.Context;
import android.widget.Toast;

final class ToastRunnable implements Runnable {
    final Context context;
    final String text;
    final boolean longTime;

    ToastRunnable(Context context, String text, boolean longTime) {
        this.context = context;
        this.text = text;
        this.longTime = longTime;
    }

    @Override
    public void run() {
        // Toast.makeText needs a thread with a Looper, so run has to execute on such a thread, for
        // example the main one.
        Toast.makeText(context, text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
