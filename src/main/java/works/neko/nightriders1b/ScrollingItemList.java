/*
 * Lays items out in a grid of columns, scrolls them vertically by drag or keys, and slides the
 * whole list sideways in and out. Calls must run setup first (allocates rows, counts them), then
 * layout (places rows and labels, sizes content and scroll bar), then loadNext until it returns
 * true. draw, hitTest, handleKey and update ignore calls until loadedCount equals totalCount. The
 * vertical offset is scrollPos plus the uncommitted dragOffset, and clamping keeps their sum at or
 * below zero. show, hide and their inverted forms start a slide that update drives toward ON or
 * OFF, and only ON takes input.
 */
package works.neko.nightriders1b;

import android.content.Context;

import unnamed.AppUtils;
import unnamed.Graphics;
import unnamed.GameSettings;

/**
 * Scrolling list widget with selectable items and a scroll bar.
 */
final public class ScrollingItemList {

    // Animation state
    public STEP_LIST state = STEP_LIST.NONE;

    // List items
    public ListItem[] items = null;
    public int itemCount;

    /**
     * loadNext raises loadedCount one row per call; setup sets totalCount to itemCount.
     */
    public int loadedCount;
    public int totalCount;

    /**
     * Sideways slide fraction: 0 is in place, -1 and 1 are fully off to either side; draw
     * multiplies it by GameSettings.scaleFactor.
     */
    public float transition = 0;
    /**
     * Index of the keyboard cursor, or -1 when nothing is selected.
     */
    public int selected = 0;
    public boolean highlighted = false;

    // Scroller
    public float scrollPos;
    /**
     * Distance of a drag still in progress; hitTest folds it into scrollPos when the gesture ends.
     */
    public float dragOffset;

    public int viewHeight;
    public int contentWidth;
    /**
     * Height of all rows, computed in layout and compared with viewHeight for scrolling and the
     * bar.
     */
    public int contentExtent;

    public int rowCount;
    /**
     * Row pitch is (spacing * 2 + 1) quarter units; setup fixes it at 2, giving rows 1.25 units
     * apart.
     */
    public int spacing;

    /**
     * layout copies scrollBarX and scrollBarY into listX and listY as the grid origin; the bar
     * itself is drawn at scrollBarX + listWidth.
     */
    public int scrollBarX;
    public int scrollBarY;
    public int scrollBarHeight;
    public int listWidth;
    public int listX;
    public int listY;
    public int columns;

    public void draw(Context context) {
        if (loadedCount != totalCount) {
            return;
        }

        // Truncated to int so rows and bar are placed on whole coordinates.
        int drawScrollPos = (int) (scrollPos + dragOffset);

        // Only the sliding states and ON draw; NONE and OFF fall through and draw nothing.
        switch (state) {
            case IN:
            case IN_INV:
            case OUT:
            case OUT_INV:
            case ON:
                for (int i = 0; i < itemCount; i++) {
                    ListItem item = items[i];

                    // Rows lying fully below or above the screen are skipped.
                    if (item.y + drawScrollPos > GameSettings.screenHeight ||
                            item.y + item.height + drawScrollPos < 0) {
                        continue;
                    }

                    int selectedHighlight = i == selected ? 1 : 0;
                    float transition = this.transition;
                    boolean isFocused = this.highlighted;

                    // Converts the slide fraction to a horizontal shift; e.g. transition -0.5 with
                    // scaleFactor 720 moves every row 360 to the left.
                    transition *= GameSettings.scaleFactor;
                    int transitionX = (int) transition;

                    // The selected row gets a red frame one margin larger on every side, drawn
                    // first so the row fill covers its middle.
                    if (selectedHighlight != 0) {
                        int offsetSize = GameSettings.margin;

                        Graphics.quadRenderer.begin();
                        Graphics.quadRenderer.drawRect(
                                item.x - offsetSize + transitionX,
                                item.y - offsetSize + drawScrollPos,
                                item.width + offsetSize * 2,
                                item.height + offsetSize * 2,
                                AppUtils.COLOR_RED, 1f);
                        Graphics.quadRenderer.end();
                    }

                    Graphics.quadRenderer.begin();
                    if (isFocused) {
                        Graphics.quadRenderer.drawRect(item.x + transitionX,
                                item.y + drawScrollPos,
                                item.width, item.height,
                                AppUtils.COLOR_DARK_TRANSLUCENT, 1f);
                    } else {
                        Graphics.quadRenderer.drawRect(item.x + transitionX,
                                item.y + drawScrollPos,
                                item.width, item.height,
                                AppUtils.COLOR_DARK, 1f);
                    }

                    Graphics.quadRenderer.end();

                    // When needsReload is set, the icon is released and loaded again here, only
                    // for rows that passed the visibility test, and the flag is cleared.
                    if (item.iconId > 0) {
                        if (item.needsReload) {
                            item.icon.release();

                            if (item.iconId > 0) {
                                item.icon.loadTextureFiltered(
                                        context,
                                        item.iconId,
                                        item.filter
                                );
                            }

                            item.needsReload = false;
                        }

                        Graphics.transitionRenderer.setUpProgram(1);
                        Graphics.transitionRenderer.bindTexture(item.icon.textureId);
                        // The icon spans iconWidth by iconHeight units; setIcon makes it 1 by 1.
                        Graphics.transitionRenderer.draw(
                                item.x + transitionX,
                                item.y + drawScrollPos,
                                item.iconWidth * GameSettings.unit,
                                item.iconHeight * GameSettings.unit,
                                1f
                        );
                        Graphics.transitionRenderer.disableAttributes();
                    }

                    for (int j = 0; j < 4; j++) {
                        item.textLines[j].draw(transitionX, drawScrollPos);
                    }

                    // The disabled overlay is drawn after the icon and text so it covers them.
                    if (item.disabled) {
                        Graphics.quadRenderer.begin();
                        if (isFocused) {
                            Graphics.quadRenderer.drawRect(item.x + transitionX,
                                    item.y + drawScrollPos,
                                    item.width, item.height,
                                    AppUtils.COLOR_LIGHT_GRAY_TRANSLUCENT, 1f);
                        } else {
                            Graphics.quadRenderer.drawRect(item.x + transitionX,
                                    item.y + drawScrollPos,
                                    item.width, item.height,
                                    AppUtils.COLOR_GRAY, 1f);
                        }

                        Graphics.quadRenderer.end();
                    }
                }

                // The bar appears only when content is taller than the view, and its top moves
                // down in proportion to the offset: view 400, content 1000 and offset -500 put it
                // 200 below scrollBarY.
                if (contentExtent > viewHeight) {
                    Graphics.quadRenderer.begin();

                    // Reads the transition field, because the loop's scaled local is out of scope
                    // here.
                    int transitionX = (int) (transition * GameSettings.scaleFactor);

                    Graphics.quadRenderer.drawRect(
                            scrollBarX + listWidth + transitionX,
                            scrollBarY - (int) ((scrollPos + dragOffset)
                                    * viewHeight / contentExtent),
                            GameSettings.margin,
                            scrollBarHeight,
                            AppUtils.COLOR_RED, 1f);

                    Graphics.quadRenderer.end();
                }

                break;
        }
    }

    /**
     * On UP returns the index of the enabled row under (relX, relY), otherwise -1. MOVE sets
     * dragOffset to the gesture's total scrollOffset rather than adding to it, then clamps; the
     * three end events commit the drag to scrollPos.
     */
    public int hitTest(INPUT hitType, float relX, float relY, float scrollOffset) {
        if (loadedCount != totalCount) {
            return -1;
        }

        if (state != STEP_LIST.ON) {
            return -1;
        }

        switch (hitType) {
            case MOVE:
                dragOffset = scrollOffset;
                clampOffset();
                break;
            case MOVE_X_UP:
            case MOVE_Y_UP:
            case MOVE_END:
                scrollPos += dragOffset;
                dragOffset = 0;
                break;
            // UP commits the drag first, so the hit test uses the final offset; relX is compared
            // without any slide shift, since hits are taken only in ON.
            case UP:
                scrollPos += dragOffset;
                dragOffset = 0;

                for (int i = 0; i < itemCount; i++) {
                    ListItem item = items[i];

                    int drawScrollPos = (int) (scrollPos + dragOffset);
                    UI_LIST_ITEM_CLICK element = UI_LIST_ITEM_CLICK.NONE;

                    if (!item.disabled) {
                        if (relX >= item.x && relX <= item.x + item.width) {
                            if (relY >= item.y + drawScrollPos && relY <= item.y + item.height + drawScrollPos) {
                                element = UI_LIST_ITEM_CLICK.AREA;
                            }
                        }
                    }

                    // Rows are scanned in index order and the first hit wins.
                    switch (element) {
                        case AREA:
                            return i;
                    }
                }
                break;
        }

        return -1;
    }

    /**
     * Arrow keys move selected with wrap-around and then scroll it into view; only A on an enabled
     * selected row returns its index, every other path returns -1.
     */
    public int handleKey(int keyCode) {
        if (loadedCount != totalCount) {
            return -1;
        }

        if (state != STEP_LIST.ON) {
            return -1;
        }

        if (InputState.matchesKey(keyCode, INPUT_KEY.DOWN)) {
            if (itemCount < 1) {
                return -1;
            }

            // DOWN steps one row (columns items) and wraps to 0 past the end, e.g. 7 items in 3
            // columns: 5 becomes 8, then 0. From -1 it goes to 0.
            if (selected == -1 || (selected += columns) >= itemCount) {
                selected = 0;
            }
        } else if (InputState.matchesKey(keyCode, INPUT_KEY.UP)) {
            if (itemCount < 1) {
                return -1;
            }

            // UP past the start wraps to the last item, not the same column: with 7 items and 3
            // columns, 1 becomes -2, then 6.
            if (selected == -1 || (selected -= columns) < 0) {
                selected = itemCount - 1;
            }
        } else if (InputState.matchesKey(keyCode, INPUT_KEY.RIGHT)) {
            if (itemCount < 1) {
                return -1;
            }

            if (selected == -1 || (selected += 1) >= itemCount) {
                selected = 0;
            }
        } else if (InputState.matchesKey(keyCode, INPUT_KEY.LEFT)) {
            if (itemCount < 1) {
                return -1;
            }

            if (selected == -1 || (selected -= 1) < 0) {
                selected = itemCount - 1;
            }
        } else if (InputState.matchesKey(keyCode, INPUT_KEY.A)) {
            if (selected == -1) {
                return -1;
            }

            ListItem item = items[selected];

            if (item.disabled) {
                return -1;
            }

            return selected;
        } else {
            return -1;
        }

        // Only the four movement keys reach this point.
        clampScroll();
        return -1;
    }

    /**
     * True for every state except NONE and OFF; any other value also gives false.
     */
    public boolean isVisible() {
        if (state == STEP_LIST.NONE) {
            return false;
        } else if (state == STEP_LIST.OFF) {
            return false;
        } else if (state == STEP_LIST.IN) {
            return true;
        } else if (state == STEP_LIST.IN_INV) {
            return true;
        } else if (state == STEP_LIST.ON) {
            return true;
        } else if (state == STEP_LIST.OUT) {
            return true;
        } else if (state == STEP_LIST.OUT_INV) {
            return true;
        }

        return false;
    }

    /**
     * Loads one row's icon per call in index order, so loading can be spread over frames, and
     * returns true after the last row. Rows with iconId 0 still count as a step.
     */
    public boolean loadNext(Context context) {
        if (loadedCount == totalCount) {
            return true;
        }

        if (totalCount < 1) {
            return true;
        }

        ListItem item = items[loadedCount];

        // Releases any texture from an earlier pass before loading its replacement.
        item.icon.release();

        if (item.iconId > 0) {
            item.icon.loadTextureFiltered(
                    context,
                    item.iconId,
                    item.filter
            );
        }

        loadedCount++;
        return loadedCount == totalCount;
    }

    // Scrolls so that the selected row is inside the view
    public void clampScroll() {
        // Row r = selected / columns covers r to r+1 pitches from the top, and (selected +
        // columns) / columns equals r+1. If the row's bottom is below the view or its top above
        // it, scrollPos jumps so the row is at the view's top; e.g. unit 64, cellHeight 5, row 3
        // gives -240. clampOffset then keeps that in range.
        int cellHeight = spacing * 2 + 1;

        if (viewHeight + Math.abs(scrollPos + dragOffset)
                < (selected + columns) / columns * cellHeight * GameSettings.unit / 4
                || Math.abs(scrollPos + dragOffset)
                > selected / columns * cellHeight * GameSettings.unit / 4) {
            dragOffset = 0f;
            scrollPos = -(selected / columns
                    * cellHeight * GameSettings.unit / 4);

            clampOffset();
        }
    }

    /**
     * Keeps the offset between 0 (first row at top) and viewHeight - contentExtent (last row at
     * bottom); e.g. content 1000, view 400 turns -700 into -600. Either correction moves the whole
     * offset into scrollPos and zeroes dragOffset.
     */
    public void clampOffset() {
        if (scrollPos + dragOffset > 0) {
            dragOffset = 0;
            scrollPos = 0;
        } else if (contentExtent + (int) (scrollPos + dragOffset) < viewHeight) {
            dragOffset = 0;
            scrollPos = viewHeight - contentExtent;

            // Content shorter than the view cannot scroll, so the offset is pinned to 0.
            if (contentExtent < viewHeight) {
                scrollPos = 0;
            }
        }
    }

    /**
     * Replaces all rows with new ones that have four empty labels, no icon and LINEAR filtering,
     * and restarts loading. cols must be at least 1, since later code divides by columns as an
     * integer.
     */
    public void setup(int numItems, int cols) {
        scrollPos = 0;
        dragOffset = 0;

        scrollBarHeight = 0;

        itemCount = numItems;
        // A selection past the new last row moves onto it (-1, no selection, when empty).
        if (selected >= itemCount) {
            selected = itemCount - 1;
        }
        // With spacing 2 each row is one unit high and rows are 1.25 units apart (see layout).
        spacing = 2;

        items = new ListItem[itemCount];

        for (int i = 0; i < itemCount; i++) {
            ListItem item = new ListItem();
            item.disabled = false;
            item.icon = new TextureLoader();
            item.needsReload = false;
            item.filter = FILTER.LINEAR;
            item.textLines = new TextureLabel[4];
            item.iconId = 0;
            item.iconHeight = 0;
            item.iconWidth = 0;

            for (int j = 0; j < 4; j++) {
                item.textLines[j] = new TextureLabel();
            }

            items[i] = item;
        }

        columns = cols;
        // E.g. 7 items in 3 columns give 3 rows.
        rowCount = (int) Math.ceil((float) itemCount / columns);

        totalCount = itemCount;
        loadedCount = 0;
    }

    /**
     * Places rows and their labels in the grid and sizes the scroll bar; it reads rowCount,
     * columns and items, so setup must run first.
     */
    public void layout(int x,
                       int y,
                       int width,
                       int newViewHeight) {
        // A stored -1 in any of these four fields keeps that field from being replaced, and for
        // scrollBarX and scrollBarY it also fixes the grid origin.
        if (scrollBarX != -1) {
            scrollBarX = x;
        }

        if (scrollBarY != -1) {
            scrollBarY = y;
        }

        if (listWidth != -1) {
            listWidth = width;
        }

        if (viewHeight != -1) {
            viewHeight = newViewHeight;
        }

        listX = scrollBarX;
        listY = scrollBarY;
        // Two margins narrower than listWidth; used below as the row width shared by the
        // columns.
        contentWidth = listWidth - (GameSettings.margin * 2);

        // All rows plus a trailing quarter unit: e.g. 3 rows with unit 64 give 3 * 5 * 64 / 4 + 16
        // = 256.
        contentExtent = rowCount * (spacing * 2 + 1) * GameSettings.unit / 4
                + GameSettings.unit / 4;

        if (contentExtent >= viewHeight) {
            // The bar length is viewHeight squared over contentExtent, showing the visible
            // fraction: view 400 and content 1000 give 160.
            scrollBarHeight = (int) Math.ceil((float) viewHeight * viewHeight / contentExtent);
        } else {
            scrollBarHeight = viewHeight;
        }

        // Columns are separated by quarter-unit gaps; e.g. contentWidth 600, 3 columns, unit 64:
        // gaps total 32 and each item is (600 - 32) / 3 = 189 wide.
        final int margin = GameSettings.unit / 4;
        final int marginSum = margin * columns - margin;
        final int itemWidth = (contentWidth - marginSum) / columns;

        for (int i = 0; i < itemCount; i++) {
            int itemRowSpacing = (spacing * 2 + 1)
                    * (i / columns * GameSettings.unit) / 4;
            ListItem item = items[i];

            item.x = listX
                    + (margin + itemWidth) * (i % columns);
            item.y = listY + margin + itemRowSpacing;
            item.width = itemWidth;
            item.height = GameSettings.unit * spacing / 2;

            // Text starts after a pad of lineHeight * 3 / 32, rounded, plus the icon's width when
            // there is an icon.
            int endSpace = Math.round(GameSettings.lineHeight * 3f / 16f / 2f);
            int textOffsetX = endSpace + (item.iconId > 0 ? item.iconWidth * GameSettings.unit : 0);
            int offset = item.y;

            // Labels stack down from the row's top, each below the previous label's textHeight.
            for (int j = 0; j < 4; j++) {
                TextureLabel label = item.textLines[j];

                label.x = item.x + textOffsetX;
                label.y = offset;
                label.width = item.width - textOffsetX;
                label.renderedText = "";

                offset += label.textHeight();
            }
        }

        // Any relayout requires reloading through loadNext before the list draws again.
        loadedCount = 0;
    }

    /**
     * Releases every row's icon texture and restarts loading, keeping the rows and their layout.
     */
    public void reset() {
        for (int i = 0; i < itemCount; i++) {
            ListItem item = items[i];

            item.icon.release();
        }

        loadedCount = 0;
    }

    /**
     * update raises transition from -1 to 0, then switches to ON; refreshText reapplies each
     * label's color.
     */
    public void show() {
        state = STEP_LIST.IN;
        transition = -1;

        for (int i = 0; i < itemCount; i++) {
            items[i].refreshText();
        }
    }

    /**
     * Mirror of show: transition falls from 1 to 0.
     */
    public void showInverted() {
        state = STEP_LIST.IN_INV;
        transition = 1;

        for (int i = 0; i < itemCount; i++) {
            items[i].refreshText();
        }
    }

    /**
     * update lowers transition from 0 to -1, then switches to OFF.
     */
    public void hide() {
        state = STEP_LIST.OUT;
        transition = 0;
    }

    /**
     * update raises transition from 0 to 1, then switches to OFF.
     */
    public void hideInverted() {
        state = STEP_LIST.OUT_INV;
        transition = 0;
    }

    /**
     * Slides move 0.06 per 16.666 ms of elapsed time, so a full slide takes about 17 frames at 60
     * Hz (roughly 280 ms); overshoot is clamped to the end value as the state changes. Label fades
     * advance only in ON.
     */
    public void update(long elapsed) {
        if (loadedCount != totalCount) {
            return;
        }

        switch (state) {
            case ON:
                for (int i = 0; i < itemCount; i++) {
                    ListItem item = items[i];

                    for (int j = 0; j < 4; ++j) {
                        item.textLines[j].fader.update(elapsed);
                    }
                }
                break;

            case IN:
                transition += 0.06f * elapsed / 16.666f;

                if (transition > 0) {
                    transition = 0;
                    state = STEP_LIST.ON;
                }
                break;

            case IN_INV:
                transition -= 0.06f * elapsed / 16.666f;

                if (transition < 0) {
                    transition = 0;
                    state = STEP_LIST.ON;
                }
                break;

            case OUT:
                transition -= 0.06f * elapsed / 16.666f;

                if (transition < -1) {
                    transition = -1;
                    state = STEP_LIST.OFF;
                }
                break;

            case OUT_INV:
                transition += 0.06f * elapsed / 16.666f;

                if (transition > 1) {
                    transition = 1;
                    state = STEP_LIST.OFF;
                }
                break;

            case OFF:
                break;
        }
    }
}
