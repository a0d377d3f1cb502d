/*
 * Plain throttle state that the touch and key handlers set to 1 or 0, and that reset clears.
 */
package unnamed;

import android.content.Context;

/** Race throttle: how far it is pushed (0 to 1) and whether it is held. */
public class ThrottleInput {
    public float value;
    public boolean pressed;

    /** Releases the throttle, so a changed auto-accelerate setting starts from rest. */
    public void reset(Context context) {
        value = 0.0f;
        pressed = false;
    }
}
