/*
 * Keyframe store for node animation: each key is a float[4] of node id, channel, frame and value,
 * and sample scans all of them to find the bracketing pair for one node and channel. Ids and
 * channels are stored as floats and cast back to int when compared.
 */
package unnamed;

import java.util.Vector;

/**
 * One animation track: keys {nodeId, channel, frame, value} in file order. Channels 1-3 translate
 * along x, y, z; 4-6 rotate about x, y, z in degrees.
 */
public final class AnimationTrack {
    /**
     * A raw Vector of float[4]. Order does not matter to sample, which walks every key on each
     * call, so its cost grows with the whole track.
     */
    public final Vector keys = new Vector();

    /**
     * The value of a node's channel at time, interpolated linearly between the nearest keys and
     * held beyond the first and last; dflt when the track has no key for that node and channel.
     */
    public final float sample(float time, float dflt, int nodeId, int channel) {
        float[] before = null;
        float[] after = null;
        for (int i = 0; i < keys.size(); i++) {
            float[] key = (float[]) keys.get(i);
            if ((int) key[0] != nodeId || (int) key[1] != channel) {
                continue;
            }
            // The strict comparison means that when two keys share a frame, the earlier one in
            // file order is kept.
            if (key[2] <= time && (before == null || key[2] > before[2])) {
                before = key;
            }
            if (key[2] >= time && (after == null || key[2] < after[2])) {
                after = key;
            }
        }
        if (before == null) {
            return after == null ? dflt : after[3];
        }
        // A key exactly at time is both before and after, and the equal-frame check stops the
        // division below from dividing by zero.
        if (after == null || after[2] == before[2]) {
            return before[3];
        }
        // Example: keys at frame 10 with value 2 and frame 20 with value 6, at time 15, give 2 + 4
        // × 5 / 10 = 4.
        return before[3] + (after[3] - before[3]) * (time - before[2]) / (after[2] - before[2]);
    }
}
