/*
 * Drives the whole activity through Play to check the home menu's starting state, the in-game UI
 * setting chosen by the activity type, and the back key. Back moves from a sub-list up to the top
 * list, and from the top list it finishes the activity.
 */
package works.neko.nightriders1b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.GameSettings;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void startShowsTheHomeTopListWithEveryRowLabelled() {
        Play play = Play.start();
        assertEquals(STEP.HOME, play.activity.screen);
        assertEquals(STEP_HOME.TOP, play.activity.home.homeStep);
        ScrollingItemList top = play.activity.activeList();
        assertSame(play.activity.home.topMenu, top);
        // Every one of the 12 top-list rows must have a non-empty first text line.
        assertEquals(12, top.itemCount);
        for (int i = 0; i < top.itemCount; i++) {
            assertFalse("row " + i, top.items[i].textLines[0].text.isEmpty());
        }
    }

    @Test
    public void tvStartTurnsTheInGameUiOnAndPhoneStartLeavesItOff() {
        // The two activity classes differ in that starting one sets the static ingameUiEnabled
        // flag and the other clears it. Running them in this order proves the second start resets
        // the first.
        new Play(NightRidersTV.class);
        assertTrue(GameSettings.ingameUiEnabled);
        Play.start();
        assertFalse(GameSettings.ingameUiEnabled);
    }

    @Test
    public void backOnTheTopListQuitsAndBackOnASubListReturnsToTop() {
        // Row 4 opens the music list.
        Play play = Play.start().tap(4);
        assertEquals(STEP_HOME.MUSIC, play.activity.home.homeStep);
        play.key(android.view.KeyEvent.KEYCODE_BACK);
        assertEquals(STEP_HOME.TOP, play.activity.home.homeStep);
        play.key(android.view.KeyEvent.KEYCODE_BACK);
        // Back on the top list finishes the activity instead of changing the menu.
        assertTrue(play.activity.isFinishing());
    }
}
