/*
 * Builds the fixed parts of the road geometry once: the z depths, texture coordinates and normals
 * go into direct buffers at construction. vertices keeps the whole xyz array so that x and y can
 * be rewritten and uploaded again. Storing the slices in reverse puts the farthest slice first in
 * the buffers.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The road strip: 32 slices, 4 units deep each, of two triangles (6 vertices, xyz). Scenery.update
 * writes x and y every frame; z, the uvs (u 0 on the left edge, v 0 to 1 near to far in each
 * slice) and the upward normals are set here once. Slice s (0 nearest) is stored at (31 - s) * 18.
 */
public final class RoadMesh {
    /**
     * 576 floats = 32 slices × 6 vertices × 3; uvBuffer takes 384 = 32 × 6 × 2.
     */
    public final float[] vertices = new float[576];
    public final FloatBuffer vertexBuffer = newBuffer(576);
    public final FloatBuffer uvBuffer = newBuffer(384);
    public final FloatBuffer normalBuffer = newBuffer(576);

    public RoadMesh() {
        // Per slice vertex order: near right, far right, far left, far left, near left, near right.
        float[] far = {0, 1, 1, 1, 0, 0};
        float[] right = {1, 1, 0, 0, 0, 1};
        float[] uvs = new float[384];
        float[] normals = new float[576];
        for (int slice = 0; slice < 32; slice++) {
            int base = (31 - slice) * 6;
            for (int v = 0; v < 6; v++) {
                // Example: for slice 2, a far vertex gets z = -4 × (2 + 1) = -12, so depth runs
                // toward negative z.
                vertices[(base + v) * 3 + 2] = -4.0f * (slice + far[v]);
                normals[(base + v) * 3 + 1] = 1.0f;
                uvs[(base + v) * 2] = right[v];
                uvs[(base + v) * 2 + 1] = far[v];
            }
        }
        vertexBuffer.put(vertices).position(0);
        uvBuffer.put(uvs).position(0);
        normalBuffer.put(normals).position(0);
    }

    private static FloatBuffer newBuffer(int floats) {
        return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
}
