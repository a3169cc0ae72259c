/*
 * An OpenGL ES 1 renderer over the book view's three page textures: back, current and next.
 * setPages uploads new bitmaps and requests a frame. startFlip runs a 400 ms animator from 0 to 1,
 * which slides a page by up to one screen width in a projection where the screen is the unit
 * square. At the end, the current texture is swapped with the one turned to, and the callback is
 * told in order: finished, reset, refresh. Flip state is volatile because it is written on the UI
 * thread and read on the GL thread.
 */
package com.tallatix.android.view.reader.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import com.tallatix.android.view.reader.view.flip.PageCallback;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the page textures as flat quads; a turn moves the turned page across the screen. The
 * turn is timed on the UI thread and the callback is told there.
 */
class PageGLRenderer extends AnimatorListenerAdapter implements GLSurfaceView.Renderer, ValueAnimator.AnimatorUpdateListener {
    /**
     * The four corners of the unit square in triangle-strip order; they serve as both vertex
     * positions and texture coordinates, so each texture covers the whole screen.
     */
    private static final float[] QUAD = {0, 0, 0, 1, 1, 0, 1, 1};
    private final BookView3D view;
    private final PageCallback callback;
    private final FloatBuffer quad;
    private volatile boolean animating;
    private volatile boolean forward;
    private volatile float offset;

    PageGLRenderer(BookView3D view, PageCallback callback) {
        this.view = view;
        this.callback = callback;
        // GL reads vertex arrays from native memory, so the buffer is direct and in native byte
        // order, at 4 bytes per float.
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
    }

    void setPages(Bitmap back, Bitmap current, Bitmap next) {
        // A null bitmap leaves that texture as it was.
        if (back != null) {
            view.textureBack.set(back);
        }
        if (current != null) {
            view.textureCurrent.set(current);
        }
        if (next != null) {
            view.textureNext.set(next);
        }
        view.glView.requestRender();
    }

    void startFlip(boolean forward) {
        this.forward = forward;
        animating = true;
        // ValueAnimator needs a thread with a Looper; its updates and end call arrive on the
        // thread that started it.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(400);
        animator.addUpdateListener(this);
        animator.addListener(this);
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        offset = (Float) animation.getAnimatedValue();
        view.glView.requestRender();
    }

    /**
     * The texture turned to becomes the current one; the callback then fills in the pages around.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        animating = false;
        // The textures are swapped rather than copied, so after a forward turn the old current
        // texture sits in next until new pages are set.
        PageTexture shown = view.textureCurrent;
        if (forward) {
            view.textureCurrent = view.textureNext;
            view.textureNext = shown;
        } else {
            view.textureCurrent = view.textureBack;
            view.textureBack = shown;
        }
        callback.onFlipFinished(true);
        callback.onFlipReset();
        callback.onPageRefresh();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The GL context is new, so every texture is reloaded from the kept bitmaps, and the
        // current one falls back to defaultBitmap when none is kept.
        view.gl = gl;
        view.textureBack.reset(view.bitmapBack);
        view.textureCurrent.reset(view.bitmapCurrent != null ? view.bitmapCurrent : view.defaultBitmap);
        view.textureNext.reset(view.bitmapNext);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        // Further loading is posted to the view's UI thread, because this callback runs on the GL
        // thread.
        view.post(new PostLoadRunnable(view));
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // The viewport maps to the unit square with y pointing down, so x = 1 is the right edge
        // and a translation of -1 moves a page fully off to the left.
        gl.glOrthof(0, 1, 1, 0, -1, 1);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClearColor(1f, 1f, 1f, 1f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        if (!animating) {
            drawPage(gl, view.textureCurrent, 0);
        } else if (forward) {
            drawPage(gl, view.textureNext, 0);
            drawPage(gl, view.textureCurrent, -offset);
        } else {
            drawPage(gl, view.textureCurrent, 0);
            drawPage(gl, view.textureBack, offset - 1);
        }
    }

    private void drawPage(GL10 gl, PageTexture texture, float x) {
        // A texture that cannot bind is skipped, leaving visible whatever was drawn beneath it.
        if (!texture.bind(gl)) {
            return;
        }
        // Push and pop keep this page's translation from carrying over to the next page drawn in
        // the same frame.
        gl.glPushMatrix();
        gl.glTranslatef(x, 0, 0);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, quad);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, quad);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glPopMatrix();
    }
}
