/*
 * A plain holder for the font program and its uniform locations; Graphics.setUp compiles the
 * program and stores it in both program and programHandle.
 */
package unnamed;

import java.nio.FloatBuffer;

/**
 * The glyph-atlas program and its handles; TextRenderer looks the handles up on every draw.
 */
public final class FontShader extends GlDrawable {
    public int program, positionHandle, mvpMatrixHandle, opacityHandle;
    public int texCoordHandle, texture1Handle, texture2Handle, transUHandle, transVHandle;
    public int uvNormalisationHandle, redHandle, greenHandle, blueHandle;
    /**
     * Refers to the same inherited quad uv buffer rather than a new one.
     */
    public final FloatBuffer texCoordBuffer = textureCoordBuffer;
    public float offsetX, offsetY;
}
