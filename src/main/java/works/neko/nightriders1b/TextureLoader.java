/*
 * Decodes an Android drawable resource into an OpenGL ES 2.0 texture and deletes it again.
 * needsLoad starts false, so a load call does nothing until release has run; release deletes the
 * current texture and sets needsLoad, and the next load takes a fresh id from
 * GameSettings.nextTextureId, decodes the bitmap, clamps it to GameSettings.maxTextureSize[0] and
 * uploads it. Each call issues GLES20 commands, so it needs a current GL context.
 */
package works.neko.nightriders1b;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import unnamed.GameSettings;

public final class TextureLoader {
    public final int[] idBuffer = new int[1];
    public boolean needsLoad = false;
    public int textureId = 0;

    /**
     * Defaults to linear filtering.
     */
    public final void loadTexture(Context context, int res) {
        loadTextureFiltered(context, res, FILTER.LINEAR);
    }

    public final void loadTextureFiltered(Context context, int res, FILTER filter) {
        if (!needsLoad) {
            // no load pending
            return;
        } else {
            // drop any old texture and load
            this.release();
            // Ids come from a shared counter rather than glGenTextures, and the id is taken before
            // decoding, so a failed decode still uses one up.
            this.textureId = GameSettings.nextTextureId++;
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // inScaled false keeps the image's pixel size instead of scaling it for screen
            // density, and ARGB_8888 keeps an alpha channel.
            opt.inScaled = false;
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Resources res_ = context.getResources();
            Bitmap bitmap_ = BitmapFactory.decodeResource(res_, res, opt);
            // A failed decode clears needsLoad, so later load calls return at once until release
            // runs again.
            if (bitmap_ == null) {
                needsLoad = false;
                return;
            }
            int bw = bitmap_.getWidth(), bh = bitmap_.getHeight();
            // Only FILTER.NEAREST gives GL_NEAREST; any other value gives GL_LINEAR for both
            // minification and magnification.
            int smoothingType = (filter == FILTER.NEAREST)
                ? GLES20.GL_NEAREST : GLES20.GL_LINEAR;
            // Bind to the texture in OpenGL
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, smoothingType);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, smoothingType);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            int sz = GameSettings.maxTextureSize[0];
            // Each side is clamped on its own, so with sz 2048 a 4096x1024 bitmap becomes
            // 2048x1024 and its aspect ratio changes.
            if (bw > sz || bh > sz) {
                bw = (bw > sz) ? sz : bw;
                bh = (bh > sz) ? sz : bh;
                Bitmap bitmap_2 = Bitmap.createScaledBitmap(bitmap_, bw, bh, true);
                if (bitmap_2 == null) { needsLoad = false; return; }
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap_2, 0);
                bitmap_2.recycle();
            } else {
                // Load the bitmap into the bound texture.
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap_, 0);
            }
            // The decoded bitmap is recycled on both paths once GL holds the pixels.
            bitmap_.recycle();
            this.needsLoad = false;
        }
    }

    /**
     * Same steps as loadTextureFiltered with NEAREST, except that no wrap mode is set, so GL's
     * default wrap applies.
     */
    public final void loadTextureNearest(Context context, int res) {
        if (!needsLoad) {
            // no load pending
            return;
        }
        // drop any old texture and load
        this.release();
        this.textureId = GameSettings.nextTextureId++;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inScaled = false;
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Resources res_ = context.getResources();
        Bitmap bitmap_ = BitmapFactory.decodeResource(res_, res, opt);
        if (bitmap_ == null) {
            needsLoad = false;
            return;
        }
        int bw = bitmap_.getWidth(), bh = bitmap_.getHeight();
        // Bind to the texture in OpenGL
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        int sz = GameSettings.maxTextureSize[0];
        if (bw > sz || bh > sz) {
            bw = (bw > sz) ? sz : bw;
            bh = (bh > sz) ? sz : bh;
            Bitmap bitmap_2 = Bitmap.createScaledBitmap(bitmap_, bw, bh, true);
            if (bitmap_2 == null) { needsLoad = false; return; }
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap_2, 0);
            bitmap_2.recycle();
        } else {
            // Load the bitmap into the bound texture.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap_, 0);
        }
        bitmap_.recycle();
        this.needsLoad = false;
    }

    /**
     * This will delete the texture in video memory
     * The next time a load call is made on this class, it will create a new one
     */
    public final void release() {
        // Deletes only a positive id that GL reports as a texture; in every case the id is cleared
        // and needsLoad set so the next load uploads afresh.
        if (this.textureId > 0 && GLES20.glIsTexture(this.textureId)) {
            idBuffer[0] = this.textureId;
            GLES20.glDeleteTextures(1, idBuffer, 0);
        }
        this.textureId = 0;
        this.needsLoad = true;
    }

}
