/*
 * Base for the 2D renderers. It builds one unit quad in direct native-order buffers and keeps the
 * model, projection and combined matrices that a subclass fills for each draw. The quad is drawn
 * as two triangles through indexBuffer.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * A unit quad centred on (0,0) with its GL program handle and matrices. Subclasses translate it
 * to a rectangle's centre and scale it by the rectangle's size; projectionMatrix maps pixels with
 * y pointing down (Graphics.setProjection).
 */
public class GlDrawable {
    public final float[] modelMatrix = new float[16];
    public final float[] mvpMatrix = new float[16];
    public final float[] projectionMatrix = new float[16];
    public float positionX, positionY;
    public int programHandle, matrixLocation, opacityLocation, vertexPositionLocation;
    /**
     * Two triangles, 0-1-2 and 0-2-3, cover the four corners of the quad.
     */
    public final short[] indices = {0, 1, 2, 0, 2, 3};
    public final FloatBuffer vertexBuffer;
    public final FloatBuffer textureCoordBuffer;
    public final ShortBuffer indexBuffer;

    public GlDrawable() {
        // The top-left corner (y = -0.5, up on screen) samples the bitmap's first row (v = 0).
        vertexBuffer = floats(new float[] {-0.5f, -0.5f, 0f, 0.5f, -0.5f, 0f, 0.5f, 0.5f, 0f, -0.5f, 0.5f, 0f});
        textureCoordBuffer = floats(new float[] {0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f});
        // Each short index takes two bytes.
        indexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        indexBuffer.put(indices).position(0);
    }

    private static FloatBuffer floats(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewinding to position 0 lets GL read from the first value.
        buffer.put(values).position(0);
        return buffer;
    }
}
