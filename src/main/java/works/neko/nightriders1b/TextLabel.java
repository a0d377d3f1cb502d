package works.neko.nightriders1b;

import unnamed.GameSettings;

/**
 * A single text line that fades in and out with its own Fader.
 */
public final class TextLabel {
    public boolean visible;
    public final Fader fader;
    public float blue;
    public float red;
    public float green;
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
     * Text and colour update at once. Only a show while hidden starts a fade-in.
     */
    public final void show(String text, float red, float green, float blue, float delay) {
        this.text = text;
        this.red = red;
        this.green = green;
        this.blue = blue;
        if (!this.visible) {
            this.visible = true;
            this.fader.start(FADE.IN, 0.25f, delay);
        }
    }

    public final void draw(int row, float scale) {
        if (this.fader.alpha > 0.0f) {
            // The row slides up one textUnit at alpha 0: with textUnit 20 and alpha 0.5 it sits 10 px
            // above its row.
            TextRenderer.drawText(text, GameSettings.marginX, (row * GameSettings.textUnit) + ((int) (GameSettings.textUnit * this.fader.alpha)) - GameSettings.textUnit + GameSettings.marginY, GameSettings.screenWidth - (GameSettings.marginX * 2), scale, ALIGN.CENTER, this.red, this.green, this.blue, this.fader.alpha);
        }
    }
}
