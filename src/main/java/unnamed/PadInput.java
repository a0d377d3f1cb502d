/*
 * A plain state holder for a game pad with two marker textures; callers set and read the fields
 * directly.
 */
package unnamed;

import works.neko.nightriders1b.TextureLoader;

/** The game pad: device id (-1 when none), joystick axis and button state, markers. */
public final class PadInput {
    public int deviceId;
    public boolean connected, moving, pressed;
    public float axis;
    public TextureLoader leftMarker, rightMarker;
}
