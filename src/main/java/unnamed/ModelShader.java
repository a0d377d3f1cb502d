/*
 * Wraps one linked 3D program: the constructor looks up every attribute and uniform location once,
 * and the methods set them for a draw. A draw runs use, then setLighting, bindGeometry and
 * bindTexture, and finally bindMatrix, which issues glDrawArrays with the vertex count that
 * bindGeometry stored. Names a program lacks get location -1, and GL ignores uniform calls at -1,
 * so the MODEL and ROAD programs can share this class. modelView and matrix are scratch arrays
 * that every draw reuses.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

/**
 * Handles of one linked MODEL or ROAD program (ShaderSources), named after its uniforms:
 * fogDistance fog_mul, fogColor fog_color, minDiffuse min_diff, maxDiffuse max_diff, maxSpecular
 * spec_max, diffuseColor diff_color, shininess spec_shine, specularColor spec_color.
 */
public final class ModelShader {
    public final int program;
    public final int positionHandle, texCoordHandle, normalHandle;
    public final int alphaHandle, opacityHandle, fogDistanceHandle, fogColorHandle, minDiffuseHandle, maxDiffuseHandle;
    public final int maxSpecularHandle, diffuseColorHandle, shininessHandle, specularColorHandle;
    public final int lightHandle, lightMatrixHandle, viewMatrixHandle, modelViewHandle, mvpHandle;
    public final int samplerHandle, shadowSamplerHandle;
    /**
     * Set by bindGeometry and read by bindMatrix; it counts vertices, not floats.
     */
    public int vertexCount;
    private final float[] modelView = new float[16];
    private final float[] matrix = new float[16];

    /**
     * Must run with a current GL context after the program is linked, because the lookups query
     * the linked program.
     */
    public ModelShader(int program) {
        this.program = program;
        positionHandle = GLES20.glGetAttribLocation(program, "vertex_position");
        texCoordHandle = GLES20.glGetAttribLocation(program, "texture_coordinate");
        normalHandle = GLES20.glGetAttribLocation(program, "normal");
        alphaHandle = GLES20.glGetUniformLocation(program, "alpha");
        opacityHandle = GLES20.glGetUniformLocation(program, "opacity");
        fogDistanceHandle = GLES20.glGetUniformLocation(program, "fog_mul");
        fogColorHandle = GLES20.glGetUniformLocation(program, "fog_color");
        minDiffuseHandle = GLES20.glGetUniformLocation(program, "min_diff");
        maxDiffuseHandle = GLES20.glGetUniformLocation(program, "max_diff");
        maxSpecularHandle = GLES20.glGetUniformLocation(program, "spec_max");
        diffuseColorHandle = GLES20.glGetUniformLocation(program, "diff_color");
        shininessHandle = GLES20.glGetUniformLocation(program, "spec_shine");
        specularColorHandle = GLES20.glGetUniformLocation(program, "spec_color");
        lightHandle = GLES20.glGetUniformLocation(program, "in_light_1");
        lightMatrixHandle = GLES20.glGetUniformLocation(program, "light_mvp_matrix_1");
        viewMatrixHandle = GLES20.glGetUniformLocation(program, "view_matrix");
        modelViewHandle = GLES20.glGetUniformLocation(program, "modelview_matrix");
        mvpHandle = GLES20.glGetUniformLocation(program, "modelviewprojection_matrix");
        samplerHandle = GLES20.glGetUniformLocation(program, "sampler_texture_1");
        shadowSamplerHandle = GLES20.glGetUniformLocation(program, "sampler_texture_shadow_1");
    }

    /** Makes this program current; the other calls set its uniforms. */
    public final void use() {
        GLES20.glUseProgram(program);
    }

    public final void setLight(LightState light) {
        // Uploaded as given in world coordinates; no view transform is applied here.
        GLES20.glUniform3f(lightHandle, light.x, light.y, light.z);
    }

    /**
     * Mesh.draw's lighting and fog, with alpha 1, from the segment's theme values, each set on the
     * uniform of the same name.
     */
    public final void setLighting(LightState light, LevelConfig config) {
        setLight(light);
        GLES20.glUniform1f(alphaHandle, 1.0f);
        // Uniform calls apply to the program currently in use, so use must come first or these
        // values land on another program.
        GLES20.glUniform1f(fogDistanceHandle, config.fogDistance);
        GLES20.glUniform3f(fogColorHandle, config.fogRed, config.fogGreen, config.fogBlue);
        GLES20.glUniform1f(minDiffuseHandle, config.minDiffuse);
        GLES20.glUniform1f(maxDiffuseHandle, config.maxDiffuse);
        GLES20.glUniform1f(maxSpecularHandle, config.maxSpecular);
        GLES20.glUniform3f(diffuseColorHandle, config.diffuseRed, config.diffuseGreen, config.diffuseBlue);
        GLES20.glUniform1f(shininessHandle, config.shininess);
        GLES20.glUniform3f(specularColorHandle, config.specularRed, config.specularGreen, config.specularBlue);
    }

    /** Points the attributes at the buffers (3 floats a position and normal, 2 a uv). */
    public final void bindGeometry(int vertexCount, FloatBuffer positions, FloatBuffer uvs, FloatBuffer normals) {
        this.vertexCount = vertexCount;
        // Strides of 12 and 8 bytes are the sizes of 3 and 2 floats, meaning tightly packed
        // arrays. The buffers are client memory, so no array buffer object may be bound when these
        // pointers are set.
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 12, positions);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, uvs);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT, false, 12, normals);
        GLES20.glEnableVertexAttribArray(normalHandle);
    }

    /** Texture unit 0 takes the skin; unit 1 the first light's shadow map, if the camera has one. */
    public final void bindTexture(int textureId, CameraState camera) {
        // The sampler uniform receives the texture unit index (0), not the texture id.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(samplerHandle, 0);
        if (camera.lightViews.length > 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, camera.lightViews[0].textureId);
            GLES20.glUniform1i(shadowSamplerHandle, 1);
            // Switching back to unit 0 makes later texture binds land on the skin unit again.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
    }

    /** Sets the matrices for a model placed by world and draws the bound geometry. */
    public final void bindMatrix(float[] world, CameraState camera) {
        // modelView = view × world and matrix = projection × modelView, so a point p is
        // transformed as P·V·W·p.
        Matrix.multiplyMM(modelView, 0, camera.viewMatrix, 0, world, 0);
        Matrix.multiplyMM(matrix, 0, camera.projectionMatrix, 0, modelView, 0);
        GLES20.glUniformMatrix4fv(viewMatrixHandle, 1, false, camera.viewMatrix, 0);
        GLES20.glUniformMatrix4fv(modelViewHandle, 1, false, modelView, 0);
        GLES20.glUniformMatrix4fv(mvpHandle, 1, false, matrix, 0);
        // Only the first light view is used. With no light views, light_mvp_matrix_1 keeps
        // whatever value it was last given on this program.
        if (camera.lightViews.length > 0) {
            CameraState light = camera.lightViews[0];
            // modelView and matrix are reused as scratch only after their values were uploaded
            // above, which is why this block comes after those three uploads.
            Matrix.multiplyMM(modelView, 0, light.viewMatrix, 0, world, 0);
            Matrix.multiplyMM(matrix, 0, light.projectionMatrix, 0, modelView, 0);
            GLES20.glUniformMatrix4fv(lightMatrixHandle, 1, false, matrix, 0);
        }
        // Draws vertexCount vertices from the start of the arrays that bindGeometry bound.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
    }
}
