package unnamed;

/** The light of the model and road shaders (in_light_1), in world coordinates. */
public final class LightState {
    public float x;
    public float y;
    public float z;
}
