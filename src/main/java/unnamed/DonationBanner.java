/*
 * Draws a donation image as a square in the bottom-right corner of the screen. The texture is
 * loaded once, from the drawable named "donation_" plus GameSettings.currentDonationIndex, and
 * kept until bannerNeedsLoad is set true again. Each call binds that texture, draws it at the
 * given opacity and then turns off the renderer's attributes.
 */
package unnamed;

import android.content.Context;

import works.neko.nightriders1b.TextureLoader;

public abstract class DonationBanner {
    public static final TextureLoader bannerTexture = new TextureLoader();
    /**
     * Setting this true makes the next draw release the old texture and load the one for the
     * current donation index.
     */
    public static boolean bannerNeedsLoad = true;

    public static void drawDonationBanner(Context context, float opacity) {
        if (bannerNeedsLoad) {
            bannerNeedsLoad = false;
            bannerTexture.release();
            // getIdentifier returns 0 when no drawable has that name.
            int resId = context.getResources().getIdentifier("donation_" + GameSettings.currentDonationIndex, "drawable", context.getPackageName());
            TextureLoader bannerTexture2 = bannerTexture;
            bannerTexture2.loadTexture(context, resId);
        }
        Graphics.transitionRenderer.setUpProgram(1);
        // Square banner sized to half the shorter screen side, placed in the bottom-right corner
        int realDimen = Math.round(0.5f * (GameSettings.screenWidth < GameSettings.screenHeight ? GameSettings.screenWidth : GameSettings.screenHeight));
        // Example: a 1080x1920 screen gives realDimen 540, so leftPos 540 and topPos 1380.
        int leftPos = GameSettings.screenWidth - realDimen;
        int topPos = GameSettings.screenHeight - realDimen;
        Graphics.transitionRenderer.bindTexture(bannerTexture.textureId);
        Graphics.transitionRenderer.draw(leftPos, topPos, realDimen, realDimen, opacity);
        Graphics.transitionRenderer.disableAttributes();
    }
}
