/*
 * Keeps the last look-at parameters and the matching view matrix together: setView updates both
 * and reset clears both.
 */
package unnamed;

import android.opengl.Matrix;

/** A look-at camera: view arrays hold eye x,y,z, target x,y,z and up x,y,z. */
public class Camera {
    public final float[] view = new float[9];
    public final float[] viewMatrix = new float[16];

    public Camera() {
        reset();
    }

    /** Back to the identity view, until the next setView. */
    public void reset() {
        java.util.Arrays.fill(view, 0.0f);
        Matrix.setIdentityM(viewMatrix, 0);
    }

    public void setView(float[] v) {
        // v must hold at least nine floats, in the order eye, target, up.
        System.arraycopy(v, 0, view, 0, 9);
        Matrix.setLookAtM(viewMatrix, 0, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8]);
    }
}
