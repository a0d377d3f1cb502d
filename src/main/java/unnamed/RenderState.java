/*
 * Holds one BoneState per node of a mesh, plus the x and z where its root was placed. init
 * discards the old poses, so any reference still held to a previous BoneState no longer belongs to
 * this state.
 */
package unnamed;

import java.util.Vector;

/** The poses of one mesh's nodes (BoneState, in node order) and where its root was placed. */
public final class RenderState {
    public final Vector boneStates = new Vector();
    public float originX;
    public float originZ;

    /** Replaces the poses with n fresh ones, one per node. */
    public final void init(int n) {
        boneStates.clear();
        for (int i = 0; i < n; i++) {
            boneStates.add(new BoneState());
        }
    }
}
