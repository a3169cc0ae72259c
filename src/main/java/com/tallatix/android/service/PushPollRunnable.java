/*
 * Fetches push info for the server and then reposts itself on the server's handler, so each run
 * schedules the next one interval milliseconds later.
 */
package com.tallatix.android.service;

import com.tallatix.android.common.task.UserTaskManager;

final class PushPollRunnable implements Runnable {
    final Server server;
    final long interval;

    PushPollRunnable(Server server, long interval) {
        this.server = server;
        this.interval = interval;
    }

    @Override
    public void run() {
        new UserTaskManager().fetchPushInfo(server);
        server.handler.postDelayed(this, interval);
    }
}
