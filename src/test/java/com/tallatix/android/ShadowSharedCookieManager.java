/*
 * Replaces CookieManager.getInstance in tests with one lazily created RoboCookieManager subclass,
 * so every caller shares a single instance. Its cookie reads, writes and clears are serialized on
 * that instance's lock. After reset, the next getInstance call builds a fresh, empty manager.
 */
package com.tallatix.android;

import android.webkit.CookieManager;
import android.webkit.RoboCookieManager;
import android.webkit.ValueCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCookieManager;

/**
 * Host set-up (robolectric.properties): on a device the CookieManager may be called from any thread, and the app
 * hands its session to the pages from its login tasks as well as from the main thread; Robolectric's keeps its
 * cookies in a plain list, so here the calls that the app makes on it take turns. The shared test rule forgets it
 * after each test, as Robolectric does its own.
 */
@Implements(CookieManager.class)
public class ShadowSharedCookieManager extends ShadowCookieManager {
    /**
     * Read and written only inside the synchronized static methods, so it is guarded by the class
     * lock.
     */
    private static CookieManager instance;

    @Implementation
    protected static synchronized CookieManager getInstance() {
        // Creation happens under the class lock, so concurrent first callers still share one
        // instance.
        if (instance == null) {
            instance = new TakingTurns();
        }
        return instance;
    }

    public static synchronized void reset() {
        instance = null;
    }

    /**
     * Each override takes the instance monitor before delegating, so these four calls never
     * overlap on the same manager.
     */
    static class TakingTurns extends RoboCookieManager {
        @Override
        public synchronized void setCookie(String url, String value) {
            super.setCookie(url, value);
        }

        @Override
        public synchronized String getCookie(String url) {
            return super.getCookie(url);
        }

        @Override
        public synchronized void removeAllCookies(ValueCallback<Boolean> callback) {
            super.removeAllCookies(callback);
        }

        @Override
        public synchronized void removeAllCookie() {
            super.removeAllCookie();
        }
    }
}
