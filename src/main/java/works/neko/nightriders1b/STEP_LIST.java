/*
 * List states IN, ON, OUT and OFF, with inverted IN and OUT.
 */
package works.neko.nightriders1b;

enum STEP_LIST {
    NONE,
    IN,
    IN_INV,
    ON,
    OUT,
    OUT_INV,
    OFF
}
