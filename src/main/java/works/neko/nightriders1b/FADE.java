/*
 * Fade direction for Fader.start: IN raises alpha from 0, OUT lowers it from 1.
 */
package works.neko.nightriders1b;

enum FADE {
    IN,
    OUT
}
