/*
 * Renders a race frame in 3D with OpenGL ES 2.0, keeping its programs, camera, light and shadow
 * map in static fields shared between calls. setUp must run on surface creation, because draw
 * returns early while model is null. Each frame, draw picks the light set from views.count,
 * renders the shadow map into its own framebuffer if needed, then draws the backdrop, the road and
 * the cars into the screen. drawCars serves both passes, switched by its part argument. The shadow
 * map is created lazily, and releaseShadowMap resets textureId to 0 so the next shadow pass
 * creates it again.
 */
package works.neko.nightriders1b;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import unnamed.CameraState;
import unnamed.GameSettings;
import unnamed.Graphics;
import unnamed.LevelConfig;
import unnamed.LightState;
import unnamed.Mesh;
import unnamed.ModelShader;
import unnamed.RenderState;
import unnamed.RoadMesh;
import unnamed.TransitionRenderer;
import unnamed.ViewSet;

/**
 * The race's 3D pass: with a shadow light (views.count > 0) first the shadow map, then backdrop
 * layers and stars, the road, then the car, its wheels, the driver and the traffic. The HUD is
 * drawn afterwards by the caller.
 */
public final class RaceRenderer {
    public static ModelShader model;
    public static ModelShader road;
    /**
     * Uniform locations in the road program: the sampler for the previous segment's texture and
     * the scroll offset, both set per frame in drawRoad.
     */
    public static int roadSecondSamplerHandle;
    public static int roadFromYHandle;
    public static final CameraState view = new CameraState();
    public static final LightState light = new LightState();
    /**
     * One pose reused for every traffic car, overwritten by updateTransforms before each draw.
     */
    public static final RenderState trafficPose = new RenderState();
    public static final float[] roadMatrix = new float[16];
    /**
     * The shadow light: views.cameras[0]'s view, an orthographic projection and the shadow map
     * (textureId, 0 until the first shadow pass). It is view.lightViews[0] while views.count > 0, so
     * ModelShader binds the map and sets light_mvp_matrix_1 and Mesh.draw part 1 draws into it.
     */
    public static final CameraState lightView = new CameraState();
    /**
     * Prebuilt arrays, so draw can switch view.lightViews each frame without allocating.
     */
    public static final CameraState[] lightParts = {lightView};
    public static final CameraState[] noParts = new CameraState[0];
    /** The shadow map's framebuffer and depth renderbuffer. */
    public static final int[] shadowBuffers = new int[2];
    /**
     * Width and height of both the colour texture and the depth renderbuffer. ES 2.0 needs
     * framebuffer attachments of equal size, so both use this one value.
     */
    public static final int SHADOW_SIZE = 1024;
    public static int depthProgram;

    /**
     * Compiles the MODEL and ROAD programs and the shadow map's depth program; call when the
     * surface is created. One light when shadows are on: ShaderSources compiles with 0 or 1 only.
     */
    public static void setUp(Context context) {
        // Any shadowsEnabled value above 0 gives one light, and 0 or less gives none.
        int lights = GameSettings.shadowsEnabled > 0 ? 1 : 0;
        String vertex = ShaderSources.buildVertexShader();
        // Both programs share the vertex shader and differ only in the fragment shader variant.
        model = new ModelShader(Graphics.buildProgram(vertex, ShaderSources.buildFragmentShader(lights, SHADER.MODEL)));
        road = new ModelShader(Graphics.buildProgram(vertex, ShaderSources.buildFragmentShader(lights, SHADER.ROAD)));
        roadSecondSamplerHandle = GLES20.glGetUniformLocation(road.program, "sampler_texture_2");
        roadFromYHandle = GLES20.glGetUniformLocation(road.program, "from_y");
        releaseShadowMap();
        depthProgram = Graphics.buildProgram(ShaderSources.DEPTH_VERTEX, ShaderSources.DEPTH_FRAGMENT);
        // The shared Graphics.attributes gets the depth program's handles, used by the shadow
        // pass.
        Graphics.attributes.positionHandle = GLES20.glGetAttribLocation(depthProgram, "vertex_position");
        Graphics.attributes.mvpHandle = GLES20.glGetUniformLocation(depthProgram, "modelviewprojection_matrix");
        // 4 units each side of the light's axis, from 20 behind it to 20 in front, so that z / w
        // runs from 0 to 1 in front of the light, the range the RGBA pack holds.
        Matrix.orthoM(lightView.projectionMatrix, 0, -4.0f, 4.0f, -4.0f, 4.0f, -20.0f, 20.0f);
        // High above and behind the eye, so the light acts as a direction.
        light.x = 20.0f;
        light.y = 100.0f;
        light.z = 60.0f;
    }

    /** Draws one race frame; nothing until the first segment is current. */
    public static void draw(Context context, RaceController race, ViewSet views) {
        Scenery bg = race.background;
        LevelConfig segment = bg.currentSegment;
        // Draws nothing before setUp has run or while no segment is current.
        if (model == null || segment == null) {
            return;
        }
        // Set every frame, so turning shadows off (views.count 0) stops the shaders sampling the
        // light's map.
        view.lightViews = views.count > 0 ? lightParts : noParts;
        if (views.count > 0) {
            // drawShadowMap restores framebuffer 0 and the screen viewport before returning, so
            // the backdrop below goes to the screen.
            drawShadowMap(race, segment, views);
        }
        bg.drawSlice(race.curveScroll, race.pitch, 0, 1);
        // The stars are drawn between the two backdrop calls, so whatever the second call draws
        // lies over them.
        drawStars(bg, race.curveScroll);
        bg.drawSlice(race.curveScroll, race.pitch, 1, 4);

        // Rebuilt every frame, so a change in GameSettings.aspectRatio takes effect at once.
        Matrix.perspectiveM(view.projectionMatrix, 0, 45.0f, GameSettings.aspectRatio, 0.1f, 200.0f);
        System.arraycopy(race.camera.viewMatrix, 0, view.viewMatrix, 0, 16);
        // Depth testing is on only for the road and the cars. It is turned off at the end, so the
        // caller's HUD is not depth-tested.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        drawRoad(bg, segment);

        model.use();
        // Graphics.shader is kept in step with the program in use, as drawRoad does for road.
        Graphics.shader = model;
        drawCars(0, race, segment);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    }

    /**
     * The car, its wheels, the driver and the traffic: part 0 lit into view, part 1 only their
     * depth from the light (view.lightViews[0]), without the driver, who sits inside the car.
     */
    static void drawCars(int part, RaceController race, LevelConfig segment) {
        race.carMesh.draw(part, view, light, 1, segment, race.carPose);
        race.frontWheelsMesh.draw(part, view, light, 1, segment, race.frontWheelsPose);
        race.rearWheelsMesh.draw(part, view, light, 1, segment, race.rearWheelsPose);
        // Also skipped while the driver has no skins.
        if (part == 0 && race.driverModel.skins.count > 0) {
            race.driverModel.draw(view, light, 1, segment);
        }
        Mesh cars = race.trafficCars;
        if (cars.loaded) {
            // Re-initialised only when the bone count differs, which happens on first use or after
            // the traffic mesh changes.
            if (trafficPose.boneStates.size() != cars.nodeCount) {
                trafficPose.init(cars.nodeCount);
            }
            unnamed.Traffic traffic = race.traffic;
            for (int i = 0; i < traffic.count; i++) {
                if (traffic.visible[i]) {
                    // Frame 31 is the straight pose.
                    cars.updateTransforms(traffic.x[i], traffic.y[i], traffic.z[i], 31.0f, trafficPose);
                    cars.draw(part, view, light, 1, segment, trafficPose);
                }
            }
        }
    }

    /**
     * Draws the cars' packed depth from views.cameras[0] into the shadow map (white, the farthest
     * depth, where nothing is), making the map, its framebuffer and depth buffer on first use.
     */
    static void drawShadowMap(RaceController race, LevelConfig segment, ViewSet views) {
        // textureId 0 means no map exists. It starts at 0 and releaseShadowMap sets it back to 0.
        if (lightView.textureId == 0) {
            // The texture name comes from the shared counter, not from glGenTextures.
            lightView.textureId = GameSettings.nextTextureId++;
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lightView.textureId);
            // Nearest: packed depths must not be blended.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // Storage is allocated with no data. The first shadow pass clears it before anything
            // reads it.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, SHADOW_SIZE, SHADOW_SIZE, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glGenFramebuffers(1, shadowBuffers, 0);
            GLES20.glGenRenderbuffers(1, shadowBuffers, 1);
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, shadowBuffers[1]);
            GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, SHADOW_SIZE, SHADOW_SIZE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, shadowBuffers[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, lightView.textureId, 0);
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, shadowBuffers[1]);
        }
        // The light's view follows cameras[0] every frame, while its projection stays the one
        // fixed in setUp.
        System.arraycopy(views.cameras[0].viewMatrix, 0, lightView.viewMatrix, 0, 16);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, shadowBuffers[0]);
        GLES20.glViewport(0, 0, SHADOW_SIZE, SHADOW_SIZE);
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Blending off, so each packed depth is written unchanged rather than mixed with the clear
        // colour.
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glUseProgram(depthProgram);
        drawCars(1, race, segment);
        // Back to the default framebuffer and the full screen for the rest of the frame.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, GameSettings.screenWidth, GameSettings.screenHeight);
    }

    /**
     * Deletes the shadow map and its buffers (at the race's END, and before the programs are
     * rebuilt); the next shadow pass makes them again under a new texture name.
     */
    public static void releaseShadowMap() {
        // Deletes only if the name is still a texture in the current context. textureId becomes 0
        // either way, so the map is made again.
        if (lightView.textureId > 0 && GLES20.glIsTexture(lightView.textureId)) {
            GLES20.glDeleteTextures(1, new int[] {lightView.textureId}, 0);
            GLES20.glDeleteFramebuffers(1, shadowBuffers, 0);
            GLES20.glDeleteRenderbuffers(1, shadowBuffers, 1);
        }
        lightView.textureId = 0;
    }

    /**
     * Three strips of the road mesh side by side: the centre texture between the left and right
     * side textures. Each blends the new segment's texture (weight: the backdrop fade) with the
     * previous one's, scrolled along v by Scenery.scroll.
     */
    static void drawRoad(Scenery bg, LevelConfig segment) {
        // On the first segment there is no previous one, so both samplers get the same texture and
        // the blend shows no change.
        LevelConfig previous = bg.previousSegment != null ? bg.previousSegment : segment;
        RoadMesh mesh = Graphics.roadMesh;
        road.use();
        Graphics.shader = road;
        road.setLighting(light, segment);
        GLES20.glUniform1f(roadFromYHandle, bg.scroll);
        GLES20.glUniform1f(road.opacityHandle, bg.fader.alpha);
        road.bindGeometry(192, mesh.vertexBuffer, mesh.uvBuffer, mesh.normalBuffer);
        // strip -1, 0 and 1 select the left, centre and right textures and also give each strip's
        // x offset in roadMatrix.
        for (int strip = -1; strip <= 1; strip++) {
            TextureLoader[] set = strip < 0 ? bg.roadLeftTextures : strip > 0 ? bg.roadRightTextures : bg.roadCenterTextures;
            int now = strip < 0 ? segment.roadLeftImage : strip > 0 ? segment.roadRightImage : segment.roadCenterImage;
            int before = strip < 0 ? previous.roadLeftImage : strip > 0 ? previous.roadRightImage : previous.roadCenterImage;
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            // The previous texture goes on unit 2, which the sampler_texture_2 uniform is pointed
            // at. road.bindTexture supplies the current one.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, set[before].textureId);
            GLES20.glUniform1i(roadSecondSamplerHandle, 2);
            road.bindTexture(set[now].textureId, view);
            Matrix.setIdentityM(roadMatrix, 0);
            // Shifts the mesh one unit per strip: left at x = -1, centre at 0, right at 1.
            Matrix.translateM(roadMatrix, 0, strip, 0.0f, 0.0f);
            road.bindMatrix(roadMatrix, view);
        }
        // The three attributes enabled by bindGeometry are disabled once, after all three strips.
        GLES20.glDisableVertexAttribArray(road.positionHandle);
        GLES20.glDisableVertexAttribArray(road.texCoordHandle);
        GLES20.glDisableVertexAttribArray(road.normalHandle);
    }

    /**
     * The stars over the sky (upper half), blended additively with their own brightness. Their x
     * (spread over six view widths) wraps as the bends scroll the backdrop.
     */
    static void drawStars(Scenery bg, float curveScroll) {
        float w = GameSettings.renderWidth;
        float h = GameSettings.renderHeight;
        // Stars are at least 2 pixels wide. For example, a height of 720 gives 7.2.
        float size = Math.max(2.0f, h / 100.0f);
        TransitionRenderer renderer = Graphics.transitionRenderer;
        renderer.setUpProgram(2);
        renderer.bindTexture(bg.starTexture.textureId);
        for (int i = 0; i < 32; i++) {
            // For w = 1000, starX = 500 and curveScroll = 0.5: 500 + 3000 - 500 = 3000, and 3000 %
            // 6000 = 3000. Java's % keeps the sign of a negative sum, so the next step wraps it
            // into 0 to 6w.
            float x = (bg.starX[i] + w * 3.0f - curveScroll * w) % (w * 6.0f);
            if (x < 0.0f) {
                x += w * 6.0f;
            }
            // Subtracting 2.5w moves x into -2.5w to 3.5w. For example, x = 3000 with w = 1000
            // draws at 500. For y, starY = 0 and h = 1000 give (0 + 600) * 0.5 = 300.
            renderer.draw(x - w * 2.5f, (bg.starY[i] + h * 0.6f) * 0.5f, size, size, bg.starAlpha[i]);
        }
        renderer.disableAttributes();
    }
}
