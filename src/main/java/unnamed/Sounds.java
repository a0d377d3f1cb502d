/*
 * Owns one static SoundPool and four Sound slots. load must run before play can make a sound,
 * because play skips a sound whose id is still -1 and does nothing while no pool exists. play
 * records the stream it started so that stop can end it.
 */
package unnamed;

import android.content.Context;
import android.media.SoundPool;

import works.neko.nightriders1b.R;

public class Sounds {
    public static SoundPool pool;
    public static final Sound clickSound = new Sound();
    public static final Sound engineSound = new Sound();
    public static final Sound crashSound = new Sound();
    public static final Sound checkpointSound = new Sound();

    /** Creates the pool and loads the four effects from res/raw. */
    public static void load(Context context) {
        // The pool is built only once. A later load reuses it and writes fresh ids into the same
        // four slots.
        if (pool == null) {
            // At most four effects sound at the same time.
            pool = new SoundPool.Builder().setMaxStreams(4).build();
        }
        clickSound.soundId = pool.load(context, R.raw.sound_click, 1);
        engineSound.soundId = pool.load(context, R.raw.sound_engine, 1);
        crashSound.soundId = pool.load(context, R.raw.sound_crash, 1);
        checkpointSound.soundId = pool.load(context, R.raw.sound_checkpoint, 1);
    }

    /** Plays the sound once when sound effects are on and it is loaded. */
    public static void play(Sound sound) {
        if (GameSettings.sfxEnabled && pool != null && sound.soundId != -1) {
            // Both volumes are full, priority is 1, loop is 0 so the sound plays once, and the
            // rate is normal.
            sound.streamId = pool.play(sound.soundId, 1.0f, 1.0f, 1, 0, 1.0f);
            sound.rate = 1.0f;
        }
    }

    public static void stop(Sound sound) {
        if (pool != null && sound.streamId != 0) {
            pool.stop(sound.streamId);
        }
        // streamId is cleared even when there is no pool, so a stopped Sound always reads as not
        // playing.
        sound.streamId = 0;
    }
}
