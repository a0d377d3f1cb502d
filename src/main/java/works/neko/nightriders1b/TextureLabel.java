/*
 * Renders a label's text into an OpenGL texture and draws it each frame with a fade. draw rebuilds
 * the bitmap and texture only when text differs from renderedText. It lays the string out with
 * StaticLayout at the stored width, alignment, scale and colour, uploads it, then passes the
 * texture id and fader alpha to Graphics.transitionRenderer. textHeight sizes both the bitmap and
 * the drawn quad. Colour, scale and width are read only during a rebuild, so changing them shows
 * up only after text next changes.
 */
package works.neko.nightriders1b;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import unnamed.AppUtils;
import unnamed.GameSettings;
import unnamed.Graphics;

/**
* A string of text drawn onscreen as a texture, with its size, color,
* alignment, position and scale
*/
public final class TextureLabel {
    /**
     * renderedText holds the string currently baked into the texture; draw compares it with text
     * to decide whether to rebuild.
     */
    public String renderedText, text;
    /**
     * x and y are offsets added to the parent position passed to draw. width is the bitmap and
     * layout width in pixels and must be positive before non-empty text is drawn, because
     * Bitmap.createBitmap rejects a zero width.
     */
    public int x, y, width;
    public Fader fader;
    public boolean vCentered;
    /**
     * Colour components from 0 to 255, passed to setARGB with full alpha.
     */
    public int red, green, blue;
    public TXT_TYPE type;
    public ALIGN align;
    public float scale;
    /**
     * Multiplies the per-line height in textHeight.
     */
    public int lineCount;
    public final TextureLoader texture;

    /**
     * Starts empty, unscaled, single-line and white, with a fresh fader. x, y and width start at
     * 0, so width has to be set before any text is.
     */
    public TextureLabel() {
        renderedText = text = "";
        x = y = 0;
        fader = null;
        vCentered = false;
        type = TXT_TYPE.NONE;
        scale = 1;
        lineCount = 1;
        texture = new TextureLoader();
        this.setColorSecondary();
        renderedText = "";
        this.fader = new Fader();
    }

    public final void draw(int parentX, int parentY) {
        // Empty text draws nothing and leaves any previous texture in place.
        if (text.equals("")) { return; }

        if (!renderedText.equals(text) && !text.equals("")) {
            // renderedText is updated first, so each new string is rendered only once.
            renderedText = text;
            // the text element has changed and needs to be updated

            // clear off the old text if it exists
            texture.release();

            // create a new bitmap for the text/texture
            Bitmap bmp = Bitmap.createBitmap(width, textHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bmp);
            // Clearing to 0 keeps pixels outside the glyphs transparent.
            bmp.eraseColor(0);

            TextPaint textPaint = new TextPaint();
            // The font size scales by the same factor as textHeight, so the text and the bitmap
            // height grow together.
            textPaint.setTextSize(GameSettings.baseTextSize * scale);
            textPaint.setAntiAlias(true);
            textPaint.setARGB(255, red, green, blue);

            Layout.Alignment alignment;
            // RIGHT maps to ALIGN_OPPOSITE, which is the right edge for left-to-right text. Any
            // other value, including a null align, falls to ALIGN_NORMAL.
            if (align == ALIGN.RIGHT) {
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
            } else if (align == ALIGN.CENTER) {
                alignment = Layout.Alignment.ALIGN_CENTER;
            } else {
                // left aligned
                alignment = Layout.Alignment.ALIGN_NORMAL;
            }
            // draw text to canvas
            StaticLayout layout = new StaticLayout(text, textPaint, width,
                alignment, 1.0f, 0.0f, false);
            // The bitmap is only textHeight() tall, so lines past lineCount fall outside it and
            // are cut off.
            layout.draw(canvas);

            // GLES20 text texture setup
            texture.textureId = GameSettings.nextTextureId++;

            // Bind to the texture in OpenGL
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.textureId);
            // Linear filtering smooths the text when the quad is drawn at a size other than the
            // bitmap's.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER, (float) GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER, (float) GLES20.GL_LINEAR);
            // Set wrapping mode
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            // Clamping stops edge pixels from being sampled from the opposite side.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // Load the bitmap into the bound texture.
            GLUtils.texImage2D(
                GLES20.GL_TEXTURE_2D, 0, bmp, 0);

            // texImage2D has already copied the pixels into GL, so the bitmap can be freed at
            // once.
            bmp.recycle();
        }
        int offsetY = 0;
        if (vCentered) {
            // The label slides down into place as it fades in. With a height of 40 the offset is
            // -40 at alpha 0, -20 at alpha 0.5 and 0 at alpha 1.
            offsetY = (int) (fader.alpha * textHeight() - textHeight());
        }
        // These renderer calls run in a fixed order every frame: program set-up, texture bind,
        // draw, then attribute disable.
        Graphics.transitionRenderer.setUpProgram(1);
        Graphics.transitionRenderer.bindTexture(texture.textureId);
        // Screen position is the parent position plus the label's own offset, and the fader alpha
        // sets the transparency.
        Graphics.transitionRenderer.draw(parentX + x, y + offsetY + parentY, width,
            textHeight(), fader.alpha);
        Graphics.transitionRenderer.disableAttributes();
    }

    public final int textHeight() {
        // Returns zero for empty text, matching the early return in draw.
        if (text.equals("")) {
            return 0;
        } else {
            // For example, a base height of 40, scale 1.5 and 2 lines give (int)120.0 = 120.
            return (int) (GameSettings.baseTextHeight * this.scale * lineCount);
        }
    }

    public final void setVerticallyCentered(boolean value) {
        // Each call restarts the fade-in, so the label slides and fades again.
        fader.start(FADE.IN, 0.25f, 0.125f);
        // The fade runs whether value is true or false; only the slide in draw depends on the
        // flag.
        this.vCentered = value;
    }

    public final void setColorPrimary() {
        // Colour components run from 0 to 1 and are scaled to 0 to 255. For example, 0.5 becomes
        // 127 after truncation.
        this.red = (int) (AppUtils.COLOR_LIGHT_GRAY[0] * 255);
        this.green = (int) (AppUtils.COLOR_LIGHT_GRAY[1] * 255);
        this.blue = (int) (AppUtils.COLOR_LIGHT_GRAY[2] * 255);
    }

    public final void setColorSecondary() {
        // This is the default colour, set by the constructor.
        this.red = (int) (AppUtils.COLOR_WHITE[0] * 255);
        this.green = (int) (AppUtils.COLOR_WHITE[1] * 255);
        this.blue = (int) (AppUtils.COLOR_WHITE[2] * 255);
    }

    public final void setColorTertiary() {
        this.red = (int) (AppUtils.COLOR_RED[0] * 255);
        this.green = (int) (AppUtils.COLOR_RED[1] * 255);
        this.blue = (int) (AppUtils.COLOR_RED[2] * 255);
    }
}
