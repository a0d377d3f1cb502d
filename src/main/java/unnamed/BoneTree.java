/*
 * Despite its name, it holds a typed array in items with its length in count, and callers cast
 * items to the array type that was stored. load fills it with one animation track and reset
 * empties it; SkinnedMesh puts texture loaders in it directly.
 */
package unnamed;

import android.content.Context;

/**
 * A counted array: a mesh's texture slots (TextureLoader[]) or its animation tracks (AnimationTrack[]).
 */
public final class BoneTree {
    public int count;
    public Object items;

    /**
     * Reads the animation asset "anim_<name>.txt" into one track. Each line is
     * "nodeId channel frame value"; blank lines and lines starting with # are skipped. A missing
     * file leaves one empty track, whose samples are the callers' defaults.
     */
    public final void load(Context context, String name) {
        AnimationTrack track = new AnimationTrack();
        byte[] data = new BinaryReader(0).read(context, "anim_" + name + ".txt");
        if (data != null) {
            // Splitting on \n leaves any trailing \r on a line, and trim removes it.
            for (String line : new String(data, java.nio.charset.StandardCharsets.UTF_8).split("\n")) {
                String trimmed = line.trim();
                if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                    continue;
                }
                // Fields are split on runs of spaces. A line with fewer than four fields throws
                // ArrayIndexOutOfBoundsException, and a non-numeric field throws
                // NumberFormatException, which aborts the load.
                String[] parts = trimmed.split("[ ]+");
                track.keys.add(new float[] {Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                        Float.parseFloat(parts[2]), Float.parseFloat(parts[3])});
            }
        }
        count = 1;
        items = new AnimationTrack[] {track};
    }

    public final void reset() {
        count = 0;
        items = null;
    }
}
