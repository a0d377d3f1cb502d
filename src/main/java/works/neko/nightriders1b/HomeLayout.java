/*
 * Fills the home screen's menu rows with localized labels and player names, then lays out every
 * list in the same rectangle from MenuScreen. The constructor sets the fixed row counts and puts a
 * return icon on the last row of the lap, course and track lists. apply() runs after that setup:
 * it labels the rows, then calls layout on all six lists.
 */
package works.neko.nightriders1b;

import android.content.Context;

import unnamed.BinaryReader;
import unnamed.GameSettings;

/**
 * Labels and lays out the six home lists. MenuScreen.showMenu calls apply() last, after the other
 * labels are set: layout stacks each item's lines by the height of the text they hold. Course,
 * track and lap rows are labelled by MenuScreen.updateAllLabels.
 */
public final class HomeLayout {
    /**
     * Row i of topMenu is labelled from key i, so the order here is the row order. The twelve keys
     * match topMenu.setup(12, 2).
     */
    static final String[] TOP_KEYS = {"menu_shuffle", "menu_course", "menu_track", "menu_player",
            "menu_music", "menu_gameplay", "menu_options", "menu_share", "menu_donation", "menu_ad1",
            "menu_ad2", "menu_website"};
    /**
     * Labels musicMenu rows 0 to 4. musicMenu is not set up here, so it must already have at least
     * five items.
     */
    static final String[] MUSIC_KEYS = {"music_random", "music_none", "music_1", "music_2", "music_3"};

    public final Context context;
    public final MenuScreen home;

    /** Sets up the four fixed lists: top 12 rows, lap 10 + back, course 6 + back, track 12 + back. */
    public HomeLayout(Context context, MenuScreen home) {
        this.context = context;
        this.home = home;
        home.topMenu.setup(12, 2);
        home.lapMenu.setup(11, 2);
        home.courseMenu.setup(7, 2);
        home.trackMenu.setup(13, 2);
        // The return row is always the last index, count - 1, of the count given to setup above.
        home.lapMenu.items[10].setIcon(R.drawable.icon_return);
        home.courseMenu.items[6].setIcon(R.drawable.icon_return);
        home.trackMenu.items[12].setIcon(R.drawable.icon_return);
    }

    public void apply() {
        for (int i = 0; i < TOP_KEYS.length; i++) {
            home.topMenu.items[i].setText(0, BinaryReader.getString(context, TOP_KEYS[i]), TXT_TYPE.LABEL, 1, 1);
        }
        for (int i = 0; i < MUSIC_KEYS.length; i++) {
            home.musicMenu.items[i].setText(0, BinaryReader.getString(context, MUSIC_KEYS[i]), TXT_TYPE.LABEL, 1, 1);
        }
        home.playerMenu.items[0].setText(0, BinaryReader.getString(context, "player_new"), TXT_TYPE.LABEL, 1, 1);
        home.playerMenu.items[1].setText(0, BinaryReader.getString(context, "player_delete"), TXT_TYPE.LABEL, 1, 1);
        // Names are fetched 1-based but placed from row 2, after the new and delete rows.
        // playerMenu therefore needs playerNameCount + 2 items.
        for (int i = 0; i < GameSettings.playerNameCount; i++) {
            home.playerMenu.items[2 + i].setText(0, GameSettings.getPlayerName(1 + i), TXT_TYPE.LABEL, 1, 1);
        }
        ScrollingItemList[] lists = {home.topMenu, home.lapMenu, home.courseMenu, home.trackMenu,
                home.playerMenu, home.musicMenu};
        // Each list's layout runs after its labels are set. Music and player rows change with
        // settings, so they are laid out again on every apply.
        for (ScrollingItemList list : lists) {
            list.layout(home.layoutX, home.layoutY, home.layoutWidth, home.layoutHeight);
        }
    }
}
