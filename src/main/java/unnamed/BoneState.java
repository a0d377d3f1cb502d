/*
 * A mutable pose holder: SkinnedMesh.animate rewrites both matrices every frame and reads rotation
 * only as a default.
 */
package unnamed;

/**
 * Per-node pose: the node's own matrix, the matrix with its ancestors applied, and the angle that
 * channel 4 (rotation about X, e.g. wheel spin) takes when the animation has no keys for it.
 */
public final class BoneState {
    public final float[] localMatrix = new float[16];
    public final float[] worldMatrix = new float[16];
    public float rotation;
}
