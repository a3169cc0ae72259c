/*
 * Lets a text loader report its progress to the screen that shows the book.
 */
package com.tallatix.android.view.readbook.callback;

/**
 * Steps of loading a local book's text: started, shown again, done.
 */
public interface ReadCallback {
    void onStart();

    void onRefresh();

    void onFinish();
}
