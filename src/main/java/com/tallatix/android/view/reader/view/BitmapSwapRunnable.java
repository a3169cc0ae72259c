/*
 * Runs after a 2D page flip ends and rotates the view's three page bitmaps so the renderer shows
 * the new page. When forward is true, forwardTurn picks the rotation direction. The reader state
 * then moves one step, and the freed slot is re-rendered. The activity is asked to refresh chapter
 * info when the current chapter number differs from its neighbour's. It then hands all three
 * bitmaps to the page renderer, clears flipping and redraws; when forward is false only the flag
 * reset and redraw happen, and any exception still clears flipping.
 */
package com.tallatix.android.view.reader.view;

import android.graphics.Bitmap;

import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.view.reader.chapter.ChapterHolder;

class BitmapSwapRunnable implements Runnable {
    /**
     * Gives access to the view whose bitmaps, flags and activity are read and changed; this
     * runnable keeps no page state of its own.
     */
    final BookView2DPageCallback owner;
    /**
     * The isForward value passed to onFlipFinished; when false, run() skips all rotation and
     * rendering.
     */
    final boolean forward;

    BitmapSwapRunnable(BookView2DPageCallback owner, boolean forward) {
        this.owner = owner;
        this.forward = forward;
    }

    @Override
    public void run() {
        try {
            if (forward) {
                // Forward rotation, e.g. slots (back=A, current=B, next=C) become (back=C,
                // current=A, next=B); the old current bitmap B ends up in next and is reused as
                // the render target for the new next page.
                if (owner.view.forwardTurn) {
                    Bitmap temp = owner.view.bitmapCurrent;
                    owner.view.bitmapCurrent = owner.view.bitmapBack;
                    owner.view.bitmapBack = owner.view.bitmapNext;
                    owner.view.bitmapNext = temp;
                    // 重新渲染下一页
                    try {
                        // moveToNext must come before getNext so that the page rendered is the one
                        // after the new position; if either call or the render throws, the next
                        // slot becomes null.
                        owner.view.activity.getReaderState().moveToNext();
                        owner.view.bitmapNext = owner.view.renderPage(owner.view.activity.getReaderState().getNext(), owner.view.bitmapNext);
                    } catch (Exception e) {
                        owner.view.bitmapNext = null;
                    }

                    try {
                        // refreshChapter is called only when the current and previous chapter
                        // numbers are both non-zero and differ: current 12 with previous 11 calls
                        // it, 12 with 12 does not, and a missing ChapterInfo counts as 0 and skips
                        // it.
                        ChapterHolder ch = owner.view.activity.getReaderState().getCurrent();
                        if (ch != null) {
                            ChapterInfo ci = ch.getChapterInfo();
                            int i1 = 0;
                            if (ci != null) {
                                i1 = ci.getChapterNum();
                            }
                            if (i1 != 0) {
                                ChapterHolder ch2 = owner.view.activity.getReaderState().getPrevious();
                                if (ch2 != null) {
                                    ChapterInfo ci2 = ch2.getChapterInfo();
                                    int i2 = 0;
                                    if (ci2 != null) {
                                        i2 = ci2.getChapterNum();
                                    }

                                    if (i2 != 0 && i1 != i2) {
                                        owner.view.activity.refreshChapter();
                                    }
                                }
                            }
                        }
                        // The comment callback is notified only on this forward-turn path, always
                        // with a null argument.
                        if (owner.view.commentCallback != null) {
                            owner.view.commentCallback.callBack(null);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else {
                    // Reverse rotation, e.g. (back=A, current=B, next=C) becomes (back=B,
                    // current=C, next=A); the current slot now holds C's bitmap, which is
                    // overwritten below.
                    Bitmap temp = owner.view.bitmapNext;
                    owner.view.bitmapNext = owner.view.bitmapBack;
                    owner.view.bitmapBack = owner.view.bitmapCurrent;
                    owner.view.bitmapCurrent = temp;
                    // 重新渲染上一页
                    try {
                        // After moveToPrevious, the previous holder is rendered into the current
                        // slot; a failure sets that slot to null.
                        owner.view.activity.getReaderState().moveToPrevious();
                        owner.view.bitmapCurrent = owner.view.renderPage(owner.view.activity.getReaderState().getPrevious(),
                                owner.view.bitmapCurrent);
                    } catch (Exception e) {
                        owner.view.bitmapCurrent = null;
                    }

                    try {
                        // Same chapter-number check as the forward branch, but compared against
                        // the next holder instead of the previous one.
                        ChapterHolder ch = owner.view.activity.getReaderState().getCurrent();
                        if (ch != null) {
                            ChapterInfo ci = ch.getChapterInfo();
                            int i1 = 0;
                            int i2 = 0;
                            if (ci != null) {
                                i1 = ci.getChapterNum();
                            }
                            if (i1 != 0) {
                                ChapterHolder ch2 = owner.view.activity.getReaderState().getNext();
                                if (ch2 != null) {
                                    ChapterInfo ci2 = ch2.getChapterInfo();
                                    if (ci2 != null) {
                                        i2 = ci2.getChapterNum();
                                    }

                                    if (i2 != 0 && i1 != i2) {
                                        owner.view.activity.refreshChapter();
                                    }
                                }
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                // Slots are passed in back, current, next order; this call sits inside the forward
                // check, so a non-forward completion leaves the renderer's pages unchanged.
                owner.view.pageRenderer.setPages(owner.view.bitmapBack, owner.view.bitmapCurrent,
                        owner.view.bitmapNext);
            }
            // Reset on every successful path, whether or not a rotation took place.
            owner.view.flipping = false;
            owner.view.refreshPage(false);
        } catch (Exception e) {
            e.printStackTrace();
            owner.view.flipping = false;
        }
    }
}
