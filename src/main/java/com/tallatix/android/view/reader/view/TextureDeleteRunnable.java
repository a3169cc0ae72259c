/*
 * Deletes the GL textures of the view's current, back and next pages, skipping any that are null
 * and doing nothing when the view has no GL object; exceptions are printed and ignored.
 */
package com.tallatix.android.view.reader.view;

// 删除纹理
class TextureDeleteRunnable implements Runnable {

    final BookView3D view;

    TextureDeleteRunnable(BookView3D view) {
        this.view = view;
    }

    @Override
    public synchronized void run() {
        try {
            if (view.gl != null) {
                if (view.textureCurrent != null) {
                    // A count of 1 at offset 0 deletes only the first id in each texture's id
                    // array.
                    view.gl.glDeleteTextures(1, view.textureCurrent.getTextureIds(), 0);
                }
                if (view.textureBack != null) {
                    view.gl.glDeleteTextures(1, view.textureBack.getTextureIds(), 0);
                }
                if (view.textureNext != null) {
                    view.gl.glDeleteTextures(1, view.textureNext.getTextureIds(), 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
