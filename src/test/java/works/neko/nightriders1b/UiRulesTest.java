/*
 * Tests the home, options and new-player screens through the methods the activity calls, under
 * Robolectric. setUp loads GameSettings from the default preferences. Tests that write preferences
 * call load() again before home(), so the screens are built from the new values. home() starts a
 * fresh Play and returns its menu screen, and the option helpers enter the options the way the
 * activity does. Assertions read row text through items[row].textLines[line].
 */
package works.neko.nightriders1b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.GameSettings;

/** Rules of the home, option and new-player screens, driven the way the activity drives them. */
@RunWith(RobolectricTestRunner.class)
public class UiRulesTest {
    private Context ctx;
    private SharedPreferences prefs;
    private Play play;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        load();
    }

    private void load() {
        GameSettings.loadPreferences(ctx, prefs);
    }

    /** A fresh start of the game, on its home menu. */
    private MenuScreen home() {
        play = Play.start();
        return play.activity.home;
    }

    /** The system options as the activity enters them. */
    private OptionsScreen enterOptions(OptionsScreen o) {
        // Leaving to OPTIONS resets the screen for a new visit; returning the same instance lets a
        // test enter it again.
        play.activity.leave(STEP.OPTIONS);
        return o;
    }

    private OptionsScreen options() {
        home();
        return enterOptions(play.activity.options);
    }

    private String line(ScrollingItemList list, int row, int line) {
        return list.items[row].textLines[line].text;
    }

    @Test
    public void deletingAPlayerSelectsTheNameNowInItsPlaceElseThePrevious() {
        // Each case gives the stored names, the current name, the expected new current name and
        // the expected remaining names. Deleting a name selects the one that moves into its place,
        // or the previous one when the last was deleted, or none when the list empties. Row 1 of
        // the player menu deletes.
        String[][] cases = {{"a;b;c", "a", "b", "b;c"}, {"a;b;c", "b", "c", "a;c"},
                {"a;b;c", "c", "b", "a;b"}, {"a", "a", "", ""}};
        for (String[] c : cases) {
            prefs.edit().putString("player_names", c[0]).putString("player_name", c[1]).commit();
            load();
            MenuScreen home = home();
            home.selectPlayer(ctx, 1);
            assertEquals(c[0] + " - " + c[1], c[2], GameSettings.playerName);
            assertEquals(c[3], prefs.getString("player_names", null));
            assertEquals(c[2], prefs.getString("player_name", null));
            assertEquals(STEP.HOME, home.gameStep);
            assertEquals(STEP_HOME.FADE_OUT, home.pendingHomeStep);
        }
        // Back at home the player list is rebuilt from the remaining names, the current one marked.
        prefs.edit().putString("player_names", "a;b").putString("player_name", "b").commit();
        load();
        MenuScreen home = home();
        // Two names plus the other rows give 5 items, with the names at rows 2 and 3. Only the
        // current player carries the Selected line, and the top menu's row 3 shows the current
        // name.
        assertEquals(5, home.playerMenu.itemCount);
        assertEquals("a", line(home.playerMenu, 2, 0));
        assertEquals("", line(home.playerMenu, 2, 1));
        assertEquals("b", line(home.playerMenu, 3, 0));
        assertEquals("Selected", line(home.playerMenu, 3, 1));
        assertEquals("b", line(home.topMenu, 3, 1));
    }

    @Test
    public void aListSetUpAgainWithFewerRowsKeepsItsSelectionOnARow() {
        ScrollingItemList list = home().playerMenu;
        // Selection 4 with only 3 rows is clamped to the last row, so A returns 2. With no rows A
        // returns -1. Marking all rows loaded and the state ON makes the list take keys as if it
        // were fully shown.
        list.selected = 4;
        list.setup(3, 2);
        list.loadedCount = list.totalCount;
        list.state = STEP_LIST.ON;
        assertEquals(2, list.handleKey(KeyEvent.KEYCODE_BUTTON_A));
        list.setup(0, 2);
        assertEquals(-1, list.handleKey(KeyEvent.KEYCODE_BUTTON_A));
    }

    @Test
    public void aLabelEmptiedAtRunTimeIsNotRenderedAgain() {
        home();
        TextureLabel label = new TextureLabel();
        label.width = 100;
        label.text = "abc";
        label.draw(0, 0);
        // A separate empty String instance, not the literal, so only a check on the content can
        // tell it is empty. The earlier rendered text must then stay as it was.
        label.text = new String();
        label.draw(0, 0);
        assertEquals("abc", label.renderedText);
    }

    @Test
    public void lapListIsAskedOnlyWhenLapsIsZeroAndBackReturnsWhereItCameFrom() {
        MenuScreen home = home();
        // Row 0 is three laps and row 9 a 15-minute time. Lap row 1 from the shuffle entry gives
        // raceLength 6 and starts the race. Row 10 goes back: to the track list when it was opened
        // from a track card, to the top menu when opened from the main options.
        assertEquals("x3", line(home.lapMenu, 0, 0));
        assertEquals("15:00", line(home.lapMenu, 9, 1));
        home.selectMainOption(0);
        assertEquals(STEP_HOME.LAP, home.pendingHomeStep);
        home.selectLap(1);
        assertEquals(6, home.raceLength);
        assertEquals(STEP.RACE_SHUFFLE, home.gameStep);
        assertEquals(STEP_HOME.FADE_OUT, home.pendingHomeStep);

        home = home();
        home.selectTrackCard(3);
        assertEquals(STEP_HOME.LAP, home.pendingHomeStep);
        home.selectLap(10);
        assertEquals(STEP_HOME.TRACK, home.pendingHomeStep);
        assertEquals(STEP_LIST.IN, home.trackMenu.state);

        home = home();
        home.selectMainOption(0);
        home.selectLap(10);
        assertEquals(STEP_HOME.TOP, home.pendingHomeStep);
        assertEquals(STEP_LIST.IN, home.topMenu.state);

        // A fixed length from the gameplay options skips the lap list.
        prefs.edit().putInt("preferences_laps_idx", 2).commit();
        load();
        home = home();
        home.selectTrackCard(3);
        assertEquals(STEP.RACE_TRACK, home.gameStep);
        assertEquals(GameSettings.lapsIdx, home.raceLength);
        assertEquals(3, home.courseIndex);
        assertEquals(STEP_HOME.FADE_OUT, home.pendingHomeStep);
        assertTrue(home.raceLength > 0);
    }

    @Test
    public void storedTimesShowOnTheirCourseAndTrackRows() throws Exception {
        // The course key is rebuilt as the game keys it. Every line of the course file with first
        // token r and 3 or 4 tokens adds its second token, joined by underscores, and the result
        // is hashed with SHA-256.
        String courseKey = "";
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                ctx.getResources().openRawResource(R.raw.course_a)))) {
            for (String l; (l = r.readLine()) != null; ) {
                String[] t = l.trim().split("[ ]+");
                if (t[0].equals("r") && (t.length == 3 || t.length == 4)) {
                    courseKey += (courseKey.isEmpty() ? "" : "_") + t[1];
                }
            }
        }
        courseKey = GameSettings.sha256Hex(courseKey);
        String prof = GameSettings.getProfileKey();
        prefs.edit()
                .putLong("track_duration_millis_" + GameSettings.trackUnlockIds[0] + "_" + prof, 83456)
                .putString("track_player_" + GameSettings.trackUnlockIds[0] + "_" + prof, "ann")
                .putLong("course_name_duration_millis_" + courseKey + "_" + prof, 120000)
                .putString("course_player_" + courseKey + "_" + prof, "bob")
                .commit();
        MenuScreen home = home();
        assertEquals(GameSettings.trackTitles[0], line(home.trackMenu, 0, 0));
        // 83456 ms shows as 83.456 with one space after the name on track rows; course rows use
        // two spaces, e.g. 120000 ms as 120.000. Rows with no stored time have an empty second
        // line.
        assertEquals("ann 83.456\"", line(home.trackMenu, 0, 1));
        assertEquals("", line(home.trackMenu, 1, 1));
        assertEquals("", line(home.trackMenu, 8, 1));
        assertEquals("Beginner A", line(home.courseMenu, 0, 0));
        assertEquals("bob  120.000\"", line(home.courseMenu, 0, 1));
        assertEquals("", line(home.courseMenu, 1, 1));
        // The help line sits below the label, which needs the labels set before the layout.
        TextureLabel[] lines = home.trackMenu.items[0].textLines;
        // The second line must start exactly where the first line's text ends, which holds only if
        // the text height was known at layout time.
        assertEquals(lines[0].y + lines[0].textHeight(), lines[1].y);
        assertTrue(lines[0].textHeight() > 0);
    }

    @Test
    public void optionsReturnHomeRestartOnlyAfterASizeOrShadowChangeInThisVisit() {
        OptionsScreen o = options();
        o.onMenuKey(ctx, 1);
        o.onMenuKey(ctx, o.backIndex);
        assertEquals(STEP.HOME_RESTART, o.step);
        assertEquals(STEP_OPTIONS.FADE_OUT, o.nextState);

        enterOptions(o);
        o.onMenuKey(ctx, 3);
        o.onMenuKey(ctx, o.backIndex);
        assertEquals(STEP.HOME, o.step);

        enterOptions(o);
        o.onMenuKey(ctx, 2);
        assertEquals(1, GameSettings.shadowsEnabled);
        assertEquals("On", line(o.menu, 2, 1));
        o.onMenuKey(ctx, o.backIndex);
        assertEquals(STEP.HOME_RESTART, o.step);
    }

    @Test
    public void languageChangeRelabelsOptionsAndHome() {
        prefs.edit().putInt("preferences_lang_idx", 1).commit();
        load();
        OptionsScreen o = options();
        assertEquals("System options", o.ui.title.text);
        assertEquals("English", line(o.menu, 0, 1));
        assertEquals("Off", line(o.menu, 5, 1));

        o.onMenuKey(ctx, 0);
        assertEquals("fr", GameSettings.language);
        assertEquals("Options système", o.ui.title.text);
        assertEquals("Langue", line(o.menu, 0, 0));
        assertEquals("Français", line(o.menu, 0, 1));
        assertEquals("Non", line(o.menu, 5, 1));

        MenuScreen home = home();
        assertEquals("Au hasard", line(home.topMenu, 0, 0));
        assertEquals("Aléatoire", line(home.topMenu, 4, 1));
    }

    @Test
    public void newPlayerStartsEmptyAndIsAddedAndSelectedOnDone() {
        home();
        PlayerNameScreen p = play.activity.newPlayer;
        // A maximum of 2 characters keeps the test short; entering the screen clears the name,
        // showing only the cursor, and disables Done (row 1).
        p.maxLength = 2;
        play.activity.leave(STEP.NEWPLAYER);
        assertEquals("_", p.ui.body.text);
        assertTrue(p.menu.items[1].disabled);
        assertEquals(STEP_NEWPLAYER.TOP, p.nextState);

        // Key rows 3 and 30 type A and 1. At the length limit row 5 becomes disabled, and Done is
        // enabled now that the name is not empty.
        p.onKey(3);
        p.onKey(30);
        assertEquals("A1", p.ui.body.text);
        assertTrue(p.menu.items[5].disabled);
        assertFalse(p.menu.items[1].disabled);
        // Done returns true, adds the name to the stored list, selects it and returns home.
        assertTrue(p.onKey(1));
        assertEquals("A1", GameSettings.playerName);
        assertEquals("A1", prefs.getString("player_names", null));
        assertEquals(STEP.HOME, p.step);
    }
}
