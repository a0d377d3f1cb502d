/*
 * Draws the vertices already bound to positionHandle into a shadow map from one light view.
 * bindPart must be called before drawBones; otherwise part is null and drawBones throws.
 */
package unnamed;

import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * Position-only draw of a mesh into a light's view (Mesh.draw with part > 0): the caller binds a
 * depth program, sets positionHandle and mvpHandle, and the light's CameraState is the part.
 */
public final class DepthAttributes {
    public int positionHandle = -1;
    public int mvpHandle = -1;
    public int vertexCount;
    private CameraState part;
    private final float[] modelView = new float[16];
    private final float[] matrix = new float[16];

    public final void bindPart(CameraState part) {
        this.part = part;
    }

    public final void drawBones(float[] world) {
        // View times world, then projection times that product, gives the light's
        // model-view-projection matrix for the mesh.
        Matrix.multiplyMM(modelView, 0, part.viewMatrix, 0, world, 0);
        Matrix.multiplyMM(matrix, 0, part.projectionMatrix, 0, modelView, 0);
        GLES20.glUniformMatrix4fv(mvpHandle, 1, false, matrix, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
    }
}
