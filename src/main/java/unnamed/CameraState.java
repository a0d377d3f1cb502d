/*
 * A passive holder for one render view; the same type serves both the main camera and each light
 * view used for shadow maps.
 */
package unnamed;

/**
 * A view to draw from: view and projection matrices, and the light views whose shadow
 * maps (textureId) the model shader samples.
 */
public final class CameraState {
    public final float[] viewMatrix = new float[16];
    public final float[] projectionMatrix = new float[16];
    public CameraState[] lightViews = new CameraState[0];
    public int textureId;
}
