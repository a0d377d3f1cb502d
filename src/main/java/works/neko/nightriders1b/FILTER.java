/*
 * Filter mode constants NEAREST and LINEAR, kept as simple named values.
 */
package works.neko.nightriders1b;

enum FILTER {
    NEAREST,
    LINEAR
}
