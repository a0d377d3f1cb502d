/*
 * Plain holder shared with Sounds: load fills soundId, play sets streamId and resets rate, stop
 * clears streamId.
 */
package unnamed;

/** One sound effect in {@link Sounds#pool}: its loaded id, its playing stream and its rate. */
public class Sound {
    /** -1 while the sound is not loaded. */
    public int soundId = -1;
    /** 0 when no stream plays. */
    public int streamId;
    public float rate = 1.0f;
}
