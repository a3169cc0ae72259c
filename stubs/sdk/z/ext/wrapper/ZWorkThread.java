/*
 * Stand-in for the z.ext thread wrapper (not served by any registry): runs tasks one after another on a
 * worker thread.
 */
package z.ext.wrapper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ZWorkThread {

    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static void postRunnable(Runnable runnable) {
        worker.execute(runnable);
    }
}
