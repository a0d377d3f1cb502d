/*
 * Logical keys that InputState.matchesKey maps Android key codes onto.
 */
package works.neko.nightriders1b;

enum INPUT_KEY {
    NONE,
    LEFT,
    RIGHT,
    UP,
    DOWN,
    A,
    B,
    START
}
