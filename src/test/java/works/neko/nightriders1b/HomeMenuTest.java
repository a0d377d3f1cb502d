/*
 * Plays the home menu through the running activity using Play taps, keys and frames. It then
 * checks the help lines, the race handoff, player creation and deletion, music choice and
 * playback, the outward share and website intents, and the click sound. State is read back from
 * default SharedPreferences and the static GameSettings and AppUtils fields. Row numbers refer to
 * whichever list is active at that moment.
 */
package works.neko.nightriders1b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import unnamed.AppUtils;
import unnamed.GameSettings;
import unnamed.LevelConfig;
import unnamed.Sounds;

/** The home menu's jobs, played through the running activity. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    /**
     * The tests read and seed the default preferences, which is where the menu's player and music
     * settings are expected to live.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static String help(ScrollingItemList list, int row) {
        return list.items[row].textLines[1].text;
    }

    @Test
    public void topListHelpLinesShowTheStoredPlayerAndMusicFromTheFirstShowing() {
        // The preferences are written before Play.start so that the very first showing of the top
        // list must already reflect them.
        prefs().edit().putString("player_names", "ann").putString("player_name", "ann")
                .putInt("music_mode", 1).putInt("music_current_track", 2).commit();
        MenuScreen home = Play.start().activity.home;
        assertEquals("ann", help(home.topMenu, 3));
        // The stored track index 2 appears as "Track 3", one higher.
        assertEquals("Track 3", help(home.topMenu, 4));
    }

    @Test
    public void lapCourseAndTrackListsHandOverToTheRaceAndBackReturnsToTheirList() {
        Play play = Play.start();
        GameActivity a = play.activity;
        // Row 6 of the lap list returns to the top list without starting a race.
        play.tap(1).tap(6);
        assertEquals(STEP_HOME.TOP, a.home.homeStep);
        // Row 2 of the lap list starts course 2. The 30 frames let the screen hand over to the
        // race.
        play.tap(1).tap(2).frames(30);
        assertEquals(STEP.RACE, a.screen);
        assertEquals("course", a.race.raceMode);
        assertEquals(2, a.home.courseIndex);
        // Back from the race, then row 5, returns to the top list.
        play.key(KeyEvent.KEYCODE_BACK).tap(5).frames(30);
        assertEquals(STEP_HOME.TOP, a.home.homeStep);

        play.tap(2).tap(4).tap(10);
        assertEquals(STEP_HOME.TRACK, a.home.homeStep);
        play.tap(4).tap(1).frames(30);
        assertEquals(STEP.RACE, a.screen);
        assertEquals("track", a.race.raceMode);
        assertEquals(4, a.home.courseIndex);
        // The track list's chosen row gives courseIndex 4, a race length of 6 and 8 events. Event
        // 1 carries that track's unlock id as its subtitle.
        assertEquals(6, a.home.raceLength);
        assertEquals(8, a.race.track.eventCount);
        assertEquals(GameSettings.trackUnlockIds[4], ((LevelConfig) a.race.track.events.get(1)).subtitle);
    }

    @Test
    public void playersAreTypedAddedChosenAndDeleted() {
        Play play = Play.start();
        GameActivity a = play.activity;
        // The 60 frames let the name-entry screen open. Row 1 with an empty name leaves the player
        // on that screen.
        play.tap(3).tap(0).frames(60);
        assertEquals(STEP.NEWPLAYER, a.screen);
        play.tap(1);
        assertEquals(STEP.NEWPLAYER, a.screen);
        play.tap(3).tap(30).tap(2).tap(4);
        // The body shows the typed letters followed by an underscore cursor.
        assertEquals("AB_", a.newPlayer.ui.body.text);
        play.tap(1).frames(30);
        assertEquals(STEP_HOME.TOP, a.home.homeStep);
        assertEquals("AB", help(a.home.topMenu, 3));

        play.tap(3).tap(0).frames(60).tap(39).tap(1).frames(30);
        // The player list is stored ';'-separated in the order players are added. The newest
        // player becomes the current one.
        assertEquals("AB;-", prefs().getString("player_names", null));
        assertEquals("-", GameSettings.playerName);
        // Row 2 of the player list chooses the other player and marks its help line "Selected".
        play.tap(3).tap(2);
        assertEquals("AB", prefs().getString("player_name", null));
        assertEquals("Selected", help(a.home.playerMenu, 2));
        assertEquals("AB", help(a.home.topMenu, 3));

        // Row 1 deletes the chosen player. The remaining one becomes both the whole list and the
        // current player.
        play.tap(1).frames(30);
        assertEquals(STEP_HOME.TOP, a.home.homeStep);
        assertEquals("-", prefs().getString("player_names", null));
        assertEquals("-", prefs().getString("player_name", null));
        assertEquals("-", help(a.home.topMenu, 3));

        // Backing out of name entry adds nothing to the stored list.
        play.tap(3).tap(0).frames(60).key(KeyEvent.KEYCODE_BACK).frames(30);
        assertEquals(STEP_HOME.TOP, a.home.homeStep);
        assertEquals("-", prefs().getString("player_names", null));
    }

    @Test
    public void musicChoiceIsStoredShownAndPlayedInTheRace() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // ShadowMediaPlayer needs media info registered for each raw resource URI before a player
        // can prepare it. Without this, the race music fails to start.
        for (int id : new int[] {R.raw.music1, R.raw.music2, R.raw.music3}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + pkg + "/" + id),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        Play play = Play.start();
        MenuScreen home = play.activity.home;
        // Row 1 of the music list stores mode 0 and shows "Off". Row 4 then stores mode 1 with
        // track index 2.
        play.tap(4).tap(1);
        assertEquals(0, prefs().getInt("music_mode", -1));
        assertEquals("Off", help(home.topMenu, 4));
        play.tap(4);
        assertEquals(1, prefs().getInt("music_mode", -1));
        assertEquals(2, prefs().getInt("music_current_track", -1));
        assertEquals("Selected", help(home.musicMenu, 4));
        assertEquals("Track 3", help(home.topMenu, 4));

        // The 200 frames give the race time to start and the music to begin.
        play.tap(5).tap(0).tap(0).frames(200);
        assertEquals(STEP.RACE, play.activity.screen);
        assertTrue(AppUtils.musicPlaying);
        assertEquals(R.raw.music3, shadowOf(AppUtils.musicPlayer).getSourceResId());
    }

    @Test
    public void shareWebsiteAndAdRowsActOnceAndKeepTheTopList() {
        Play play = Play.start();
        GameActivity a = play.activity;
        // Row 7 sends a chooser that wraps an ACTION_SEND intent. Its text starts with the share
        // string.
        play.tap(7);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(a.getString(R.string.share_text)));

        play.tap(11);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(a.getString(R.string.website_url), view.getDataString());

        // Rows 9 and 10 start nothing and leave no overlay, so the top list keeps input.
        play.tap(9).tap(10);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(STEP.NONE, a.home.overlayStep);
        assertEquals(STEP_HOME.TOP, a.home.homeStep);
        assertSame(a.home.topMenu, a.activeList());
    }

    @Test
    public void everyChoicePlaysTheClickWhenSoundEffectsAreOn() {
        Play play = Play.start();
        // Row 5 of the system options list is assumed to turn sound effects on. The assert
        // confirms it before any clicks are counted.
        play.tap(6).frames(30).tap(5);
        assertTrue(GameSettings.sfxEnabled);
        ShadowSoundPool pool = shadowOf(Sounds.pool);
        // Clearing the recorded plays makes the final count cover only the nine taps that follow,
        // one click each.
        pool.clearPlayed();
        play.tap(6).frames(30);                  // options back, then home
        play.tap(4).tap(0).tap(5);               // music list, random, back
        play.tap(3).tap(2);                      // player list, its back row
        play.tap(5).frames(30).tap(3).tap(8);    // gameplay: rivals, back
        assertEquals(9, pool.getResourcePlaybacks(R.raw.sound_click).size());
    }
}
