package works.neko.nightriders1b;

import android.content.Context;
import android.content.SharedPreferences;

import unnamed.BinaryReader;
import unnamed.GameModel;
import unnamed.GameSettings;
import unnamed.Sounds;

/**
 * Options menu. Items 0 to 5 each cycle one stored preference index, and backIndex leaves the
 * screen.
 */
public final class OptionsScreen {
    public int frameCount;
    public InfoBox ui;
    public GameModel menuLayer;
    public ScrollingItemList menu;
    public int backIndex;
    public STEP_OPTIONS state, nextState;
    public boolean changed;
    public Fader fader;
    public int spareN, spareO, spareP;
    public STEP step, pendingStep;
    public BinaryReader strings;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    public final boolean updateState() {
        // states are told apart by their position in STEP_OPTIONS
        int ordinal = state.ordinal();
        // These branches match on ordinal, so reordering the STEP_OPTIONS constants changes the
        // behaviour.
        if (ordinal == 4) {
            // reset the menu
            ui.icon.release();
            menu.reset();
            return true;
        } else if (ordinal == 3) {
            // fade
            fader.reset();
            fader.start(FADE.IN, 1.0f, 0.0f);
        } else if (ordinal == 1) {
            // show the menu
            changed = false;
            nextState = STEP_OPTIONS.TOP;
            menu.show();
        }
        return false;
    }

    public final boolean onMenuKey(Context context, int key) {
        // it's a menu key
        Sounds.play(Sounds.clickSound);
        menu.selected = key;
        if (key == 0) {
            // language; every item is refreshed
            cycleOption(context, -1, "lang", 0, "lang");
            return true;
        } else if (key == 1) {
            // Only the size factor and shadows set changed. On back, changed makes the screen
            // return HOME_RESTART instead of HOME.
            changed = true;
            // internal size factor
            cycleOption(context, key, "internal_size_factor", 2, "internal_size_factor");
        } else if (key == 2) {
            // shadows
            changed = true;
            cycleOption(context, key, "shadow_cnt", 0, "on_off");
        } else if (key == 3) {
            // side lanes
            cycleOption(context, key, "side_lanes", 5, "side_lanes");
        } else if (key == 4) {
            // fps
            cycleOption(context, key, "fps_limit", 0, "fps_limit");
        } else if (key == 5) {
            // sfx
            cycleOption(context, key, "sfx", 0, "on_off");
        } else if (key == backIndex)  {
            // back
            step = changed ? STEP.HOME_RESTART : STEP.HOME;
            menu.hide();
            nextState = STEP_OPTIONS.FADE_OUT;
        } else {
            // Keys with no handler return false.
            return false;
        }
        return true;
    }

    /**
    * Cycles through the value associated with an option
    * @param id the index of the menu item to refresh, or -1 for all items
    * @param name the key name of the option
    * @param defaultVal the default value for the option
    * @param arrayName the name of the option's value list
    */
    public final void cycleOption(Context context, int id, String name,
        int defaultVal, String arrayName)
    {
        SharedPreferences prefs = this.prefs;
        int count = GameSettings.getPreferenceCount(context, arrayName);
        // If no index is stored yet, this starts from defaultVal + 1. For example, side_lanes
        // starts at 6.
        int idx = prefs.getInt("preferences_" + name + "_idx", defaultVal) + 1;
        // The index wraps to 0. With a count of 3, a stored 2 becomes 3 and then 0.
        if (idx >= count) {
            idx = 0;
        }
        prefsEditor.putInt("preferences_" + name + "_idx", idx);
        // The commit must come before loadPreferences, or the reload would still see the old
        // index.
        prefsEditor.commit();

        GameSettings.loadPreferences(context, prefs);
        refreshOption(context, id, name, defaultVal, arrayName);
    }

    /**
    * Refreshes the text of an option from its stored index
    * @param id the index of the menu item to refresh, or -1 for all items
    * @param name the key name of the option
    * @param defaultVal the default value for the option
    * @param arrayName the name of the option's value list
    */
    public final void refreshOption(Context context, int id, String name,
        int defaultVal, String arrayName)
    {
        SharedPreferences prefs = this.prefs;
        // clear the back item's label
        menu.items[backIndex].setText(0, "", TXT_TYPE.LABEL, 1, 1);

        // In the -1 path, name, defaultVal and arrayName are ignored. Each item reads its own key
        // and default.
        if (id == -1) {
            // refresh every label item
            ui.setTitle(BinaryReader.getString(context, "system_options"));

            menu.items[0].setText(0, BinaryReader.getString(context, "options_lang"), TXT_TYPE.LABEL, 1, 1);
            int idx = prefs.getInt("preferences_lang_idx", 0);
            menu.items[0].setText(1, GameSettings.getLocalizedPreference(idx, context, "lang"), TXT_TYPE.HELP, 1, 1);

            menu.items[1].setText(0, BinaryReader.getString(context, "options_internal_size_factor"), TXT_TYPE.LABEL, 1, 1);
            // The defaults here (0, 2, 0, 5, 0, 0) must match the ones passed in onMenuKey.
            // Otherwise a never-set option shows one value but cycles from another.
            idx = prefs.getInt("preferences_internal_size_factor_idx", 2);
            menu.items[1].setText(1, GameSettings.getPreferenceLabel(idx, context, "internal_size_factor"), TXT_TYPE.HELP, 1, 1);

            menu.items[2].setText(0, BinaryReader.getString(context, "options_shadow_cnt"), TXT_TYPE.LABEL, 1, 1);
            idx = prefs.getInt("preferences_shadow_cnt_idx", 0);
            menu.items[2].setText(1, GameSettings.getLocalizedPreference(idx, context, "on_off"), TXT_TYPE.HELP, 1, 1);

            menu.items[3].setText(0, BinaryReader.getString(context, "options_side_lanes"), TXT_TYPE.LABEL, 1, 1);
            idx = prefs.getInt("preferences_side_lanes_idx", 5);
            menu.items[3].setText(1, GameSettings.getPreferenceLabel(idx, context, "side_lanes"), TXT_TYPE.HELP, 1, 1);

            menu.items[4].setText(0, BinaryReader.getString(context, "options_fps_limit"), TXT_TYPE.LABEL, 1, 1);
            idx = prefs.getInt("preferences_fps_limit_idx", 0);
            menu.items[4].setText(1, GameSettings.getLocalizedPreference(idx, context, "fps_limit"), TXT_TYPE.HELP, 1, 1);

            menu.items[5].setText(0, BinaryReader.getString(context, "options_sfx"), TXT_TYPE.LABEL, 1, 1);
            idx = prefs.getInt("preferences_sfx_idx", 0);
            menu.items[5].setText(1, GameSettings.getLocalizedPreference(idx, context, "on_off"), TXT_TYPE.HELP, 1, 1);
        } else {
            String txt;
            final int idx = prefs.getInt("preferences_" + name + "_idx", defaultVal);
            // Items 1 and 3 use getPreferenceLabel, and the rest use getLocalizedPreference. The
            // -1 path follows the same split.
            if (id == 1) {
                txt = GameSettings.getPreferenceLabel(idx, context, arrayName);
            } else if (id == 3) {
                txt = GameSettings.getPreferenceLabel(idx, context, arrayName);
            } else {
                txt = GameSettings.getLocalizedPreference(idx, context, arrayName);
            }
            menu.items[id].setText(1, txt, TXT_TYPE.HELP, 1, 1);
        }
    }
}
