/*
 * Factor type constants NONE, STRAIT and CURVE, used as plain labels.
 */
package works.neko.nightriders1b;

enum FACTOR_TYPE {
    NONE,
    STRAIT,
    CURVE
}
