/*
 * Shader choices NONE, MODEL and ROAD as named constants.
 */
package works.neko.nightriders1b;

enum SHADER {
    NONE,
    MODEL,
    ROAD
}
