/*
 * Stand-in for the z.ext thread wrapper (not served by any registry): runs a task on the main looper.
 */
package z.ext.wrapper;

import android.os.Handler;
import android.os.Looper;

public class ZUIThread {

    public static void postRunnable(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
