/*
 * Shared touch state: GameActivity writes the pointer, drag distance and dragging flag on each
 * event and draws the two marker textures.
 */
package unnamed;

import works.neko.nightriders1b.TextureLoader;

/** The current touch: pointer id (-1 when none), drag from the down point, markers. */
public final class TouchInput {
    public int pointerId;
    public TextureLoader startMarker, currentMarker;
    public float distanceX, distanceY;
    public boolean dragging;
}
