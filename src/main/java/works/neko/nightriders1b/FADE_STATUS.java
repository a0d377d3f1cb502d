/*
 * Results of Fader.update: WAITING during delay, FADING, ENDING once, then STOPPED.
 */
package works.neko.nightriders1b;

enum FADE_STATUS {
    WAITING,
    FADING,
    ENDING,
    STOPPED
}
