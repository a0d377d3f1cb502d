/*
 * Allocates count cameras and their positions up front, so index i in cameras and positions always
 * names the same view.
 */
package unnamed;

/** Extra views (the shadow light), each a camera and a position; count may be 0. */
public class ViewSet {
    public final int count;
    public final Camera[] cameras;
    public final float[][] positions;

    public ViewSet(int count) {
        this.count = count;
        this.cameras = new Camera[count];
        // Each position has three floats, all starting at zero.
        this.positions = new float[count][3];
        for (int i = 0; i < count; i++) {
            cameras[i] = new Camera();
        }
    }
}
