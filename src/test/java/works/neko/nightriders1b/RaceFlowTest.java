/*
 * End-to-end tests that start the activity through Play, tap through the home menus and drive
 * whole races with simulated keys and touches. They check the race result, the saved records and
 * where the menus return. racing() waits for the controller to reach RACE. drive() then runs an
 * autopilot that picks a lane every frame and steers with arrow keys, and menuOpens() waits for
 * the after-race pause menu. steer() tracks the held arrow in steerKey, so only one arrow is ever
 * held and changes send a release before the new press.
 */
package works.neko.nightriders1b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.BoneState;
import unnamed.CameraState;
import unnamed.GameSettings;

/** Races played from the home menu through the running activity, as a player plays them. */
@RunWith(RobolectricTestRunner.class)
public class RaceFlowTest {
    private static final int LEFT = KeyEvent.KEYCODE_DPAD_LEFT;
    private static final int RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT;
    private static final int UP = KeyEvent.KEYCODE_DPAD_UP;
    private static final int DOWN = KeyEvent.KEYCODE_DPAD_DOWN;

    private SharedPreferences prefs;
    /**
     * 0 means no arrow key is held.
     */
    private int steerKey;

    @Before
    public void setUp() {
        // A saved player, so that the race keeps its records.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("player_name", "ann").commit();
        InputState.steering.value = 0.0f;
        InputState.throttle.pressed = false;
        InputState.throttle.value = 0.0f;
        InputState.buttons.brake = false;
    }

    /** Waits for loading, then for the car to be racing. */
    private RaceController racing(Play play) {
        RaceController race = play.activity.race;
        // Loading takes several frames; 300 is a cap so a stuck load fails the asserts below
        // instead of hanging.
        for (int i = 0; i < 300 && race.raceStep != STEP_RACE.RACE; i++) {
            play.frames(1);
        }
        assertEquals(STEP.RACE, play.activity.screen);
        assertEquals(STEP_RACE.RACE, race.raceStep);
        assertFalse(race.loader.pending);
        return race;
    }

    private void steer(Play play, int key) {
        // Keys are only sent on a change, so calling this every frame with the same direction
        // sends no repeated presses.
        if (key != steerKey) {
            if (steerKey != 0) {
                play.hold(steerKey, false);
            }
            if (key != 0) {
                play.hold(key, true);
            }
            steerKey = key;
        }
    }

    /**
     * A player's autopilot: throttle held, the arrow keys keep the car on a lane free of traffic
     * for the next 40 units, against the drift in curves. Runs until the race ends.
     */
    private RaceController drive(Play play, int maxFrames) {
        RaceController race = racing(play);
        play.hold(UP, true);
        float target = 0.0f;
        for (int i = 0; i < maxFrames && race.raceStep == STEP_RACE.RACE; i++) {
            // Every score is above -1 because cars count only when more than -1 units ahead, so
            // the first candidate always takes best.
            float best = -1.0f;
            for (float lane : new float[] {target, 0.0f, -1.2f, 1.2f}) {
                float near = Float.MAX_VALUE;
                for (int c = 0; c < race.traffic.count; c++) {
                    float ahead = race.traffic.distance[c] - race.position;
                    if (ahead > -1.0f && ahead < 40.0f && Math.abs(race.traffic.lane[c] - lane) < 1.1f) {
                        near = Math.min(near, ahead);
                    }
                }
                if (near > best) {
                    best = near;
                    target = lane;
                }
            }
            // A dead band of 0.15 stops the car from weaving. For example, offset 0.5 against
            // target 0 gives error 0.5, so LEFT is held until the error falls to 0.15 or below.
            float error = race.lateralOffset - target;
            steer(play, error > 0.15f ? LEFT : error < -0.15f ? RIGHT : 0);
            play.frames(1);
            assertFalse("off road at " + race.position, race.offRoad);
        }
        // Both keys are released so the next phase of the test starts with no input held.
        steer(play, 0);
        play.hold(UP, false);
        return race;
    }

    /** After the goal the totals fade out and the pause menu opens on "retry". */
    private void menuOpens(Play play) {
        RaceController race = play.activity.race;
        // Fading out the totals takes many frames; the list counts as open once its state is ON.
        for (int i = 0; i < 1000 && race.pauseMenu.state != STEP_LIST.ON; i++) {
            play.frames(1);
        }
        assertSame(race.pauseMenu, play.activity.activeList());
        assertEquals(2, race.pauseMenu.selected);
    }

    private String profile() {
        return GameSettings.getProfileKey();
    }

    @Test
    public void shuffleOfThreeCheckpointsReachesTheGoalAndRetryReturnsToTheLapList() {
        // Home entry 0 opens the lap list and its entry 0 starts a three-checkpoint shuffle. That
        // gives 5 events (pre-race, 3 checkpoints, post-race), and a total over 30 s matches the
        // roughly 31 s checkpoints. Retry (menu entry 2) returns to the lap list, from which the
        // same choice races again.
        Play play = Play.start().tap(0);
        assertEquals(STEP_HOME.LAP, play.activity.home.homeStep);
        play.tap(0);
        RaceController race = drive(play, 8000);
        assertEquals(STEP_RACE.ENDRACE, race.raceStep);
        assertEquals("Goal!", race.trackLabel.text);
        assertEquals(5, race.track.eventCount);
        assertTrue(race.totalMillis > 30000L);
        assertEquals(race.totalMillis, prefs.getLong("course_duration_millis_" + race.track.label + "_" + profile(), 0L));
        menuOpens(play);
        play.tap(2);
        assertEquals(STEP.HOME, play.activity.screen);
        assertEquals(STEP_HOME.LAP, play.activity.home.homeStep);
        play.tap(0);
        assertEquals(STEP_RACE.RACE, racing(play).raceStep);
    }

    @Test
    public void courseReachesTheGoalAndItsBestTimeShowsOnTheCourseRow() {
        Play play = Play.start().tap(1);
        assertEquals(STEP_HOME.COURSE, play.activity.home.homeStep);
        play.tap(0);
        RaceController race = drive(play, 8000);
        assertEquals(STEP_RACE.ENDRACE, race.raceStep);
        assertEquals("Goal!", race.trackLabel.text);
        String key = "_" + GameSettings.sha256Hex("nature_beach") + "_" + profile();
        long total = prefs.getLong("course_name_duration_millis" + key, 0L);
        assertEquals(race.totalMillis, total);
        assertEquals("ann", prefs.getString("course_player" + key, ""));
        assertTrue(race.timeLeftMillis > 0L);
        menuOpens(play);
        play.tap(2);
        assertEquals(STEP_HOME.COURSE, play.activity.home.homeStep);
        String row = Play.row(play.activity.home.courseMenu, 0);
        // String.format uses the default locale, the same formatting the row text is checked
        // against.
        assertTrue(row, row.endsWith(String.format("ann  %.3f\"", total / 1000.0f)));
    }

    @Test
    public void trackLapsEndAndTheBestLapShowsOnTheTrackRow() {
        int beach = TrackLoader.indexOf(GameSettings.trackUnlockIds, "beach");
        Play play = Play.start().tap(2).tap(beach);
        assertEquals(STEP_HOME.LAP, play.activity.home.homeStep);
        play.tap(0);
        RaceController race = drive(play, 10000);
        assertEquals(STEP_RACE.ENDRACE, race.raceStep);
        assertEquals("End!", race.trackLabel.text);
        assertEquals(5, race.track.eventCount);
        long lap = prefs.getLong("track_duration_millis_beach_" + profile(), 0L);
        assertTrue(lap > 10000L && lap * 3 <= race.totalMillis);
        menuOpens(play);
        play.tap(2);
        assertEquals(STEP_HOME.TRACK, play.activity.home.homeStep);
        String row = Play.row(play.activity.home.trackMenu, beach);
        assertTrue(row, row.endsWith(String.format("ann %.3f\"", lap / 1000.0f)));
    }

    @Test
    public void backPausesAndResumesAndTheMenuRestartsRetriesAndQuits() {
        Play play = Play.start().tap(2).tap(0).tap(0);
        RaceController race = racing(play);
        play.hold(UP, true).frames(120).hold(UP, false);
        play.key(KeyEvent.KEYCODE_BACK);
        assertSame(race.pauseMenu, play.activity.activeList());
        assertTrue(race.raceStatus.paused);
        float at = race.position;
        play.frames(60);
        assertEquals(at, race.position, 0.0f);
        play.key(KeyEvent.KEYCODE_BACK);
        assertFalse(race.raceStatus.paused);
        assertTrue(race.position > at);

        play.key(KeyEvent.KEYCODE_BACK).tap(1);
        assertEquals(STEP_RACE.RACE, race.raceStep);
        assertTrue(race.position < at);

        play.key(KeyEvent.KEYCODE_BACK).tap(2);
        assertEquals(STEP.HOME, play.activity.screen);
        assertEquals(STEP_HOME.TRACK, play.activity.home.homeStep);
        assertFalse(InputState.enabled);

        play.key(KeyEvent.KEYCODE_BACK).tap(1).tap(0);
        racing(play);
        play.key(KeyEvent.KEYCODE_BACK).tap(5);
        assertEquals(STEP.HOME, play.activity.screen);
        assertEquals(STEP_HOME.TOP, play.activity.home.homeStep);
        assertEquals(0, race.pauseMenu.loadedCount);
    }

    @Test
    public void keysAndTouchSteerAccelerateAndBrake() {
        Play play = Play.start().tap(1).tap(0);
        RaceController race = racing(play);
        play.frames(30);
        assertEquals(0.6f, race.speed, 0.0f);
        play.hold(UP, true).frames(120);
        float fast = race.speed;
        assertTrue(fast > 1.5f);
        float x = race.lateralOffset;
        play.hold(LEFT, true).frames(10).hold(LEFT, false).frames(1);
        assertTrue(race.lateralOffset < x - 0.1f);
        x = race.lateralOffset;
        play.hold(RIGHT, true).frames(10).hold(RIGHT, false).frames(1);
        assertTrue(race.lateralOffset > x + 0.1f);
        fast = race.speed;
        play.hold(UP, false).hold(DOWN, true).frames(20).hold(DOWN, false);
        assertTrue(race.speed < fast - 0.5f);

        // A finger held right of the centre accelerates and steers right.
        long now = SystemClock.uptimeMillis();
        float speed = race.speed;
        x = race.lateralOffset;
        play.activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, Play.WIDTH * 0.9f, 300, 0));
        play.frames(30);
        assertTrue(race.speed > speed);
        assertTrue(race.lateralOffset > x + 0.1f);
        play.activity.onTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, Play.WIDTH * 0.9f, 300, 0));
        play.frames(1);
        // Lifting the finger must clear steering, or the car would keep turning after release.
        assertEquals(0.0f, InputState.steering.value, 0.0f);
    }

    @Test
    public void withTheInGameUiTheFingerSteersFromWhereItCameDown() {
        Play play = new Play(NightRidersTV.class).tap(1).tap(0);
        racing(play);
        long now = SystemClock.uptimeMillis();
        float right = Play.WIDTH * 0.9f;
        play.activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, right, 300, 0));
        play.frames(1);
        assertEquals(0.0f, InputState.steering.value, 0.0f);
        play.activity.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, right - GameSettings.unit / 2f, 300, 0));
        play.frames(1);
        assertEquals(-0.5f, InputState.steering.value, 1e-3f);
    }

    @Test
    public void autoAccelerateDrivesWithoutTheThrottleAndTheThrottleHoldsBack() {
        prefs.edit().putInt("preferences_auto_accel_idx", 1).commit();
        Play play = Play.start().tap(1).tap(0);
        RaceController race = racing(play);
        play.frames(120);
        assertTrue(race.speed > 1.5f);
        float fast = race.speed;
        play.hold(UP, true).frames(60).hold(UP, false);
        assertTrue(race.speed < fast);
    }

    @Test
    public void withShadowsTheCarIsInTheLightsViewAndTheShadowMapLastsUntilTheRaceEnds() {
        prefs.edit().putInt("preferences_shadow_cnt_idx", 1).commit();
        Play play = Play.start().tap(1).tap(0);
        RaceController race = racing(play);
        CameraState light = RaceRenderer.lightView;
        assertSame(light, RaceRenderer.view.lightViews[0]);
        assertTrue(light.textureId > 0);
        // The car's origin in the light's clip space (light_mvp_matrix_1): inside the shadow map,
        // in front of the light, where the packed depth holds it.
        float[] world = ((BoneState) race.carPose.boneStates.get(race.carMesh.findNodeIndex(race.carMesh.format))).worldMatrix;
        float[] lightView = new float[16];
        float[] lightMvp = new float[16];
        float[] clip = new float[4];
        Matrix.multiplyMM(lightView, 0, light.viewMatrix, 0, world, 0);
        Matrix.multiplyMM(lightMvp, 0, light.projectionMatrix, 0, lightView, 0);
        Matrix.multiplyMV(clip, 0, lightMvp, 0, new float[] {0.0f, 0.0f, 0.0f, 1.0f}, 0);
        // Clip coordinates are checked without dividing by w. Staying inside ±0.9 keeps the car
        // clear of the shadow map's edges, and depth between 0 and 1 places it in front of the
        // light within the stored range.
        assertTrue(Math.abs(clip[0]) < 0.9f && Math.abs(clip[1]) < 0.9f && clip[2] > 0.0f && clip[2] < 1.0f);
        play.key(KeyEvent.KEYCODE_BACK).tap(5);
        assertEquals(STEP.HOME, play.activity.screen);
        assertEquals(0, light.textureId);
    }
}
