/*
 * Draws a string as one textured quad per character with the shared Graphics.fontShader. Each call
 * looks up the shader's attribute and uniform locations, turns on blending and binds fontTexture
 * to unit 0 and backTexture to unit 1. It then picks, for each character, a cell of a 16 by 16
 * glyph grid from the char value and draws it at a fixed step of textUnit times scale, cut down to
 * whole pixels.
 */
package works.neko.nightriders1b;

import android.opengl.GLES20;
import android.opengl.Matrix;

import unnamed.FontShader;
import unnamed.GameSettings;
import unnamed.Graphics;

public abstract class TextRenderer {
    public static final TextureLoader fontTexture = new TextureLoader();
    public static final TextureLoader backTexture = new TextureLoader();

    public static void drawText(String text, int x, int y, int width, float scale, ALIGN align, float red, float green, float blue, float alpha) {
        int offset = 0;
        // Below 0.1 opacity nothing is drawn, so fading text disappears a little before alpha
        // reaches 0.
        if (alpha < 0.1f) {
            return;
        }
        int str_len = text.length();
        if (str_len <= 0) {
            return;
        }
        // LEFT and NONE keep an offset of 0. For CENTER, a width of 400 with 5 characters, a
        // textUnit of 20 and a scale of 1 gives (400 - 100) / 2 = 150. Text wider than width gets
        // a negative offset and starts left of x.
        if (align == ALIGN.RIGHT) {
            offset = width - str_len * ((int) (scale * GameSettings.textUnit));
        } else if (align == ALIGN.CENTER) {
            offset = (width - str_len * ((int) (scale * GameSettings.textUnit))) / 2;
        }

        FontShader shader = Graphics.fontShader;
        GLES20.glUseProgram(shader.program);
        // Locations are looked up on every call and stored on the shared shader object for the
        // glyph loop below.
        shader.positionHandle = GLES20.glGetAttribLocation(shader.program, "vertex_position");
        GLES20.glEnableVertexAttribArray(shader.positionHandle);
        GLES20.glVertexAttribPointer(shader.positionHandle, 3, GLES20.GL_FLOAT, false, 12, shader.vertexBuffer);
        shader.texture1Handle = GLES20.glGetUniformLocation(shader.program, "sampler_texture_1");
        shader.texture2Handle = GLES20.glGetUniformLocation(shader.program, "sampler_texture_2");
        shader.texCoordHandle = GLES20.glGetAttribLocation(shader.program, "texture_coordinate");
        GLES20.glVertexAttribPointer(shader.texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, shader.texCoordBuffer);
        GLES20.glEnableVertexAttribArray(shader.texCoordHandle);
        shader.mvpMatrixHandle = GLES20.glGetUniformLocation(shader.program, "modelviewprojection_matrix");
        shader.opacityHandle = GLES20.glGetUniformLocation(shader.program, "opacity");
        shader.transUHandle = GLES20.glGetUniformLocation(shader.program, "trans_u");
        shader.transVHandle = GLES20.glGetUniformLocation(shader.program, "trans_v");
        shader.uvNormalisationHandle = GLES20.glGetUniformLocation(shader.program, "uv_normalisation");
        shader.redHandle = GLES20.glGetUniformLocation(shader.program, "r");
        shader.greenHandle = GLES20.glGetUniformLocation(shader.program, "g");
        shader.blueHandle = GLES20.glGetUniformLocation(shader.program, "b");

        //Enable Alpha
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        //Disable Occlusion Test and Depth Buffer
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        //Enable Back Faces
        GLES20.glDisable(GLES20.GL_CULL_FACE);

        // Font glyphs on unit 0, background texture on unit 1
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fontTexture.textureId);
        GLES20.glUniform1i(shader.texture1Handle, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, backTexture.textureId);
        GLES20.glUniform1i(shader.texture2Handle, 1);

        for (int index = 0; index < str_len; index++) {
            char charAt = text.charAt(index);
            // 'A' (65) maps to column 1 and row 4, so u is 0.0625 and v is 0.25; a uvNormalisation
            // of 16 matches the grid width.
            int column = charAt % 16;
            int row = charAt / 16;
            FontShader glyphShader = Graphics.fontShader;
            int charSize = (int) (GameSettings.textUnit * scale);
            float size = charSize;
            float u = column / 16.0f;
            float v = row / 16.0f;
            Matrix.setIdentityM(glyphShader.modelMatrix, 0);
            Matrix.setIdentityM(glyphShader.mvpMatrix, 0);
            // Each glyph moves right by the same truncated charSize used for the alignment offset,
            // so alignment and spacing agree.
            float left = glyphShader.offsetX + (index * charSize + (x + offset));
            float half = size / 2.0f;
            // The model is moved to the cell centre, then scaled by size, and combined as
            // projection times model.
            Matrix.translateM(glyphShader.modelMatrix, 0, left + half, (float) y + glyphShader.offsetY + half, 0.0f);
            Matrix.scaleM(glyphShader.modelMatrix, 0, size, size, 1.0f);
            Matrix.multiplyMM(glyphShader.mvpMatrix, 0, glyphShader.projectionMatrix, 0, glyphShader.modelMatrix, 0);
            GLES20.glUniformMatrix4fv(glyphShader.mvpMatrixHandle, 1, false, glyphShader.mvpMatrix, 0);
            GLES20.glUniform1f(glyphShader.opacityHandle, alpha);
            GLES20.glUniform1f(glyphShader.transUHandle, u);
            GLES20.glUniform1f(glyphShader.transVHandle, v);
            GLES20.glUniform1f(glyphShader.uvNormalisationHandle, 16.0f);

            GLES20.glUniform1f(glyphShader.redHandle, red);
            GLES20.glUniform1f(glyphShader.greenHandle, green);
            GLES20.glUniform1f(glyphShader.blueHandle, blue);

            GLES20.glDrawElements(GLES20.GL_TRIANGLES, glyphShader.indices.length, GLES20.GL_UNSIGNED_SHORT, glyphShader.indexBuffer);
        }
        // Only the position array is turned off. Blending, the disabled depth test and culling,
        // the texture-coordinate array and active texture unit 1 stay as they are for whatever
        // draws next.
        GLES20.glDisableVertexAttribArray(Graphics.fontShader.positionHandle);
    }
}
