/*
 * Holds receivers weakly, so registering does not keep them alive. onShareFailed forwards to every
 * receiver still reachable.
 */
package com.tallatix.android.common.event;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Event bus of the main process: posted receivers are held weakly and get each event that is
 * sent through this manager, which is itself an AppEvent.
 */
public class EventManager implements AppEvent {
    private final List<WeakReference<AppEvent>> receivers = new ArrayList<WeakReference<AppEvent>>();

    /**
     * Registers rather than sends. Posting the same receiver twice makes it receive each event
     * twice.
     */
    public synchronized void post(AppEvent event) {
        receivers.add(new WeakReference<AppEvent>(event));
    }

    @Override
    public void onShareFailed(Throwable throwable) {
        // The snapshot is taken under the lock, but receivers run outside it, so a post during
        // delivery does not change the list being walked.
        for (AppEvent receiver : liveReceivers()) {
            receiver.onShareFailed(throwable);
        }
    }

    private synchronized List<AppEvent> liveReceivers() {
        List<AppEvent> live = new ArrayList<AppEvent>();
        // Entries whose receiver was collected are removed here; this is the only place the list
        // shrinks.
        for (Iterator<WeakReference<AppEvent>> it = receivers.iterator(); it.hasNext(); ) {
            AppEvent receiver = it.next().get();
            if (receiver == null) {
                it.remove();
            } else {
                live.add(receiver);
            }
        }
        return live;
    }
}
