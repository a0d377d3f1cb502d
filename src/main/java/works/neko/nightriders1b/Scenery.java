/*
 * Animates and draws the race backdrop. update moves the scroll and offset forward and switches to
 * the LevelConfig that trackLoader.eventAt returns whenever its title changes, fading in from the
 * previous one with the Fader. It also cycles 32 star alphas and rewrites Graphics.roadMesh from
 * 32 track samples. drawSlice draws backdrop layers from the texture table and lays the previous
 * segment's first layer over them until the fade ends. drawSlice draws nothing until update has
 * set currentSegment.
 */
package works.neko.nightriders1b;

import java.nio.Buffer;

import unnamed.GameSettings;
import unnamed.Graphics;
import unnamed.LevelConfig;

public final class Scenery {
    public float scroll;
    public String textureKey;
    public TextureLoader[] roadCenterTextures;
    public TextureLoader[] roadLeftTextures;
    public TextureLoader[] roadRightTextures;
    public LevelConfig currentSegment;
    public TextureLoader starTexture;
    public TextureLoader pointB;
    public int loadedCount;
    public int requiredCount;
    public float[] starX;
    public float[] starY;
    public float[] starAlpha;
    public float[] starSpeed;
    public boolean[] starFading;
    public float offset;
    public LevelConfig previousSegment;
    public Fader fader;
    public TextureLoader[][] textures;

    /** Texture slots for every image set of GameSettings.carNames (4 backdrop layers each) and 32 stars. */
    public Scenery() {
        int images = GameSettings.carNames.length;
        this.textureKey = "";
        this.fader = new Fader();
        this.roadCenterTextures = new TextureLoader[images];
        this.roadLeftTextures = new TextureLoader[images];
        this.roadRightTextures = new TextureLoader[images];
        this.textures = new TextureLoader[images][4];
        for (int i = 0; i < images; i++) {
            this.roadCenterTextures[i] = new TextureLoader();
            this.roadLeftTextures[i] = new TextureLoader();
            this.roadRightTextures[i] = new TextureLoader();
            for (int layer = 0; layer < 4; layer++) {
                this.textures[i][layer] = new TextureLoader();
            }
        }
        this.starTexture = new TextureLoader();
        this.pointB = new TextureLoader();
        this.starX = new float[32];
        this.starY = new float[32];
        this.starAlpha = new float[32];
        this.starSpeed = new float[32];
        this.starFading = new boolean[32];
    }

    /**
     * Both bounds are inclusive: randomRange(0, 3) returns 0, 1, 2 or 3.
     */
    public static int randomRange(int min, int max) {
        return GameSettings.random.nextInt((max + 1) - min) + min;
    }

    /**
     * Draws slices from through to - 1. The texture set is layer0Image for slice 0, layer1Image for
     * 1, layer2Image for 2, layer3Image for 3, and 0 beyond that.
     */
    public final void drawSlice(float curveScroll, float pitch, int from, int to) {
        int image;
        if (this.currentSegment == null) {
            return;
        }
        // The float cast avoids integer division: 1920 by 1080 gives an aspect of 1.78 and a
        // scaleU of 0.89, instead of 1 and 0.5.
        float aspect = ((float) GameSettings.renderWidth) / GameSettings.renderHeight;
        float scaleU = aspect * 0.5f;
        int layer0Image = this.currentSegment.layer0Image;
        int layer1Image = this.currentSegment.layer1Image;
        int layer2Image = this.currentSegment.layer2Image;
        int layer3Image = this.currentSegment.layer3Image;
        int slice = from;
        // Slices are drawn in increasing order, each with its own program setup and attribute
        // teardown.
        while (slice < to) {
            // For example, curveScroll 0.2 at slice 2 gives 0.2 * 0.5 * 2 + 0.2 = 0.4.
            float uvOffset = (curveScroll * 0.5f * slice) + curveScroll;
            // The result is clamped to 0 to 0.5. Pitch 0.1 at slice 0 gives 1.25 * 0.1 + 0.25 =
            // 0.375.
            float pos_y = (1.25f * pitch * (slice + 1)) + 0.25f;
            if (pos_y > 0.5f) {
                pos_y = 0.5f;
            }
            if (pos_y < 0.0f) {
                pos_y = 0.0f;
            }
            if (slice == 0) {
                image = layer0Image;
            } else if (slice == 1) {
                image = layer1Image;
            } else if (slice == 2) {
                image = layer2Image;
            } else if (slice == 3) {
                image = layer3Image;
            } else {
                image = 0;
            }

            Graphics.transitionRenderer.setUpProgram(1);
            // textures needs a row for every image value and a column for every slice drawn.
            Graphics.transitionRenderer.bindTexture(this.textures[image][slice].textureId);
            // Each layer is drawn full screen at opacity 1, shifted sideways by the slice's
            // uvOffset plus the time-driven offset.
            Graphics.transitionRenderer.drawQuad(0.0f, 0.0f, GameSettings.renderWidth, GameSettings.renderHeight, 1.0f, uvOffset + this.offset, pos_y, scaleU, 0.5f);
            Graphics.transitionRenderer.disableAttributes();
            slice++;
        }
        // Blend out the previous backdrop while the new one fades in
        if (from == 0 && this.fader.alpha < 1.0f && this.previousSegment != null) {
            int previousImage = this.previousSegment.layer0Image;
            // Uses the slice-0 formula, pitch times 1 plus 0.25, so it lines up with the new first
            // layer.
            float previousPosY = (1.25f * pitch) + 0.25f;
            if (previousPosY > 0.5f) {
                previousPosY = 0.5f;
            }
            if (previousPosY < 0.0f) {
                previousPosY = 0.0f;
            }
            Graphics.transitionRenderer.setUpProgram(1);
            Graphics.transitionRenderer.bindTexture(this.textures[previousImage][0].textureId);
            // The old backdrop is drawn on top at the remaining opacity: at a fader.alpha of 0.3
            // it is drawn at 0.7, and it is gone once alpha reaches 1.
            Graphics.transitionRenderer.drawQuad(0.0f, 0.0f, GameSettings.renderWidth, GameSettings.renderHeight, 1.0f - this.fader.alpha, curveScroll + this.offset, previousPosY, scaleU, 0.5f);
            Graphics.transitionRenderer.disableAttributes();
        }
    }

    public final void update(long elapsed, float position, float scrollDelta, TrackLoader trackLoader) {
        // scroll wraps only downward: 0.9 plus 0.3 becomes 0.2, while a negative total stays as it
        // is.
        this.scroll += scrollDelta;
        while (this.scroll > 1.0f) {
            this.scroll -= 1.0f;
        }
        // The fader moves forward before any new segment starts, so a fade begun this frame first
        // advances on the next update.
        this.fader.update(elapsed);
        LevelConfig event = trackLoader.eventAt(position);
        if (event != null && !this.textureKey.equals(event.title)) {
            // On the first segment, previousSegment is set to the same event, so the fade blends
            // an image with itself.
            if (this.currentSegment == null) {
                this.previousSegment = event;
            } else {
                this.previousSegment = this.currentSegment;
            }
            this.currentSegment = event;
            this.textureKey = this.currentSegment.title;
            // A one-second fade-in with no delay; start resets alpha to 0, which puts the previous
            // backdrop at full opacity.
            this.fader.start(FADE.IN, 1.0f, 0.0f);
        }
        // Each star raises its alpha by starSpeed per call until it reaches 1, then lowers it
        // until 0, then reappears hidden at a new position. The step is per call and does not
        // scale with elapsed.
        for (int i = 0; i < 32; i++) {
            if (this.starFading[i]) {
                this.starAlpha[i] -= this.starSpeed[i];
                if (this.starAlpha[i] <= 0.0f) {
                    // With a renderWidth of 1000, x lands between -3000 and 3000; y spans -0.6 to
                    // 0.4 of renderHeight.
                    this.starX[i] = randomRange(0, GameSettings.renderWidth) * 6.0f - GameSettings.renderWidth * 3.0f;
                    this.starY[i] = randomRange(0, GameSettings.renderHeight) - GameSettings.renderHeight * 0.6f;
                    this.starAlpha[i] = 0.0f;
                    this.starFading[i] = false;
                }
            } else {
                this.starAlpha[i] += this.starSpeed[i];
                if (this.starAlpha[i] >= 1.0f) {
                    this.starAlpha[i] = 1.0f;
                    this.starFading[i] = true;
                }
            }
        }
        // A 16.67 ms frame adds 0.0001, about 0.006 for each second of play.
        this.offset += elapsed * 0.0001f / 16.6666f;
        // Segments are written back to front, six vertices of three floats each
        for (int segment = 0; segment < 32; segment++) {
            // The xSamples, ySamples, xSlopes and ySlopes arrays of trackLoader each need at least
            // 32 entries.
            float[] vertices = Graphics.roadMesh.vertices;
            // Segment 0 fills the last slot at 31 * 18 = 558, so the mesh needs 576 floats.
            // Vertices 1 to 3 add the slopes. z at base + 2 and similar is left untouched.
            int base = (31 - segment) * 18;
            // Vertices 0, 4 and 5 sit at the sample, and vertices 1 to 3 sit at the sample plus
            // the slope, one unit across. An xSample of 2 and an xSlope of 0.1 give x values 2.5,
            // 2.6, 1.6, 1.6, 1.5 and 2.5.
            vertices[base] = trackLoader.xSamples[segment] + 0.5f;
            vertices[base + 12] = trackLoader.xSamples[segment] - 0.5f;
            vertices[base + 15] = trackLoader.xSamples[segment] + 0.5f;
            vertices[base + 3] = trackLoader.xSamples[segment] + 0.5f + trackLoader.xSlopes[segment];
            vertices[base + 6] = trackLoader.xSamples[segment] - 0.5f + trackLoader.xSlopes[segment];
            vertices[base + 9] = trackLoader.xSamples[segment] - 0.5f + trackLoader.xSlopes[segment];
            vertices[base + 1] = trackLoader.ySamples[segment] + 0.0f;
            vertices[base + 13] = trackLoader.ySamples[segment] + 0.0f;
            vertices[base + 16] = trackLoader.ySamples[segment] + 0.0f;
            vertices[base + 4] = trackLoader.ySamples[segment] + 0.0f + trackLoader.ySlopes[segment];
            vertices[base + 7] = trackLoader.ySamples[segment] + 0.0f + trackLoader.ySlopes[segment];
            vertices[base + 10] = trackLoader.ySamples[segment] + 0.0f + trackLoader.ySlopes[segment];
        }
        ((Buffer) Graphics.roadMesh.vertexBuffer).clear();
        Graphics.roadMesh.vertexBuffer.put(Graphics.roadMesh.vertices);
        ((Buffer) Graphics.roadMesh.vertexBuffer).position(0);
    }

}
