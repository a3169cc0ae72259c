/*
 * Wraps a call to owner.saveToken(url) so it can be run later as a Runnable, with the owner and
 * URL fixed at construction.
 */
package com.tallatix.android.common.download;

final class TokenSaveRunnable implements Runnable {
    final RetrofitResultCallback<?> owner;
    final String url;

    TokenSaveRunnable(RetrofitResultCallback<?> owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run() {
        owner.saveToken(url);
    }
}
