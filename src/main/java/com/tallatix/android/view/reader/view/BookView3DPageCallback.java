/*
 * Handles flip-engine events for BookView3D and updates its three page bitmaps directly in the
 * calling thread instead of posting them. After a forward flip, the bitmaps rotate in the
 * direction forwardTurn gives, and the reader state moves. The freed slot is re-rendered, and only
 * that slot goes to the renderer, with defaultBitmap used when rendering failed. The activity then
 * refreshes chapter info when the current chapter number differs from its neighbour's. onFlipReset
 * is the only method here that clears flipping.
 */
package com.tallatix.android.view.reader.view;

import android.graphics.Bitmap;

import com.tallatix.android.model.ChapterInfo;
import com.tallatix.android.view.reader.chapter.ChapterHolder;
import com.tallatix.android.view.reader.view.flip.PageCallback;

class BookView3DPageCallback implements PageCallback {

    final BookView3D view;

    BookView3DPageCallback(BookView3D view) {
        this.view = view;
    }

    @Override
    public void onPageRefresh() {
        // Exceptions from the redraw are printed and swallowed, so they never reach the flip
        // engine.
        try {
            view.refreshPage(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFlipReset() {
        view.flipping = false;
    }

    @Override
    public void onFlipFinished(boolean isForward) {
        // A non-forward completion does nothing here: there is no rotation, no render and no
        // renderer update.
        if (isForward) {
            try {
                if (view.forwardTurn) {
                    // Same rotation as the 2D swap: (back=A, current=B, next=C) becomes (back=C,
                    // current=A, next=B), and B's bitmap becomes the render target for the new
                    // next page.
                    Bitmap temp = view.bitmapCurrent;
                    view.bitmapCurrent = view.bitmapBack;
                    view.bitmapBack = view.bitmapNext;
                    view.bitmapNext = temp;
                    // 重新渲染下一页
                    try {
                        view.activity.getReaderState().moveToNext();
                        view.bitmapNext = view.renderPage(view.activity.getReaderState().getNext(), view.bitmapNext);
                    } catch (Exception e) {
                        e.printStackTrace();
                        view.bitmapNext = null;
                    }
                    // Only the next slot is handed to the renderer; when rendering threw,
                    // defaultBitmap is passed, so this branch never passes a null next page.
                    if (view.bitmapNext != null) {
                        view.pageRenderer.setPages(null, null, view.bitmapNext);
                    } else {
                        view.pageRenderer.setPages(null, null, view.defaultBitmap);
                    }
                    try {
                        // refreshChapter runs only when the current and previous chapter numbers
                        // are both non-zero and differ: 8 against 7 triggers it, while 8 against 8
                        // or a missing ChapterInfo (read as 0) does not.
                        ChapterHolder ch = view.activity.getReaderState().getCurrent();
                        if (ch != null) {
                            ChapterInfo ci = ch.getChapterInfo();
                            int i1 = 0;
                            if (ci != null) {
                                i1 = ci.getChapterNum();
                            }
                            if (i1 != 0) {
                                ChapterHolder ch2 = view.activity.getReaderState().getPrevious();
                                if (ch2 != null) {
                                    ChapterInfo ci2 = ch2.getChapterInfo();
                                    int i2 = 0;
                                    if (ci2 != null) {
                                        i2 = ci2.getChapterNum();
                                    }

                                    if (i2 != 0 && i1 != i2) {
                                        view.activity.refreshChapter();
                                    }
                                }
                            }
                        }

                        // The comment callback is notified only after forward turns, with null.
                        if (view.commentCallback != null) {
                            view.commentCallback.callBack(null);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else {
                    // Reverse rotation: (back=A, current=B, next=C) becomes (back=B, current=C,
                    // next=A), and the previous page is then rendered into C's bitmap.
                    Bitmap temp = view.bitmapNext;
                    view.bitmapNext = view.bitmapBack;
                    view.bitmapBack = view.bitmapCurrent;
                    view.bitmapCurrent = temp;
                    // 重新渲染上一页
                    try {
                        view.activity.getReaderState().moveToPrevious();
                        view.bitmapCurrent = view.renderPage(view.activity.getReaderState().getPrevious(), view.bitmapCurrent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        view.bitmapCurrent = null;
                    }
                    // Only the current slot is updated, again falling back to defaultBitmap when
                    // rendering failed.
                    if (view.bitmapCurrent != null) {
                        view.pageRenderer.setPages(null, view.bitmapCurrent, null);
                    } else {
                        view.pageRenderer.setPages(null, view.defaultBitmap, null);
                    }
                    try {
                        // Same chapter check as above, but against the next chapter holder.
                        ChapterHolder ch = view.activity.getReaderState().getCurrent();
                        if (ch != null) {
                            ChapterInfo ci = ch.getChapterInfo();
                            int i1 = 0;
                            int i2 = 0;
                            if (ci != null) {
                                i1 = ci.getChapterNum();
                            }
                            if (i1 != 0) {
                                ChapterHolder ch2 = view.activity.getReaderState().getNext();
                                if (ch2 != null) {
                                    ChapterInfo ci2 = ch2.getChapterInfo();
                                    if (ci2 != null) {
                                        i2 = ci2.getChapterNum();
                                    }

                                    if (i2 != 0 && i1 != i2) {
                                        view.activity.refreshChapter();
                                    }
                                }
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
