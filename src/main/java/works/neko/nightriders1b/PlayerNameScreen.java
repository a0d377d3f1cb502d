/*
 * Runs an on-screen keyboard for entering a new player name: onKey turns item presses into
 * characters in nameChars, refreshText rebuilds the shown string and enables or disables items to
 * match the length, and updateState acts on the current STEP_NEWPLAYER state. A name that passes
 * the check is appended to the semicolon-separated GameSettings.playerNames, made the selected
 * player and saved before the screen fades out to STEP.HOME.
 */
package works.neko.nightriders1b;

import android.content.SharedPreferences;

import unnamed.BinaryReader;
import unnamed.GameModel;
import unnamed.GameSettings;
import unnamed.Sounds;

public final class PlayerNameScreen {
    public InfoBox ui;
    public GameModel menuLayer;
    public ScrollingItemList menu;
    public int maxLength;
    public char nameChars[];
    public int length;
    public String text;
    public STEP_NEWPLAYER state, nextState;
    public Fader fader;
    public int spareA, spareB, spareC, backIndex;
    public STEP step;
    public SharedPreferences.Editor prefsEditor;
    public BinaryReader strings;

    /**
     * Item 0 leaves without saving, item 1 tries to save, item 2 deletes the last character, and
     * higher items type a character only while length is below maxLength.
     */
    public final boolean onKey(int key) {
        Sounds.play(Sounds.clickSound);
        menu.selected = key;
        if (key == 0) {
            step = STEP.HOME;
            menu.hide();
            nextState = STEP_NEWPLAYER.FADE_OUT;
            return true;
        } else if (key == 1) {
            // Only the first length slots form the name; later slots may still hold padding spaces
            // or earlier characters.
            String name = "";
            for (int i = 0; i < length; i++) {
                name += nameChars[i];
            }

            // The name is stored only when it is non-empty and indexOfPlayerName returns 0;
            // otherwise the screen stays open.
            if (!name.equals("") && GameSettings.indexOfPlayerName(name) == 0) {
                // name is not empty; add it
                if (GameSettings.playerNames.equals("")) {
                    // no player names yet
                    GameSettings.playerNames = name;
                } else {
                    // add this player name to existing names
                    GameSettings.playerNames += ";" + name;
                }
                prefsEditor.putString("player_names", GameSettings.playerNames);

                // also save this new player to be selected by default
                GameSettings.playerName = name;
                prefsEditor.putString("player_name", name);
                prefsEditor.commit();

                // update our count of players
                GameSettings.playerNameCount = GameSettings.countPlayerNames();

                step = STEP.HOME;
                menu.hide();
                nextState = STEP_NEWPLAYER.FADE_OUT;
            }
            return true;
        } else if (key == 2) {
            if (length > 0) {
                length--;
                refreshText();
            }
            return true;
        } else if (length < maxLength) {
            // was a character key
            if (key >= 3 && key < 29) {
                // A-Z
                nameChars[length] = (char) (key + 62);
            } else if (key >= 29 && key < 39) {
                // 0-9
                nameChars[length] = (char) (key + 19);
            } else if (key == 39) {
                // hyphen
                nameChars[length] = (char) 45;
            } else if (key == 40) {
                // period
                nameChars[length] = (char) 46;
            }
            // With key + 62, key 3 stores 65 ('A') and key 28 stores 90 ('Z'); with key + 19, key
            // 29 stores 48 ('0').
            length++;
            refreshText();
        }
        return false;
    }


    public final void reset() {
        state = STEP_NEWPLAYER.START;
        nextState = STEP_NEWPLAYER.NONE;
        text = "";
        // reset allocates nameChars from maxLength, so maxLength must be set first; it then runs
        // updateState once for START.
        nameChars = new char[maxLength];
        for (int i = 0; i < maxLength; i++) {
            nameChars[i] = (char) 32;
        }
        length = 0;
        refreshText();
        updateState();
    }

    public final boolean updateState() {
        // states are told apart by their position in STEP_NEWPLAYER
        int ordinal = state.ordinal();
        // Ordinal 4 resets the menu, releases the icon and returns true; ordinal 3 starts a
        // fade-in from 1.0 to 0.0; ordinal 1 shows the menu and sets nextState to TOP.
        if (ordinal == 4) {
            menu.reset();
            ui.icon.release();
            return true;
        } else if (ordinal == 3) {
            fader.reset();
            fader.start(FADE.IN, 1.0f, 0.0f);
        } else if (ordinal == 1) {
            nextState = STEP_NEWPLAYER.TOP;
            menu.show();
        }
        return false;
    }


    public final void refreshText() {
        text = "";
        for (int i = 0; i < length; i++) {
            text += nameChars[i];
        }
        // append the cursor
        if (length < maxLength) {
            // With maxLength 3, a three-character name is shown without the underscore cursor.
            text += "_";
        }

        ui.body.text = text;
        ui.body.align = ALIGN.LEFT;
        ui.body.setVerticallyCentered(true);
        ui.body.setColorTertiary();

        // done and delete
        if (length == 0) {
            // Done (item 1) and delete (item 2) stay disabled while nothing is typed.
            menu.items[1].disabled = true;
            menu.items[2].disabled = true;
        } else {
            menu.items[1].disabled = false;
            menu.items[2].disabled = false;
        }

        // on-screen keyboard keys
        if (length == maxLength) {
            // At full length the scroll is reset, selection moves to item 1, and all 38 character
            // keys, items 3 to 40, are disabled.
            menu.dragOffset = 0;
            menu.scrollPos = 0;
            menu.selected = 1;
            for (int i = 0; i < 38; i++) {
                menu.items[i + 3].disabled = true;
            }
        } else {
            // enable all
            for (int i = 0; i < 38; i++) {
                menu.items[i + 3].disabled = false;
            }
        }
    }
}
