/*
 * Input event constants: NONE, UP, DOWN and several MOVE variants.
 */
package works.neko.nightriders1b;

enum INPUT {
    NONE,
    UP,
    DOWN,
    MOVE,
    MOVE_X_UP,
    MOVE_Y_UP,
    MOVE_END,
    MOVE_X_PLUS,
    MOVE_X_MINUS
}
