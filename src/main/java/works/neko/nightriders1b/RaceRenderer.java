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

/**
 * The race's 3D pass: backdrop layers and stars, the road, then the car, its wheels, the driver
 * and the traffic. The HUD is drawn afterwards by the caller.
 */
public final class RaceRenderer {
    public static ModelShader model;
    public static ModelShader road;
    public static int roadSecondSamplerHandle;
    public static int roadFromYHandle;
    public static final CameraState view = new CameraState();
    public static final LightState light = new LightState();
    public static final RenderState trafficPose = new RenderState();
    public static final float[] roadMatrix = new float[16];

    /**
     * Compiles the MODEL and ROAD programs; call when the surface is created. One light when
     * shadows are on: ShaderSources compiles with 0 or 1 only.
     */
    public static void setUp(Context context) {
        int lights = GameSettings.shadowsEnabled > 0 ? 1 : 0;
        String vertex = ShaderSources.buildVertexShader();
        model = new ModelShader(Graphics.buildProgram(vertex, ShaderSources.buildFragmentShader(lights, SHADER.MODEL)));
        road = new ModelShader(Graphics.buildProgram(vertex, ShaderSources.buildFragmentShader(lights, SHADER.ROAD)));
        roadSecondSamplerHandle = GLES20.glGetUniformLocation(road.program, "sampler_texture_2");
        roadFromYHandle = GLES20.glGetUniformLocation(road.program, "from_y");
        // High above and behind the eye, so the light acts as a direction.
        light.x = 20.0f;
        light.y = 100.0f;
        light.z = 60.0f;
    }

    /** Draws one race frame; nothing until the first segment is current. */
    public static void draw(Context context, RaceController race) {
        Scenery bg = race.background;
        LevelConfig segment = bg.currentTexture;
        if (model == null || segment == null) {
            return;
        }
        bg.drawSlice(race.curveScroll, race.pitch, 0, 1);
        drawStars(bg, race.curveScroll);
        bg.drawSlice(race.curveScroll, race.pitch, 1, 4);

        Matrix.perspectiveM(view.projectionMatrix, 0, 45.0f, GameSettings.aspectRatio, 0.1f, 200.0f);
        System.arraycopy(race.camera.viewMatrix, 0, view.viewMatrix, 0, 16);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        drawRoad(bg, segment);

        model.use();
        Graphics.shader = model;
        race.rivalCarA.draw(0, view, light, 1, segment, race.rivalPosesA);
        race.rivalCarB.draw(0, view, light, 1, segment, race.rivalPosesB);
        race.rivalCarC.draw(0, view, light, 1, segment, race.rivalPosesC);
        if (race.sceneModel.skeleton.count > 0) {
            race.sceneModel.draw(view, light, 1, segment);
        }
        Mesh cars = race.trafficCars;
        if (cars.loaded) {
            if (trafficPose.boneStates.size() != cars.nodeCount) {
                trafficPose.init(cars.nodeCount);
            }
            unnamed.Traffic traffic = race.traffic;
            for (int i = 0; i < traffic.count; i++) {
                if (traffic.visible[i]) {
                    // Frame 31 is the straight pose.
                    cars.updateTransforms(traffic.x[i], traffic.y[i], traffic.z[i], 31.0f, trafficPose);
                    cars.draw(0, view, light, 1, segment, trafficPose);
                }
            }
        }
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    }

    /**
     * Three strips of the road mesh side by side: the centre texture between the left and right
     * side textures. Each blends the new segment's texture (weight: the backdrop fade) with the
     * previous one's, scrolled along v by Scenery.scroll.
     */
    static void drawRoad(Scenery bg, LevelConfig segment) {
        LevelConfig previous = bg.previousTexture != null ? bg.previousTexture : segment;
        RoadMesh mesh = Graphics.roadMesh;
        road.use();
        Graphics.shader = road;
        road.setLighting(light, segment);
        GLES20.glUniform1f(roadFromYHandle, bg.scroll);
        GLES20.glUniform1f(road.opacityHandle, bg.fader.alpha);
        road.bindGeometry(192, mesh.vertexBuffer, mesh.uvBuffer, mesh.normalBuffer);
        for (int strip = -1; strip <= 1; strip++) {
            TextureLoader[] set = strip < 0 ? bg.texturesB : strip > 0 ? bg.texturesC : bg.texturesA;
            int now = strip < 0 ? segment.columns : strip > 0 ? segment.lives : segment.rows;
            int before = strip < 0 ? previous.columns : strip > 0 ? previous.lives : previous.rows;
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, set[before].textureId);
            GLES20.glUniform1i(roadSecondSamplerHandle, 2);
            road.bindTexture(set[now].textureId, view);
            Matrix.setIdentityM(roadMatrix, 0);
            Matrix.translateM(roadMatrix, 0, strip, 0.0f, 0.0f);
            road.bindMatrix(roadMatrix, view);
        }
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
        float size = Math.max(2.0f, h / 100.0f);
        TransitionRenderer renderer = Graphics.transitionRenderer;
        renderer.setUpProgram(2);
        renderer.bindTexture(bg.pointA.textureId);
        for (int i = 0; i < 32; i++) {
            float x = (bg.starX[i] + w * 3.0f - curveScroll * w) % (w * 6.0f);
            if (x < 0.0f) {
                x += w * 6.0f;
            }
            renderer.draw(x - w * 2.5f, (bg.starY[i] + h * 0.6f) * 0.5f, size, size, bg.starAlpha[i]);
        }
        renderer.disableAttributes();
    }
}
