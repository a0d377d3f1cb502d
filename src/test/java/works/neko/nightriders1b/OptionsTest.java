/*
 * Plays the system and gameplay option screens through the running activity. Each row is cycled,
 * and the tests check its help text, the stored preference index and the matching static
 * GameSettings value. The tests also check when leaving the screen rebuilds the home menu and how
 * the chosen gameplay values reach the race. The back helper presses back without the usual 120
 * frames, so the screen can be caught part way through its fade-out.
 */
package works.neko.nightriders1b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.GameSettings;
import unnamed.LevelConfig;

/** The system and gameplay option screens, played through the running activity. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static String help(ScrollingItemList list, int row) {
        return list.items[row].textLines[1].text;
    }

    @Test
    public void systemOptionsCycleStoreAndRestartTheHomeAfterSizeOrShadows() {
        Play play = Play.start();
        GameActivity a = play.activity;
        // Row 6 of the home list opens system options after 30 frames. Row 3 cycles the side lanes
        // to index 0, shown as "4".
        play.tap(6).frames(30).tap(3);
        assertEquals(0, prefs().getInt("preferences_side_lanes_idx", -1));
        assertEquals("4", help(a.options.menu, 3));
        assertEquals(4, GameSettings.sideLanes);
        // Changing side lanes alone returns through plain HOME, not a restart.
        play.tap(6).frames(30);
        assertEquals(STEP.HOME, a.options.step);

        play.tap(6).frames(30);
        // The changed flag starts false on each entry, so the earlier side-lane change does not
        // carry over.
        assertFalse(a.options.changed);
        play.tap(1).tap(2);
        assertEquals("50%", help(a.options.menu, 1));
        assertEquals("On", help(a.options.menu, 2));
        // Two taps on row 0 reach French. The option screen's own title and rows are relabelled at
        // once.
        play.tap(0).tap(0);
        assertEquals("fr", GameSettings.language);
        assertEquals("Options système", a.options.ui.title.text);
        assertEquals("Langue", a.options.menu.items[0].textLines[0].text);
        play.tap(6).frames(30);
        // Size or shadow changes make the exit go through HOME_RESTART. Render width becomes half
        // of Play.WIDTH, 640 of 1280, and the home list is rebuilt in the new language.
        assertEquals(STEP.HOME_RESTART, a.options.step);
        assertEquals(Play.WIDTH / 2, GameSettings.renderWidth);
        assertEquals(1, a.views.count);
        assertEquals(STEP.HOME, a.screen);
        assertEquals(a.home.topMenu, a.activeList());
        assertEquals("Au hasard", a.home.topMenu.items[0].textLines[0].text);
    }

    @Test
    public void gameplayOptionsCycleStoreAndReachTheRace() {
        Play play = Play.start();
        GameActivity a = play.activity;
        play.tap(5).frames(30);
        // Tapping each of the eight gameplay rows once must change its help line. The stored
        // indices below are the result of that single tap.
        for (int row = 0; row < 8; row++) {
            String before = help(a.gameplay.menu, row);
            play.tap(row);
            assertFalse("row " + row, before.equals(help(a.gameplay.menu, row)));
        }
        assertEquals(3, prefs().getInt("preferences_timer_idx", -1));
        assertEquals(1, prefs().getInt("preferences_laps_idx", -1));
        assertTrue(GameSettings.ingameUiEnabled && GameSettings.autoAccelEnabled);
        assertEquals(1, GameSettings.driftEnabled);
        // Row 8 leaves the gameplay screen. The race tapped next uses the values just set.
        play.tap(8).frames(30);

        // Laps 3 skips the lap list; rivals 4 set the traffic, the camera rows the race's modes.
        play.tap(0).frames(30);
        assertEquals(STEP.RACE, a.screen);
        assertEquals(3, a.home.raceLength);
        assertEquals(5, a.race.track.eventCount);
        // Traffic is four times the track length over 900, rounded. For example, a length of 2250
        // gives 4 × 2250 / 900 = 10 cars.
        assertEquals(Math.round(4 * a.race.track.totalLength / 900f), a.race.traffic.count);
        assertEquals(1, a.race.cameraMode);
        assertEquals(1, a.race.viewMode);

        play.key(KeyEvent.KEYCODE_BACK).tap(5).frames(30).tap(1).tap(2).frames(30);
        // Course C's first checkpoint gives 32 s plus the time bonus, now 0.5 s.
        assertEquals(32500, ((LevelConfig) a.race.track.events.get(1)).startTime);
    }

    @Test
    public void bothOptionScreensEnterWithTheirTitleAndLeaveThroughTheFade() {
        Play play = Play.start();
        GameActivity a = play.activity;
        play.tap(6).frames(30);
        assertEquals(STEP.OPTIONS, a.screen);
        assertEquals("System options", a.options.ui.title.text);
        back(play);
        assertEquals(STEP.OPTIONS, a.screen);
        assertEquals(STEP_OPTIONS.FADE_OUT, a.options.state);
        assertTrue(a.options.fader.alpha > 0f && a.options.fader.alpha < 1f);
        play.frames(120);
        assertEquals(STEP_HOME.TOP, a.home.homeStep);

        play.tap(5).frames(30);
        assertEquals(STEP.GAMEPLAY, a.screen);
        assertEquals("Gameplay options", a.gameplay.hud.title.text);
        back(play);
        assertEquals(STEP_GAMEPLAY.FADE_OUT, a.gameplay.gameplayStep);
        assertTrue(a.gameplay.fader.alpha > 0f && a.gameplay.fader.alpha < 1f);
        play.frames(120);
        assertEquals(STEP.HOME, a.screen);
        assertEquals(STEP_HOME.TOP, a.home.homeStep);
    }

    /** Presses back and lets the screen run a few frames only, part way into its fade. */
    private static void back(Play play) {
        // Without resetting this clock, a back press soon after an earlier one would be ignored.
        InputState.lastKeyTime = 0;
        // Holding back for 10 frames and releasing for only 1 leaves the fader strictly between 0
        // and 1 when the asserts run.
        play.hold(KeyEvent.KEYCODE_BACK, true).frames(10).hold(KeyEvent.KEYCODE_BACK, false).frames(1);
    }
}
