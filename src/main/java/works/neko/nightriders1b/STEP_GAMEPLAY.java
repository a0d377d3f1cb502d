/*
 * Gameplay sub-steps: START, TOP, FADE_OUT and END, plus NONE.
 */
package works.neko.nightriders1b;

enum STEP_GAMEPLAY {
    NONE,
    START,
    TOP,
    FADE_OUT,
    END
}
