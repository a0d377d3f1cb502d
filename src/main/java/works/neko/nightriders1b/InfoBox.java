/*
 * Draws a one-unit-high panel with an optional icon, a title and a body label, after loading its
 * icon in steps. Callers set iconId and totalCount, call setBounds to place the panel and labels
 * (which resets loadedCount), then call loadNext until it returns true. draw and update do nothing
 * until loadedCount equals totalCount, so nothing is drawn or faded while loading is unfinished.
 */
package works.neko.nightriders1b;

import android.content.Context;

import unnamed.AppUtils;
import unnamed.GameSettings;
import unnamed.Graphics;

/**
 * Info panel with icon, title, and body text.
 */
final public class InfoBox {
    public int x;
    public int y;
    public int width;
    public int height;
    public int iconId;

    public FILTER filter = FILTER.LINEAR;

    public boolean visible = true;

    public final TextureLoader icon = new TextureLoader();
    public final TextureLabel title = new TextureLabel();
    public final TextureLabel body = new TextureLabel();

    /**
     * loadedCount counts loaded icons. Drawing and fading wait until it equals totalCount.
     */
    public int loadedCount;
    public int totalCount;

    public void draw() {
        // Skips all drawing while loading is incomplete, so an icon texture is never bound before
        // loadNext has finished.
        if (loadedCount != totalCount || !visible) {
            return;
        }

        // The black band runs from the origin down to the panel's bottom edge, with width
        // GameSettings.scaleFactor; e.g. y 40 and height 64 give a band 104 high behind the panel.
        float toolbarHeight = y + height;

        Graphics.quadRenderer.begin();
        Graphics.quadRenderer.drawRect(0, 0,
                GameSettings.scaleFactor, toolbarHeight,
                AppUtils.COLOR_BLACK, 1f);
        Graphics.quadRenderer.drawRect(x, y, width, height, AppUtils.COLOR_DARK, 1f);
        Graphics.quadRenderer.end();

        // The icon is a unit-by-unit square at the panel's top-left corner; setBounds shifts both
        // labels right by the same unit to leave room for it.
        if (iconId > 0) {
            Graphics.transitionRenderer.setUpProgram(1);
            Graphics.transitionRenderer.bindTexture(icon.textureId);
            Graphics.transitionRenderer.draw(x, y,
                    GameSettings.unit, GameSettings.unit, 1f);
            Graphics.transitionRenderer.disableAttributes();
        }

        // The labels already hold their positions from setBounds, so no extra offset is passed.
        title.draw(0, 0);
        body.draw(0, 0);
    }

    /**
     * Each call releases the icon texture, loads it again if iconId is positive, and counts one
     * step; with totalCount 2 the icon is loaded twice and the second call returns true.
     */
    public boolean loadNext(Context context) {
        if (loadedCount == totalCount) {
            return true;
        }

        // A totalCount below 1 counts as done; otherwise loadedCount would start climbing past a
        // negative total and never match it.
        if (totalCount < 1) {
            return true;
        }

        icon.release();

        if (iconId > 0) {
            icon.loadTextureFiltered(
                    context,
                    iconId,
                    filter
            );
        }

        loadedCount++;
        return loadedCount == totalCount;
    }

    public void setBounds(int newX, int newY, int newWidth) {
        x = newX;
        y = newY;
        width = newWidth;
        // Height is fixed at one unit, and the body label sits lineHeight below the title inside
        // it.
        height = GameSettings.unit;

        int textOffsetX = 0;
        if (iconId > 0) {
            textOffsetX = GameSettings.unit;
        }

        int textWidth = newWidth;
        if (iconId > 0) {
            textWidth -= GameSettings.unit;
        }

        title.x = newX + textOffsetX;
        title.y = newY;
        title.width = textWidth;
        title.renderedText = "";

        int bodyY = newY + GameSettings.lineHeight;

        body.x = newX + textOffsetX;
        body.y = bodyY;
        body.width = textWidth;
        body.renderedText = "";

        // Restarts loading, so loadNext must run again before the panel draws after a move.
        loadedCount = 0;
    }

    public void setTitle(String text) {
        title.text = text;
        title.align = ALIGN.LEFT;
        title.setVerticallyCentered(false);
        title.setColorSecondary();
    }

    /**
     * Fades advance only while the panel is loaded and visible.
     */
    public void update(long elapsed) {
        if (loadedCount == totalCount && visible) {
            title.fader.update(elapsed);
            body.fader.update(elapsed);
        }
    }
}
