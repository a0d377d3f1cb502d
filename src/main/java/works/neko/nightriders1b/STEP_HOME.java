/*
 * Home sub-steps, from START and TOP through option entries to FADE_OUT.
 */
package works.neko.nightriders1b;

enum STEP_HOME {
    NONE,
    START,
    TOP,
    LAP,
    TRACK,
    COURSE,
    PLAYER,
    MUSIC,
    DIFFICULTY,
    FADE_OUT,
    END
}
