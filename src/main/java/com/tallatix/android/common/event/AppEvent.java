/*
 * Callback for a share that failed, with its cause.
 */
package com.tallatix.android.common.event;

/**
 * Receiver of app-wide events, posted to the EventManager of ApplicationData.
 */
public interface AppEvent {
    void onShareFailed(Throwable throwable);
}
