/*
 * Runnable that passes a captured context and intent to the enclosing receiver's onHandleIntent,
 * then decrements a static counter shared by all such runs.
 */
package com.meizu.cloud.pushsdk.base;

import android.content.Context;
import android.content.Intent;

class IntentReceiver$1 implements Runnable {
    final IntentReceiver this$0;
    final Context val$context;
    final Intent val$intent;

    IntentReceiver$1(IntentReceiver receiver, Context context, Intent intent) {
        this.this$0 = receiver;
        this.val$context = context;
        this.val$intent = intent;
    }

    @Override
    public void run() {
        // Handling comes before the decrement, so the counter reaches zero only after this
        // intent's work has finished.
        this.this$0.onHandleIntent(this.val$context, this.val$intent);
        // Stop the shared handler thread once the last pending intent has been handled
        if(IntentReceiver.sAtomicInteger.decrementAndGet() == 0) {
            IntentReceiver.sHandlerThread.quit();
        }

    }
}
