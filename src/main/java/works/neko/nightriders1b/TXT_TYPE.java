/*
 * Text kind constants NONE, LABEL, HELP and INFO as named values.
 */
package works.neko.nightriders1b;

enum TXT_TYPE {
    NONE,
    LABEL,
    HELP,
    INFO
}
