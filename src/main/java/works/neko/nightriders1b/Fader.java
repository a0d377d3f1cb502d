/*
 * Moves an alpha value between 0 and 1 over time. start sets two countdowns of 60 units each:
 * outTime for an optional delay and inTime for the fade itself. update spends the elapsed
 * milliseconds on the delay first and then on the fade, mapping the fade units left to alpha in a
 * straight line.
 */
package works.neko.nightriders1b;

public final class Fader {
    public float inStep = 0.0f;
    public float inTime = 0.0f;
    public float outStep = 0.0f;
    public float outTime = 0.0f;
    public FADE direction;
    public float alpha = 1.0f;

    /**
     * Clears both countdowns but keeps alpha and direction, so update then returns STOPPED.
     */
    public final void reset() {
        this.outStep = 0.0f;
        this.outTime = 0.0f;
        this.inStep = 0.0f;
        this.inTime = 0.0f;
    }

    /**
     * Duration and delay are in seconds: a delay of 0.5 gives an outStep of 0.12, so its 60 units
     * last 500 ms.
     */
    public final void start(FADE direction, float duration, float delay) {
        this.direction = direction;
        // The step is per millisecond. With duration 0.25 the step is 0.24, so 60 units take 250 ms.
        // A duration of 0 gives an infinite step and ends on the first update.
        this.inStep = 0.06f / duration;
        this.inTime = 60.0f;
        if (delay > 0.0f) {
            this.outStep = 0.06f / delay;
            this.outTime = 60.0f;
        } else {
            // With no delay, outTime is 0 and the WAITING phase is skipped.
            this.outStep = 100.0f;
            this.outTime = 0.0f;
        }
        if (direction == FADE.IN) {
            this.alpha = 0.0f;
        } else if (direction == FADE.OUT) {
            this.alpha = 1.0f;
        }
    }

    public final FADE_STATUS update(long elapsedTime) {
        if (this.outTime > 0.0f) {
            float remaining = this.outTime;
            // Time left over when the delay runs out is dropped, and the fade starts on the next
            // update.
            this.outTime = remaining - (((float) elapsedTime) * this.outStep);
            if (this.outTime <= 0.0f) {
                this.outTime = 0.0f;
            }
            return FADE_STATUS.WAITING;
        }
        if (this.inTime > 0.0f) {
            this.inTime -= ((float) elapsedTime) * this.inStep;
            if (this.direction == FADE.IN) {
                // With inTime at 30 of 60, alpha is 0.5 in either direction.
                this.alpha = 1.0f - (this.inTime / 60.0f);
            } else if (this.direction == FADE.OUT) {
                this.alpha = this.inTime / 60.0f;
            }
            if (this.alpha > 1.0f) {
                this.alpha = 1.0f;
            } else if (this.alpha < 0.0f) {
                this.alpha = 0.0f;
            }
            // ENDING is returned once; later calls return STOPPED.
            if (this.inTime <= 0.0f) {
                this.inTime = 0.0f;
                return FADE_STATUS.ENDING;
            }
            return FADE_STATUS.FADING;
        }
        return FADE_STATUS.STOPPED;
    }
}
