/*
 * Keeps a single repeating push poll on the service's handler. Callers use start, which packs
 * delay and interval into the intent. onStartCommand removes any pending poll before it posts a
 * new PushPollRunnable, so only one chain runs at a time. The runnable reposts itself through the
 * shared handler field until onDestroy removes it.
 */
package com.tallatix.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.tallatix.android.common.util.PreferenceUtil;

/**
 * Polls the push messages: after the delay and then at every interval it fetches the new pushes,
 * which show as notifications. Starting it again resets the schedule.
 */
public class Server extends Service {
    static final String EXTRA_DELAY = "delay";
    static final String EXTRA_INTERVAL = "interval";
    private static final long DEFAULT_INTERVAL = 60 * 60 * 1000L;
    /**
     * Created with the no-argument constructor while the service is built, so it runs on the main
     * thread's looper; PushPollRunnable posts its next run to this same field.
     */
    final Handler handler = new Handler();
    private PushPollRunnable poll;

    /**
     * Polls now and then at the stored interval ("pushTimeSpace").
     */
    public static void start(Context context) {
        start(context, 0L, PreferenceUtil.getLong("pushTimeSpace", DEFAULT_INTERVAL));
    }

    public static void start(Context context, long delay, long interval) {
        Intent intent = new Intent(context, Server.class);
        intent.putExtra(EXTRA_DELAY, delay);
        intent.putExtra(EXTRA_INTERVAL, interval);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY restarts arrive with a null intent, and then the poll runs at once with the
        // default interval.
        long delay = intent == null ? 0L : intent.getLongExtra(EXTRA_DELAY, 0L);
        long interval = intent == null ? DEFAULT_INTERVAL : intent.getLongExtra(EXTRA_INTERVAL, DEFAULT_INTERVAL);
        // Removing the old runnable first means a second start replaces the schedule rather than
        // adding a parallel loop.
        if (poll != null) {
            handler.removeCallbacks(poll);
        }
        // A zero or negative interval would repost with no delay and loop without pause, so it
        // falls back to the hour; for example, 0 becomes 3,600,000 ms.
        poll = new PushPollRunnable(this, interval > 0 ? interval : DEFAULT_INTERVAL);
        handler.postDelayed(poll, delay);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (poll != null) {
            handler.removeCallbacks(poll);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
