/*
 * Turns pages on a GLSurfaceView through PageGLRenderer, and the surface draws only when asked.
 * The constructor prepares a loading dialog and marks the reader state as not loaded. Attaching
 * shows the dialog if loading has not finished, and onLoadComplete removes it and tells the
 * activity. On detach, the texture work is queued onto the GL thread.
 */
package com.tallatix.android.view.reader.view;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import com.tallatix.android.androidread.R;
import com.tallatix.android.view.reader.BookActivity;

import javax.microedition.khronos.opengles.GL10;

/**
 * Page view for the simulated turning mode: the pages are GL textures on a surface.
 */
public class BookView3D extends BookView {
    final GLSurfaceView glView;
    final PageGLRenderer pageRenderer;
    GL10 gl;
    PageTexture textureBack = new PageTexture();
    PageTexture textureCurrent = new PageTexture();
    PageTexture textureNext = new PageTexture();
    /**
     * Created once, on the first refresh after the view has a size, and filled with the background
     * colour.
     */
    Bitmap defaultBitmap;

    public BookView3D(BookActivity activity) {
        super(activity);
        pageRenderer = new PageGLRenderer(this, new BookView3DPageCallback(this));
        glView = new GLSurfaceView(activity);
        glView.setRenderer(pageRenderer);
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        addView(glView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ProgressDialog loading = new ProgressDialog(activity);
        loading.setMessage(activity.getString(R.string.book_activity_readding));
        pendingDialog = loading;
        activity.getReaderState().setLoaded(false);
    }

    @Override
    void turnPage(boolean forward) {
        if (forward) {
            bitmapNext = renderPage(activity.getReaderState().getNext(), bitmapNext);
            // Only the target page is passed, and the other two slots get null.
            pageRenderer.setPages(null, null, bitmapNext);
        } else {
            bitmapBack = renderPage(activity.getReaderState().getPrevious(), bitmapBack);
            pageRenderer.setPages(bitmapBack, null, null);
        }
        pageRenderer.startFlip(forward);
    }

    /**
     * A page that cannot be drawn shows as a blank page.
     */
    @Override
    public void refreshPage(boolean all) {
        bitmapCurrent = renderPage(activity.getReaderState().getCurrent(), bitmapCurrent);
        if (all) {
            bitmapBack = renderPage(activity.getReaderState().getPrevious(), bitmapBack);
            bitmapNext = renderPage(activity.getReaderState().getNext(), bitmapNext);
        }
        // Made only once, so later size changes keep its first size.
        if (defaultBitmap == null && getWidth() > 0 && getHeight() > 0) {
            defaultBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            defaultBitmap.eraseColor(activity.getBookSettings().getBgColor());
        }
        // Without all, both side slots get null and only the current page is updated.
        pageRenderer.setPages(all ? bitmapBack : null, bitmapCurrent != null ? bitmapCurrent : defaultBitmap, all ? bitmapNext : null);
        setIsShowPushAddBookMark();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Shown only if loading has not already finished before the view was attached.
        if (pendingDialog != null && !activity.getReaderState().isLoaded()) {
            dialog = pendingDialog;
            dialog.show();
        }
    }

    /**
     * The surface is ready: the loading notice goes and the page stand-in over the view too.
     */
    void onLoadComplete() {
        // Posted, so the dialog is removed later from the view's message queue, not during this
        // call.
        post(new DismissDialogTask(this));
        activity.onPageViewLoaded();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The overlays are drawn after the child GL view so that they sit on top of it.
        drawOverlays(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Queued before the parent detaches, so the work runs on the GL thread.
        glView.queueEvent(new TextureDeleteRunnable(this));
        super.onDetachedFromWindow();
    }
}
