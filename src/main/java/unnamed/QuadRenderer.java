/*
 * Draws solid rectangles with the flat program from Graphics.setUp. begin makes the program
 * current, binds the quad's positions and turns on alpha blending with depth test and culling off.
 * Each drawRect then changes only the matrix, colour and opacity uniforms, and end disables the
 * position array again.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * Draws flat-coloured rectangles in pixel coordinates: begin, any number of drawRect, end.
 */
public final class QuadRenderer extends GlDrawable {
    public int colorLocation;

    public void begin() {
        GLES20.glUseProgram(programHandle);
        // The locations are looked up again on every begin rather than cached.
        vertexPositionLocation = GLES20.glGetAttribLocation(programHandle, "vertex_position");
        GLES20.glEnableVertexAttribArray(vertexPositionLocation);
        GLES20.glVertexAttribPointer(vertexPositionLocation, 3, GLES20.GL_FLOAT, false, 3 * 4, vertexBuffer);
        matrixLocation = GLES20.glGetUniformLocation(programHandle, "modelviewprojection_matrix");
        opacityLocation = GLES20.glGetUniformLocation(programHandle, "opacity");
        colorLocation = GLES20.glGetUniformLocation(programHandle, "color");
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
    }

    /** rgba is a 0..1 colour whose alpha is multiplied by alpha. */
    public void drawRect(float x, float y, float width, float height, float[] rgba, float alpha) {
        Matrix.setIdentityM(modelMatrix, 0);
        // The quad is centred on the origin, so shifting it by half its size puts its top-left at
        // (x, y). For example, x 10 and width 20 centre it at 20, so it spans 10 to 30. positionX
        // and positionY offset every rectangle.
        Matrix.translateM(modelMatrix, 0, x + positionX + width / 2f, y + positionY + height / 2f, 0f);
        Matrix.scaleM(modelMatrix, 0, width, height, 1f);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelMatrix, 0);
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, mvpMatrix, 0);
        GLES20.glUniform4f(colorLocation, rgba[0], rgba[1], rgba[2], rgba[3]);
        GLES20.glUniform1f(opacityLocation, alpha);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
    }

    public void end() {
        GLES20.glDisableVertexAttribArray(vertexPositionLocation);
    }
}
