/*
 * Implementers learn from the flag of onFlipFinished whether the finished flip went forward.
 */
package com.tallatix.android.view.reader.view.flip;

/**
 * Told by a page renderer when a page must be redrawn, when a flip was taken back and when a flip
 * ended.
 */
public interface PageCallback {
    void onPageRefresh();

    void onFlipReset();

    void onFlipFinished(boolean isForward);
}
