package works.neko.nightriders1b;

import unnamed.GameSettings;

/**
 * A single text line that fades in and out with its own Fader.
 */
public final class TextLabel {
    public boolean visible;
    public final Fader fader;
    public float size;
    public float posX;
    public float posY;
    public String text;

    public TextLabel() {
        this.text = "";
        this.fader = new Fader();
        this.visible = false;
    }

    /**
     * Hiding an already hidden label does nothing, so a running fade-out is not restarted.
     */
    public final void hide(float delay) {
        if (!this.visible) {
            return;
        }
        this.visible = false;
        this.fader.start(FADE.OUT, 0.25f, delay);
    }

    /**
     * Text, position and size update at once. Only a show while hidden starts a fade-in.
     */
    public final void show(String text, float x, float y, float size, float delay) {
        this.text = text;
        this.posX = x;
        this.posY = y;
        this.size = size;
        if (!this.visible) {
            this.visible = true;
            this.fader.start(FADE.IN, 0.25f, delay);
        }
    }

    public final void draw(int id, float factor) {
        if (this.fader.alpha > 0.0f) {
            // posX, posY and size go into drawText's red, green and blue parameters. The row
            // slides up one textUnit at alpha 0: with textUnit 20 and alpha 0.5 it sits 10 px
            // above its row.
            TextRenderer.drawText(text, GameSettings.marginX, (id * GameSettings.textUnit) + ((int) (GameSettings.textUnit * this.fader.alpha)) - GameSettings.textUnit + GameSettings.marginY, GameSettings.screenWidth - (GameSettings.marginX * 2), factor, ALIGN.CENTER, this.posX, this.posY, this.size, this.fader.alpha);
        }
    }
}
