/*
 * Step constants for the top-level flow of the program; blank lines group related steps, such as
 * the RACE and HOME variants.
 */
package works.neko.nightriders1b;

enum STEP {

    /* General */
    NONE,

    OPTIONS,
    GAMEPLAY,
    DONATION,

    NEWPLAYER,

    QUIT,

    RACE,
    RACE_SHUFFLE,
    RACE_COURSE,
    RACE_TRACK,

    HOME,
    HOME_RESTART,
    RE_SHUFFLE,
    RE_COURSE,
    RE_TRACK,

    SHARE,
    WEBSITE,

    AD1,
    AD2,
    PAID,

    LICENSING,
    END,

}
