/*
 * Holds one row of ScrollingItemList: its rectangle, an optional icon texture with its size in
 * units, disabled and reload flags, and four text labels. setText styles a single label by its
 * TXT_TYPE, and refreshText reapplies that same styling to all four labels.
 */
package works.neko.nightriders1b;

final public class ListItem {
    public int x;
    public int y;
    public int width;
    public int height;
    public int iconId;

    public FILTER filter;

    public TextureLoader icon;
    public int iconWidth;
    public int iconHeight;

    public boolean needsReload;
    public boolean disabled;

    public TextureLabel[] textLines;

    /**
     * lineNum indexes textLines, which ScrollingItemList fills with four labels, so it must be 0
     * to 3. LABEL, HELP and INFO each choose vertical centering and a color; any other type leaves
     * the label's earlier centering and color in place.
     */
    public void setText(int lineNum, String text, TXT_TYPE type,
                        float scale, int maxLines) {
        TextureLabel label = textLines[lineNum];

        label.lineCount = maxLines;
        label.scale = scale;
        label.type = type;
        label.text = text;
        label.align = ALIGN.LEFT;

        if (type == TXT_TYPE.LABEL) {
            label.setVerticallyCentered(false);
            textLines[lineNum].setColorSecondary();
        } else if (type == TXT_TYPE.HELP) {
            label.setVerticallyCentered(true);
            textLines[lineNum].setColorTertiary();
        } else if (type == TXT_TYPE.INFO) {
            label.setVerticallyCentered(false);
            textLines[lineNum].setColorPrimary();
        }
    }

    public void refreshText() {
        // Loops over exactly four labels and repeats setText's styling from each label's stored
        // type, so colors can be reapplied without resetting the text.
        for (int i = 0; i < 4; i++) {
            TextureLabel label = textLines[i];

            if (label.type == TXT_TYPE.LABEL) {
                label.setVerticallyCentered(false);
                textLines[i].setColorSecondary();
            } else if (label.type == TXT_TYPE.HELP) {
                label.setVerticallyCentered(true);
                textLines[i].setColorTertiary();
            } else if (label.type == TXT_TYPE.INFO) {
                label.setVerticallyCentered(false);
                textLines[i].setColorPrimary();
            }
        }
    }

    /**
     * Makes the icon one unit by one unit with NEAREST filtering, overriding the LINEAR filter set
     * in ScrollingItemList.setup.
     */
    public void setIcon(int resourceId) {
        iconId = resourceId;
        iconWidth = 1;
        iconHeight = 1;
        filter = FILTER.NEAREST;
    }
}
