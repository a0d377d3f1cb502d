/*
 * Alignment choices; drawText shifts text only for RIGHT and CENTER.
 */
package works.neko.nightriders1b;

enum ALIGN {
    NONE,
    LEFT,
    RIGHT,
    CENTER
}
