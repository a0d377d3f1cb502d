package unnamed;

import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * Draws one textured quad whose texture lookup is shifted by trans_u/trans_v and scaled by
 * ratio_u/ratio_v in the shader. setUpProgram must run first, because it looks up every location
 * used here.
 */
public final class TransitionRenderer extends GlDrawable {

    // Shader transition variables
    public int samplerLocation, transULocation, transVLocation, ratioULocation, ratioVLocation;
    public int textureCoordinateLocation;

    /**
     * Zero offset and ratio 1 on both axes, so the texture is sampled without any shift or
     * scaling.
     */
    public final void draw(float x, float y, float width, float height, float opacity) {
        drawQuad(x, y, width, height, opacity, 0f, 0f, 1f, 1f);
    }
    
    public final void drawQuad(float x, float y, float width, float height, float opacity, float transU, float transV, float ratioU, float ratioV) {
        // Below 0.01 opacity nothing is drawn and no uniforms are uploaded, so the previous values
        // stay in the program.
        if (opacity < 0.01f) return;
        
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.setIdentityM(mvpMatrix, 0);
  
        // The translation targets the quad's centre (x + width/2, y + height/2), offset by the
        // drawable's positionX/positionY, and the scale is applied about that centre.
        Matrix.translateM(modelMatrix, 0, x + positionX + width / 2f, y + positionY + height / 2f, 0f);
        Matrix.scaleM(modelMatrix, 0, width, height, 1);

        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelMatrix, 0);

        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, mvpMatrix, 0);
        
        GLES20.glUniform1f(opacityLocation, opacity);
        
        // Wrap the texture offsets back into the range [-1, 1]
        transU = transU > 1 ? transU - 1 : (transU < -1 ? transU + 1 : transU);
        GLES20.glUniform1f(transULocation, transU);

        transV = transV > 1 ? transV - 1 : (transV < -1 ? transV + 1 : transV);
        GLES20.glUniform1f(transVLocation, transV);
        
        GLES20.glUniform1f(ratioULocation, ratioU);
        GLES20.glUniform1f(ratioVLocation, ratioV);
        
        // The index buffer must hold unsigned shorts, and indices.length sets how many are read.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
    }
    
    
    /**
     * Blend mode 2 is additive (src alpha, one), mode 1 is standard alpha blending, and any other
     * value disables blending.
     */
    public final void setUpProgram(int blendMode) {
        GLES20.glUseProgram(programHandle);

        vertexPositionLocation = GLES20.glGetAttribLocation(programHandle, "vertex_position");
        GLES20.glEnableVertexAttribArray(vertexPositionLocation);
        GLES20.glVertexAttribPointer(vertexPositionLocation, 3, GLES20.GL_FLOAT, false, 3 * 4, vertexBuffer);

        samplerLocation = GLES20.glGetUniformLocation(programHandle, "sampler_texture_1");

        textureCoordinateLocation = GLES20.glGetAttribLocation(programHandle, "texture_coordinate");
        GLES20.glVertexAttribPointer(textureCoordinateLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, textureCoordBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordinateLocation);
        
        transULocation = GLES20.glGetUniformLocation(programHandle, "trans_u");
        transVLocation = GLES20.glGetUniformLocation(programHandle, "trans_v");
        ratioULocation = GLES20.glGetUniformLocation(programHandle, "ratio_u");
        ratioVLocation = GLES20.glGetUniformLocation(programHandle, "ratio_v");
        
        matrixLocation = GLES20.glGetUniformLocation(programHandle, "modelviewprojection_matrix");
        opacityLocation = GLES20.glGetUniformLocation(programHandle, "opacity");

        if (blendMode == 2) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        } else {
            if (blendMode == 1) {
                GLES20.glEnable(GLES20.GL_BLEND);
            } else {
                GLES20.glDisable(GLES20.GL_BLEND);
            }
            
            // The function is still set when blending is off, so a later glEnable(GL_BLEND) gets
            // ordinary alpha blending.
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }

        // With depth test and culling off, quads draw in call order whatever their winding.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
    }
    

    public final void disableAttributes() {
        GLES20.glDisableVertexAttribArray(vertexPositionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordinateLocation);
    }
    
    
    /**
     * The sampler uniform is set on the current program, so this must follow glUseProgram in
     * setUpProgram.
     */
    public final void bindTexture(int texture) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(samplerLocation, 0);
    }
}
