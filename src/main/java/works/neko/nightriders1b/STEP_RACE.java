/*
 * Race sub-steps from RACE through ENDRACE, GAMEOVER, RESTART, SHUFFLE to END.
 */
package works.neko.nightriders1b;

enum STEP_RACE {
    NONE,
    RACE,
    ENDRACE,
    GAMEOVER,
    RESTART,
    SHUFFLE,
    END
}
