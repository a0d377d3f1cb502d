/*
 * Unit tests for RaceController run under Robolectric without an activity. Each test builds a race
 * with startShuffle, startCourse or startTrack, then checks the generated event list or runs
 * frames. setUp resets the static GameSettings and InputState fields before every test, because
 * those statics outlive a test and would otherwise carry throttle, rival count or player name into
 * the next one. The helpers copy the activity's loop: update runs with a frame time, then step()
 * promotes the queued nextRaceStep and applies it, so race steps only change between frames.
 */
package works.neko.nightriders1b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.GameSettings;
import unnamed.LevelConfig;
import unnamed.ViewSet;

@RunWith(RobolectricTestRunner.class)
public class RaceControllerTest {
    private Context ctx;
    private RaceController race;
    /**
     * Passed to every start and update call; JUnit makes a new test instance per test method, so
     * each test gets its own.
     */
    private final ViewSet views = new ViewSet(1);

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // Fixed indices make the checkpoint times and traffic predictable. rivalsIdx 0 is raised
        // to 3 in the traffic test to get cars on the road. The empty player name is the case
        // where no records are saved.
        GameSettings.timerIdx = 2;
        GameSettings.rivalsIdx = 0;
        GameSettings.playerName = "";
        GameSettings.autoAccelEnabled = false;
        GameSettings.maxTextureSize[0] = 1024;
        InputState.throttle.value = 0.0f;
        InputState.throttle.pressed = false;
        InputState.steering.value = 0.0f;
        InputState.buttons.brake = false;
        // Built last, after the statics are reset, so anything the constructor reads from them is
        // the reset state.
        race = new RaceController(ctx);
    }

    private LevelConfig event(int n) {
        // The list holds untyped elements, hence the cast; the tests treat index 0 as the pre-race
        // entry and the last index as the post-race entry.
        return (LevelConfig) race.track.events.get(n);
    }

    /** What the activity does after each update: take over the queued race step. */
    private void step() {
        // With no queued step nothing is applied, so calling this after every frame is harmless.
        if (race.nextRaceStep != STEP_RACE.NONE) {
            race.raceStep = race.nextRaceStep;
            race.nextRaceStep = STEP_RACE.NONE;
            race.applyRaceStep();
        }
    }

    /**
     * Marking the loader pending starts loading. Frames run until update returns 1, capped at 100
     * so a stuck load fails the asserts instead of hanging. The extra step() takes over the step
     * queued by that final update.
     */
    private void load() {
        race.loader.pending = true;
        for (int i = 0; i < 100 && race.update(ctx, 16, views) != 1; i++) {
            step();
        }
        step();
        assertFalse(race.loader.pending);
        assertEquals(STEP_RACE.RACE, race.raceStep);
    }

    /**
     * Every frame gets the same elapsed time, e.g. drive(60, 16) advances about 960 ms of race
     * time.
     */
    private void drive(int frames, long millis) {
        for (int i = 0; i < frames; i++) {
            race.update(ctx, millis, views);
            step();
        }
    }

    @Test
    public void everyShadowPassReadsCoordinatesTheVertexShaderWrites() {
        // A GLSL varying read in the fragment shader must be declared in the vertex shader or the
        // program fails to link. Every shadow_coords_N used by the MODEL and ROAD fragment shaders
        // must therefore appear there as varying vec4.
        String vertex = ShaderSources.buildVertexShader();
        for (SHADER type : new SHADER[] {SHADER.MODEL, SHADER.ROAD}) {
            Matcher m = Pattern.compile("shadow_coords_\\d+").matcher(ShaderSources.buildFragmentShader(2, type));
            while (m.find()) {
                assertTrue(m.group(), vertex.contains("varying vec4 " + m.group() + ";"));
            }
        }
    }

    @Test
    public void shuffleSpreadsCheckpointTimesAroundThirtySeconds() {
        // With 4 checkpoints there are 6 events: pre-race, 4 segments, post-race. Times alternate
        // 33000/29000 (mean 31000). With 3 they run 33000, 31000, 29000 (mean also 31000).
        // Neighbouring events always differ in track and theme.
        race.startShuffle(ctx, 4, views);
        assertEquals(6, race.track.eventCount);
        long[] expected = {33000, 29000, 33000, 29000};
        for (int n = 1; n <= 4; n++) {
            assertEquals(expected[n - 1], event(n).startTime);
            assertEquals(n == 1 ? "Start" : "Checkpoint", event(n).label);
            assertNotEquals(event(n - 1).subtitle, event(n).subtitle);
            assertNotEquals(event(n - 1).title, event(n).title);
        }
        assertEquals("postrace", event(5).subtitle);
        race.startShuffle(ctx, 3, views);
        assertEquals(33000, event(1).startTime);
        assertEquals(31000, event(2).startTime);
        assertEquals(29000, event(3).startTime);
    }

    @Test
    public void courseFilesGiveTracksThemesTimesAndKey() {
        // Course 2 yields pre-race, three tracks and post-race, with alpha strictly rising along
        // the course. The track label is the SHA-256 hex of the track names joined by underscores.
        // Every difficulty course must have at least 4 events and leave at least 120 units after
        // the last event start.
        race.startCourse(ctx, 2, views);
        String[] tracks = {"prerace", "night", "metropole", "beach", "postrace"};
        String[] themes = {"prerace", "night", "metropole", "beachnight", "postrace"};
        assertEquals(5, race.track.eventCount);
        for (int n = 0; n < 5; n++) {
            assertEquals(tracks[n], event(n).subtitle);
            assertEquals(themes[n], event(n).title);
            assertTrue(n == 0 || event(n).alpha > event(n - 1).alpha);
        }
        assertEquals("City", event(1).label);
        assertEquals(33000, event(1).startTime);
        assertEquals(GameSettings.sha256Hex("night_metropole_beach"), race.track.label);
        for (int c = 0; c < GameSettings.difficultyKeys.length; c++) {
            race.startCourse(ctx, c, views);
            assertTrue(race.track.eventCount >= 4);
            assertTrue(race.track.totalLength - event(race.track.eventCount - 1).alpha >= 120);
        }
    }

    @Test
    public void trackModeAlternatesBeachNightAndKeepsTheTrackId() {
        // Three laps of one track alternate the theme between beach and beachnight, while the
        // track id and label stay beach; the key hashes the id once per lap.
        race.startTrack(ctx, TrackLoader.indexOf(GameSettings.trackUnlockIds, "beach"), 3, views);
        assertEquals("beach", event(1).title);
        assertEquals("beachnight", event(2).title);
        assertEquals("beach", event(3).title);
        for (int n = 1; n <= 3; n++) {
            assertEquals("beach", event(n).subtitle);
            assertEquals("Beach", event(n).label);
        }
        assertEquals(GameSettings.sha256Hex("beach_beach_beach"), race.track.label);
    }

    @Test
    public void timeLimitEndsInGameOverOutsideTrackMode() {
        // At 100 ms per frame the 1000-frame cap allows 100 s of race time, enough for the shuffle
        // timer to hit zero. The clock is clamped at 0 and the game-over menu then opens on entry
        // 1. In track mode the same 100 s never ends the race, so no time limit applies there.
        race.startShuffle(ctx, 3, views);
        load();
        for (int i = 0; i < 1000 && race.raceStep == STEP_RACE.RACE; i++) {
            drive(1, 100);
        }
        assertEquals(STEP_RACE.GAMEOVER, race.raceStep);
        assertEquals("Game Over!", race.gameOverLabel.text);
        assertEquals(0L, race.timeLeftMillis);
        for (int i = 0; i < 200 && !race.pauseMenu.isVisible(); i++) {
            drive(1, 100);
        }
        assertTrue(race.pauseMenu.isVisible());
        assertEquals(1, race.pauseMenu.selected);

        race = new RaceController(ctx);
        race.startTrack(ctx, 0, 1, views);
        load();
        drive(1000, 100);
        assertEquals(STEP_RACE.RACE, race.raceStep);
    }

    @Test
    public void trafficHitStopsTheCar() {
        // Rivals index 3 spawns traffic; five 16 ms frames are enough for at least one car to
        // appear.
        GameSettings.rivalsIdx = 3;
        race.startShuffle(ctx, 3, views);
        load();
        drive(5, 16);
        assertTrue(race.traffic.count > 0);
        race.speed = 2.0f;
        race.lateralOffset = 0.0f;
        // Car 0 is placed 2 units ahead in the centre lane at speed 2, so the next update must
        // detect the hit.
        float carAt = race.position + 2.0f;
        race.traffic.distance[0] = carAt;
        race.traffic.lane[0] = 0.0f;
        race.update(ctx, 16, views);
        // A hit sets speed to 0 and pushes the car more than 7 units further ahead so it cannot
        // hit again at once. One frame later the speed is 0.6, the same value a car without
        // throttle settles at.
        assertEquals(0.0f, race.speed, 0.0f);
        assertTrue(race.traffic.distance[0] > carAt + 7.0f);
        drive(1, 16);
        assertEquals(0.6f, race.speed, 0.0f);
    }

    /** Drives one lap of nature to the goal by moving the car onto each segment start. */
    private void raceOneLap() {
        race.startTrack(ctx, 0, 1, views);
        load();
        drive(1, 16);
        race.position = event(1).alpha + 1.0f;
        drive(1, 16);
        drive(60, 16);
        race.position = event(2).alpha;
        drive(1, 16);
        assertEquals(STEP_RACE.ENDRACE, race.raceStep);
        assertEquals("End!", race.trackLabel.text);
    }

    @Test
    public void lapAndCourseRecordsAreSavedOnlyWithAPlayerName() {
        String profile = GameSettings.getProfileKey();
        String lapKey = "track_duration_millis_nature_" + profile;
        raceOneLap();
        assertFalse(race.prefs.contains(lapKey));
        assertFalse(race.prefs.contains("course_duration_millis_" + race.track.label + "_" + profile));
        assertTrue(race.lapTimeLabel.text.endsWith("\""));

        GameSettings.playerName = "ann";
        race = new RaceController(ctx);
        raceOneLap();
        long lap = race.prefs.getLong(lapKey, 0L);
        assertTrue(lap >= 960L);
        assertEquals("ann", race.prefs.getString("track_player_nature_" + profile, ""));
        assertEquals(lap, race.prefs.getLong("track_duration_byplayer_ann_nature_" + profile, 0L));
        assertEquals(lap, race.prefs.getLong("course_duration_millis_" + race.track.label + "_" + profile, 0L));
        assertEquals("ann", race.prefs.getString("course_player_" + race.track.label + "_" + profile, ""));
        assertFalse(race.prefs.getBoolean("is_track_locked_nature_ann", true));
    }

    @Test
    public void pauseMenuChoices() {
        race.startShuffle(ctx, 3, views);
        load();
        race.pause(true);
        assertTrue(race.pauseMenu.isVisible());
        assertTrue(race.raceStatus.paused);
        assertEquals(0, race.update(ctx, 16, views));

        // Zeroed so the resume below does not depend on how recently pause(true) ran.
        race.lastPauseToggleMillis = 0L;
        race.onMenuSelected(0);
        assertFalse(race.raceStatus.paused);
        assertEquals(STEP_LIST.OUT, race.pauseMenu.state);

        int camera = race.cameraMode;
        race.onMenuSelected(3);
        assertEquals((camera + 1) % 2, race.cameraMode);
        race.onMenuSelected(1);
        assertEquals(STEP_RACE.RESTART, race.nextRaceStep);
        race.onMenuSelected(2);
        assertEquals(STEP.RE_SHUFFLE, race.nextStep);
        assertEquals(STEP_RACE.END, race.nextRaceStep);
        race.onMenuSelected(5);
        assertEquals(STEP.HOME, race.nextStep);
        race.raceStep = race.nextRaceStep;
        assertTrue(race.applyRaceStep());
    }
}
