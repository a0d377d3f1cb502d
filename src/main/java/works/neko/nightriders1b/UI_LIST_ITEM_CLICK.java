/*
 * List item click results: NONE or AREA, as named constants.
 */
package works.neko.nightriders1b;

enum UI_LIST_ITEM_CLICK {
    NONE,
    AREA
}
