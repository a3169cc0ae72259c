/*
 * Keeps one page texture for the GL renderer. set and reset may be called from any thread and
 * store a private copy of the page bitmap. bind runs on the GL thread: it uploads that copy once,
 * recycles it, and on later frames binds the same texture id. All three methods lock the instance,
 * so the pending bitmap passes from one thread to the other whole. A zero id means no texture
 * exists yet in the current context.
 */
package com.tallatix.android.view.reader.view;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * One page as a GL texture; a new bitmap is kept until the GL thread uploads it.
 */
class PageTexture {
    /**
     * A one-element array because glGenTextures writes ids into an array; 0 means no id has been
     * generated yet.
     */
    private final int[] textureIds = new int[1];
    private Bitmap pending;

    int[] getTextureIds() {
        return textureIds;
    }

    synchronized void set(Bitmap bitmap) {
        // The caller keeps its own bitmap; bind uploads and recycles this copy.
        pending = bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * A new GL context has none of the old textures.
     */
    synchronized void reset(Bitmap bitmap) {
        // Only forgets the id, so the next bind with a pending bitmap generates a fresh one in the
        // new context.
        textureIds[0] = 0;
        // A copy still waiting to be uploaded is kept as it is; otherwise the given bitmap is
        // queued again so the new context gets the page.
        if (pending == null && bitmap != null) {
            set(bitmap);
        }
    }

    synchronized boolean bind(GL10 gl) {
        if (pending != null) {
            if (textureIds[0] == 0) {
                gl.glGenTextures(1, textureIds, 0);
            }
            gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, pending, 0);
            pending.recycle();
            pending = null;
            // True means the texture is bound with the content just uploaded.
            return true;
        }
        // Nothing has been uploaded in this context yet, so the caller has nothing to draw.
        if (textureIds[0] == 0) {
            return false;
        }
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
        return true;
    }
}
