/*
 * Computes one axis's offset along a track segment. Only the type whose ordinal is 2 can give a
 * nonzero value. That value rises over rise, holds, then falls over fall, starting at start; total
 * is expected to equal rise plus hold plus fall.
 */
package works.neko.nightriders1b;

public final class FactorSegment {
    public float amplitude;
    public float fall;
    public float hold;
    public float rise;
    public float start;
    public float total;
    public FACTOR_TYPE type;

    // Curves rise quadratically to the amplitude, hold it, then fall back quadratically.
    public final float valueAt(float position) {
        int ordinal = this.type.ordinal();
        if (ordinal == 2) {
            float start = this.start;
            if (position < start) {
                return 0.0f;
            }
            // A zero amplitude returns 0 before any division, so flat segments with zero rise and
            // fall never divide by zero.
            float amplitude = this.amplitude;
            if (amplitude == 0.0f) {
                return 0.0f;
            }
            if (position >= start) {
                float rise = this.rise;
                if (position < start + rise) {
                    // Example: start 10, rise 4, hold 2, fall 4, amplitude 3. Position 12 gives
                    // (2/4)^2*3 = 0.75, position 15 is in the hold and gives 3, and position 18
                    // gives 3*((4-2)/4)^2 = 0.75.
                    return (float) (Math.pow((position - start) / rise, 2.0d) * amplitude);
                }
            }
            float rise = this.rise;
            if (position >= start + rise && position < start + rise + this.hold) {
                return amplitude;
            }
            float riseLength = this.rise;
            if (position >= start + riseLength + this.hold && position < start + this.total) {
                return (float) (amplitude * Math.pow((this.fall - (position - (start + riseLength + this.hold))) / this.fall, 2.0d));
            }
            return 0.0f;
        }
        return 0.0f;
    }
}
