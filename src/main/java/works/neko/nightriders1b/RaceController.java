/*
 * Runs one race session: a start method (course file, shuffle or laps of one track) appends a
 * prerace segment, the race segments and a postrace segment to the track loader, hashes the joined
 * track ids into the label that keys stored records, sets up traffic and applies RESTART. update
 * first loads textures and models while the loader is pending. After that, each frame it moves the
 * car, rebuilds road geometry, cameras and model poses, checks traffic collisions and handles
 * segment changes that time laps, store records and unlock tracks. Step changes are requested
 * through nextRaceStep and nextStep, while applyRaceStep and update act on the current raceStep.
 * pause and resume share a 500 ms cooldown, and when a result label's fade ends the pause menu
 * opens; its choices come back through onMenuSelected.
 */
package works.neko.nightriders1b;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.ArgumentMessages;
import unnamed.BinaryReader;
import unnamed.AnimationTrack;
import unnamed.BoneState;
import unnamed.BoneTree;
import unnamed.Camera;
import unnamed.GameSettings;
import unnamed.LevelConfig;
import unnamed.LoadState;
import unnamed.Mesh;
import unnamed.SkinnedMesh;
import unnamed.RaceStatus;
import unnamed.RandomSource;
import unnamed.RenderState;
import unnamed.Sound;
import unnamed.Sounds;
import unnamed.ThrottleInput;
import unnamed.Traffic;
import unnamed.ViewSet;

/** Runs a race: builds the course, advances the simulation each frame and records lap and course times. */
public final class RaceController {
    /**
     * Four labels shown on race events: the lap result, the total result, the "Total" caption and
     * "Game Over!". The ends of their fades drive the hide-then-pause sequence at the end of
     * update.
     */
    public TextLabel lapTimeLabel;
    public TextLabel totalTimeLabel;
    public TextLabel totalCaptionLabel;
    public TextLabel gameOverLabel;
    /**
     * Wheel spin angle in degrees, wrapped to at most 360 each frame and written into node 2 of
     * both wheel poses.
     */
    public float wheelAngle;
    /**
     * lapMillis counts the running segment and is reset at each checkpoint; totalMillis sums
     * finished segments and is compared with the stored best at ENDRACE.
     */
    public long lapMillis;
    public long totalMillis;
    /**
     * Second-based copies of the two times, used only to build the display text.
     */
    public float lapSeconds;
    public float totalSeconds;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Scenery scroll for this frame: a quarter of the track advance, scaled up above speed 2.
     */
    public float backgroundScroll;
    /**
     * Set on leaving the prerace segment; while set, timeLeftMillis counts down in RACE in every
     * mode except track.
     */
    public boolean timeLimitActive;
    public long timeLeftMillis;
    public long idleMillis;
    /**
     * Pause and result menu; while it is visible update returns early and the simulation stands
     * still.
     */
    public ScrollingItemList pauseMenu;
    public int viewportX;
    public int viewportY;
    public int viewportWidth;
    public int viewportHeight;
    /**
     * Set by the start method to shuffle, course or track; the retry choice and the time limit
     * depend on it.
     */
    public String raceMode;
    /**
     * Text from track.indexLabel for the segment entered most recently; cleared on restart.
     */
    public String currentCaption;
    public RaceStatus raceStatus;
    public SkinnedMesh driverModel;
    public Mesh trafficCars;
    public Mesh carMesh;
    /**
     * Step being run; update and applyRaceStep read it but never assign it.
     */
    public STEP_RACE raceStep;
    public Mesh frontWheelsMesh;
    /**
     * Step requested by this class (RESTART, RACE, END, ENDRACE or GAMEOVER); nothing in this
     * class copies it into raceStep.
     */
    public STEP_RACE nextRaceStep;
    public Mesh rearWheelsMesh;
    /**
     * Screen requested after leaving the race: HOME or a re-run of the current mode.
     */
    public STEP nextStep;
    /**
     * Per-node states of the car and wheel meshes, sized in update once the meshes load and
     * cleared at END.
     */
    public RenderState carPose;
    /**
     * Frame of the steering animation handed to every car part each frame.
     */
    public float steerFrame;
    public RenderState frontWheelsPose;
    /**
     * While pending, update loads resources instead of simulating.
     */
    public LoadState loader;
    public RenderState rearWheelsPose;
    public Camera camera;
    public RandomSource randomSource;
    public Scenery background;
    /**
     * 0 before the first resetScene, then 1 or 2 for the auto-accelerate setting seen last.
     */
    public int autoAccelState;
    /**
     * Holds the loaded segments, the label hash that keys stored records and the per-slice road
     * geometry refreshed each frame.
     */
    public TrackLoader track;
    public float[] followView;
    public float[] altFollowView;
    public float[] frontView;
    public float[] centerView;
    public float[] rollView;
    public float[] centerViewOffset;
    public float[] rollViewOffset;
    /**
     * Scratch vector for the extra view's position, rebuilt from one offset each frame.
     */
    public float[] subViewPosition;
    /**
     * -1 means unset, and syncCameraModes fills it from the settings. update maps 1 to
     * altFollowView, 2 to rollView, 3 to centerView and any other value to followView.
     */
    public int cameraMode;
    public int defaultCameraMode;
    /**
     * -1 means unset. Value 1 pins the following cameras at x 0 and doubles the extra view's
     * lateral shift; other values make them follow the car.
     */
    public int viewMode;
    public int defaultViewMode;
    public long pauseCooldownMillis;
    public long lastPauseToggleMillis;
    /**
     * Distance along the track; a RACE frame at top speed adds 0.5 per 16.6666 ms.
     */
    public float position;
    /**
     * Sideways place of the car. Beyond ±2 it counts as off road, and it is held within ±2.5.
     */
    public float lateralOffset;
    /**
     * Curve plus lateral offset; the x used for the car models and the following cameras.
     */
    public float cameraX;
    public float steerDelta;
    public float driftDelta;
    public float lateralDelta;
    /**
     * Held between 0.6 and 3.5 by the clamp at the end of each RACE frame's speed update; a
     * collision sets it to 0 until the next clamp.
     */
    public float speed;
    /**
     * speed / 3.5, so 0.171 to 1.0 after the clamp; it scales advance, steering, wheel spin and
     * engine pitch.
     */
    public float speedRatio;
    /**
     * Road bend 2 units ahead of the position, from track.xValueAt.
     */
    public float curve;
    public float cameraHeight;
    public float roll;
    public float curveScroll;
    public float pitch;
    /**
     * Set from the lateral offset; while set, speed falls each frame instead of following the
     * throttle.
     */
    public boolean offRoad;
    /**
     * Grows during ENDRACE and moves the car away from the camera along z.
     */
    public float finishDistance;
    public Traffic traffic;
    /**
     * Segment the car was in on the previous frame; it stays null until the first simulated frame,
     * which is how update detects the race start.
     */
    public LevelConfig currentSegment;
    public TextLabel trackLabel;

    /** Pause menu rows, in the order of onMenuSelected's choices 0 to 5. */
    static final String[] PAUSE_ROWS = {"pause_resume", "pause_restart", "pause_retry", "pause_camera", "pause_view", "pause_quit"};

    /** Creates every part of a race; start one with startShuffle, startCourse or startTrack. */
    public RaceController(Context context) {
        lapTimeLabel = new TextLabel();
        totalTimeLabel = new TextLabel();
        totalCaptionLabel = new TextLabel();
        gameOverLabel = new TextLabel();
        trackLabel = new TextLabel();
        // One editor is kept and reused for every record write; each write batch ends with commit.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefsEditor = prefs.edit();
        pauseMenu = new ScrollingItemList();
        // Six rows in one column; row n's text comes from BinaryReader.getString with the key
        // PAUSE_ROWS[n].
        pauseMenu.setup(PAUSE_ROWS.length, 1);
        for (int n = 0; n < PAUSE_ROWS.length; n++) {
            pauseMenu.items[n].setText(0, BinaryReader.getString(context, PAUSE_ROWS[n]), TXT_TYPE.LABEL, 1, 1);
        }
        raceStatus = new RaceStatus();
        driverModel = new SkinnedMesh();
        // The models are only named here; their data loads later in update, once menu.loadNext
        // succeeds while the loader is pending.
        driverModel.prepare(1, "driver");
        trafficCars = new Mesh();
        trafficCars.prepare(1, "traffic");
        carMesh = new Mesh();
        carMesh.prepare(1, "car");
        frontWheelsMesh = new Mesh();
        frontWheelsMesh.prepare(1, "wheels_front");
        rearWheelsMesh = new Mesh();
        rearWheelsMesh.prepare(1, "wheels_rear");
        carPose = new RenderState();
        frontWheelsPose = new RenderState();
        rearWheelsPose = new RenderState();
        loader = new LoadState();
        camera = new Camera();
        randomSource = new RandomSource();
        background = new Scenery();
        // One texture pass is required; END resets loadedCount to 0, so the next load runs the
        // pass again.
        background.requiredCount = 1;
        track = new TrackLoader();
        // The track loader is given this controller's random source.
        track.random = randomSource;
        traffic = new Traffic();
        // Look-at arrays: eye x,y,z, target x,y,z, up x,y,z. The car sits 2 units ahead of the eye.
        followView = new float[] {0.0F, 1.0F, 0.0F, 0.0F, 0.6F, -6.0F, 0.0F, 1.0F, 0.0F};
        altFollowView = new float[] {0.0F, 2.2F, 1.5F, 0.0F, 0.4F, -8.0F, 0.0F, 1.0F, 0.0F};
        frontView = new float[] {-2.0F, 0.8F, -5.0F, 0.0F, 0.4F, -2.0F, 0.0F, 1.0F, 0.0F};
        centerView = new float[] {0.0F, 4.0F, 3.0F, 0.0F, 0.0F, -10.0F, 0.0F, 1.0F, 0.0F};
        rollView = new float[] {0.0F, 1.6F, 0.5F, 0.0F, 0.5F, -8.0F, 0.0F, 1.0F, 0.0F};
        // Light positions of the extra view, relative to the car.
        centerViewOffset = new float[] {0.0F, 10.0F, 4.0F};
        rollViewOffset = new float[] {6.0F, 10.0F, 0.0F};
        subViewPosition = new float[3];
        // -1 marks both modes unset, so the first syncCameraModes call copies in the configured
        // values.
        cameraMode = -1;
        viewMode = -1;
        // Pause and resume ignore a toggle less than 500 ms after the previous one.
        pauseCooldownMillis = 500L;
        raceMode = "";
        currentCaption = "";
        raceStep = STEP_RACE.NONE;
        nextRaceStep = STEP_RACE.NONE;
        nextStep = STEP.NONE;
    }

    /** Closes the pause menu and resumes input, music and the engine sound. */
    public final void resume() {
        ScrollingItemList menu = pauseMenu;
        // Does nothing when the menu is already closed.
        if (!menu.isVisible()) {
            return;
        }
        // For example, a resume 300 ms after the pause returns here and the menu stays open.
        if (System.currentTimeMillis() - lastPauseToggleMillis < pauseCooldownMillis) {
            return;
        }
        lastPauseToggleMillis = System.currentTimeMillis();
        InputState.enabled = true;
        InputState.resetInputState();
        Sounds.play(Sounds.clickSound);
        // Music restarts only when the player exists and AppUtils.musicPlaying is set, unlike
        // pause, which checks isPlaying.
        MediaPlayer player = AppUtils.musicPlayer;
        if (player != null && AppUtils.musicPlaying) {
            player.start();
        }
        Sound engine = Sounds.engineSound;
        if (GameSettings.sfxEnabled) {
            SoundPool pool = Sounds.pool;
            // soundId -1 means the engine sound is not loaded, and streamId 0 means no stream is
            // playing; either one skips the resume.
            if (pool != null && engine.soundId != -1) {
                int streamId = engine.streamId;
                if (streamId != 0) {
                    pool.resume(streamId);
                }
            }
        }
        menu.hide();
        raceStatus.paused = false;
    }

    /** Handles a pause menu choice: 0 resume, 1 restart, 2 retry the mode, 3 and 4 cycle views, 5 quit. */
    public final void onMenuSelected(int choice) {
        Sounds.play(Sounds.clickSound);
        // The chosen row is stored as the selection whether or not the action below takes effect.
        pauseMenu.selected = choice;
        if (choice == 0) {
            resume();
        } else if (choice == 1) {
            // Restart closes the menu first. The RESTART request is set even if the cooldown makes
            // resume return early.
            resume();
            nextRaceStep = STEP_RACE.RESTART;
        } else {
            Sound engine = Sounds.engineSound;
            if (choice == 2) {
                AppUtils.stopMusic();
                Sounds.stop(engine);
                // HOME is the fallback when raceMode is none of the three, for example before any
                // start method has run.
                nextStep = STEP.HOME;
                if (raceMode.equals("shuffle")) {
                    nextStep = STEP.RE_SHUFFLE;
                } else if (raceMode.equals("course")) {
                    nextStep = STEP.RE_COURSE;
                } else if (raceMode.equals("track")) {
                    nextStep = STEP.RE_TRACK;
                }
            } else {
                if (choice == 3) {
                    resume();
                    // Cycles between 0 and 1 only; a value of 2 or 3 taken from the settings wraps
                    // to 0 on the next press, e.g. 3 becomes 4 and then 0.
                    if (++cameraMode >= 2) {
                        cameraMode = 0;
                    }
                    return;
                }
                if (choice == 4) {
                    resume();
                    if (++viewMode >= 2) {
                        viewMode = 0;
                    }
                    return;
                }
                // Any other choice only plays the click and stores the selection.
                if (choice != 5) {
                    return;
                }
                AppUtils.stopMusic();
                Sounds.stop(engine);
                nextStep = STEP.HOME;
            }
            // Retry and quit both request END, whose handling in applyRaceStep releases the race's
            // textures and models.
            nextRaceStep = STEP_RACE.END;
        }
    }

    /** Resets cameras, scatters the stars and resets the throttle when the auto-accelerate setting changed. */
    public final void resetScene(Context context, ViewSet views) {
        camera.reset();
        if (views.count > 0) {
            for (int n = 0; n < views.count; n++) {
                views.cameras[n].reset();
            }
        }
        Scenery bg = this.background;
        // For each of 32 stars: x is a draw within the render width times 6, shifted left by three
        // widths; y is a draw within the height, shifted by 0.6 heights. Alpha and speed are
        // reciprocals of draws from 1–10 and 20–100.
        for (int n = 0; n < 32; n++) {
            bg.starX[n] = Scenery.randomRange(0, GameSettings.renderWidth) * 6.0F - GameSettings.renderWidth * 3.0F;
            bg.starY[n] = Scenery.randomRange(0, GameSettings.renderHeight) - GameSettings.renderHeight * 0.6F;
            bg.starAlpha[n] = 1.0F / Scenery.randomRange(1, 10);
            bg.starSpeed[n] = 1.0F / Scenery.randomRange(20, 100);
            bg.starFading[n] = true;
        }
        int previousAutoAccel = this.autoAccelState;
        // autoAccelState 1 means auto-accelerate off and 2 means on. The throttle is reset only when the
        // setting flipped since the last call; any other stored value skips the reset.
        if (previousAutoAccel == 1 && GameSettings.autoAccelEnabled || previousAutoAccel == 2 && !GameSettings.autoAccelEnabled) {
            InputState.throttle.reset(context);
        }
        // Recorded after the check, so the next call compares against this setting; the first call
        // sees state 0 and never resets the throttle.
        this.autoAccelState = GameSettings.autoAccelEnabled ? 2 : 1;
        // Called last so that settings changed outside the race take effect on every start.
        syncCameraModes();
    }

    /** Builds a course from its raw resource; lines read "r track [background] millis", "#" starts a comment. */
    public final void startCourse(Context context, int courseIndex, ViewSet views) {
        // RESTART is set before resetScene and acted on by applyRaceStep once the track is built.
        raceStep = STEP_RACE.RESTART;
        nextRaceStep = STEP_RACE.NONE;
        resetScene(context, views);
        raceMode = "course";
        // courseIndex picks an entry of difficultyKeys, naming the raw resource course_<key>. A
        // missing name gives identifier 0, which openRawResource rejects with
        // Resources.NotFoundException.
        String courseId = GameSettings.difficultyKeys[courseIndex];
        TrackLoader track = this.track;
        // Clears the previously loaded segments before the new ones are appended in order.
        track.reset();
        // Prerace and postrace segments, with no time bonus, bracket every course.
        track.loadTrack(context, "prerace", "prerace", "Get Ready!", 0, false, false);
        String resourceName = "course_" + courseId;
        InputStream stream = context.getResources()
                .openRawResource(context.getResources().getIdentifier(resourceName, "raw", context.getPackageName()));
        InputStreamReader streamReader = new InputStreamReader(stream);
        BufferedReader reader = new BufferedReader(streamReader);
        // Underscore-joined track ids in file order; its SHA-256 hex becomes track.label, which
        // keys the stored course records. Lines "r beach 30000" and "r beach beachnight 25000"
        // give the key "beach_beach".
        String key = "";
        while (true) {
            String line = null;
            try {
                // An IOException leaves line null, which ends the file exactly as end of stream
                // does.
                line = reader.readLine();
            } catch (IOException ignored) {}
            // At end of file: close the reader, set the label, append the closing segment, size
            // the traffic from the final segment list, then apply RESTART.
            if (line == null) {
                try { reader.close(); } catch (IOException ignored) {}
                track.label = GameSettings.sha256Hex(key);
                track.loadTrack(context, "postrace", "postrace", "Goal!", 0, false, false);
                track.updateTrafficCount();
                traffic.setup(track);
                applyRaceStep();
                return;
            }
            String trimmed = line.trim();
            if (trimmed.equals("")) {
                continue;
            }
            // Splits on runs of spaces only, so tabs stay inside a token. A "#" comment must be a
            // token of its own, though a line such as "#r ..." is skipped anyway because its first
            // token is not r.
            String[] parts = trimmed.split("[ ]+");
            int length = parts.length;
            if (length > 0 && parts[0].equals("#")) {
                continue;
            }
            String title = "?";
            String trackId;
            int durationMillis;
            String backgroundId;
            // Three tokens are r, track id and millis, with the track doubling as background; four
            // tokens put the background third. Lines with any other token count are skipped.
            if (length == 3) {
                if (!parts[0].equals("r")) {
                    continue;
                }
                // parseInt throws NumberFormatException for a non-numeric time, and nothing here
                // catches it. The segment duration adds getTimerInterval to the file value.
                double millis = Integer.parseInt(parts[2]);
                double duration = GameSettings.getTimerInterval() + millis;
                // A track id missing from trackUnlockIds keeps the title "?".
                int index = TrackLoader.indexOf(GameSettings.trackUnlockIds, parts[1]);
                if (index != -1) {
                    title = GameSettings.trackTitles[index];
                }
                if (!key.equals("")) {
                    key = key.concat("_");
                }
                key = key + parts[1];
                trackId = parts[1];
                durationMillis = (int) duration;
                backgroundId = trackId;
            } else {
                if (length != 4 || !parts[0].equals("r")) {
                    continue;
                }
                double millis = Integer.parseInt(parts[3]);
                double duration = GameSettings.getTimerInterval() + millis;
                int index = TrackLoader.indexOf(GameSettings.trackUnlockIds, parts[1]);
                if (index != -1) {
                    title = GameSettings.trackTitles[index];
                }
                if (!key.equals("")) {
                    key = key.concat("_");
                }
                key = key + parts[1];
                backgroundId = parts[2];
                trackId = parts[1];
                durationMillis = (int) duration;
            }
            // Each race segment is appended after prerace in file order; postrace is added at end
            // of file.
            track.loadTrack(context, backgroundId, trackId, title, durationMillis, false, false);
        }
    }

    /** Builds a random course of the given number of checkpoints, each lasting between 28 and 32 seconds. */
    public final void startShuffle(Context context, int count, ViewSet views) {
        this.raceStep = STEP_RACE.RESTART;
        nextRaceStep = STEP_RACE.NONE;
        resetScene(context, views);
        raceMode = "shuffle";
        TrackLoader track = this.track;
        track.reset();
        track.loadTrack(context, "prerace", "prerace", "Get Ready!", 0, false, false);
        // Target total is 30 s per checkpoint. The starting values fall by a step of -2 × count
        // and average 30 before clamping. For count 4: step -8, first (60 + 24) / 2 = 42, giving
        // 42, 34, 26, 18.
        int targetSeconds = count * 30;
        int step = count * -2;
        double first = (count * 60 / count - (count - 1) * step) / 2.0;
        ArrayList<Double> durations = new ArrayList<>();
        // Clamping each value to 28..32 turns the count-4 values into 32, 32, 28, 28, which sum to
        // 120.
        for (int n = 0; n < count; n++) {
            double seconds = n * step + first;
            double lowest = 28;
            if (seconds < lowest) {
                seconds = lowest;
            } else {
                double highest = 32;
                if (seconds > highest) {
                    seconds = highest;
                }
            }
            durations.add(Double.valueOf(seconds));
        }
        double sum = 0.0;
        for (Double seconds : durations) {
            sum += seconds;
        }
        // Spread the difference to the target total over the checkpoints, last first.
        double remaining = targetSeconds - sum;
        // Each step moves one value only as far as its bound allows, and the loop stops once
        // remaining reaches 0. With count 4 the sum already equals 120, so nothing changes.
        for (int n = durations.size() - 1; remaining != 0.0 && n >= 0; n--) {
            double value = durations.get(n);
            if (remaining > 0.0) {
                double highest = 32;
                if (value < highest) {
                    double delta = Math.min(highest - value, remaining);
                    durations.set(n, value + delta);
                    remaining -= delta;
                    continue;
                }
            }
            if (remaining < 0.0) {
                double lowest = 28;
                if (value > lowest) {
                    double delta = Math.min(value - lowest, -remaining);
                    durations.set(n, value - delta);
                    remaining += delta;
                }
            }
        }
        int lastBackground = -1;
        int half = durations.size() / 2;
        // Swaps each odd index in the first half with its mirror from the end, alternating long
        // and short legs: count 4 turns 32, 32, 28, 28 into 32, 28, 32, 28, and count 5 turns 32,
        // 32, 30, 28, 28 into 32, 28, 30, 32, 28.
        for (int n = 1; n < half; n += 2) {
            int mirror = durations.size() - 1 - n;
            Double value = durations.get(n);
            durations.set(n, durations.get(mirror));
            durations.set(mirror, value);
        }
        String key = "";
        int lastTrack = -1;
        int n = 0;
        while (n < count) {
            int backgroundIndex;
            // Background and track are each redrawn until they differ from the previous
            // checkpoint's, so neighbouring checkpoints never share either; repeats further apart
            // are allowed.
            do {
                backgroundIndex = RandomSource.nextInt(1, 13);
            } while (lastBackground == backgroundIndex);
            String[] trackIds;
            int trackIndex;
            do {
                trackIds = GameSettings.trackUnlockIds;
                trackIndex = RandomSource.nextInt(0, 11);
            } while (lastTrack == trackIndex);
            // Seconds become millis, plus the timer interval.
            double millis = durations.get(n) * 1000.0;
            double duration = GameSettings.getTimerInterval() + millis;
            String title = n == 0 ? "Start" : "Checkpoint";
            if (!key.equals("")) {
                key = key.concat("_");
            }
            key = key + trackIds[trackIndex];
            // Backgrounds are looked up by index in trackIds and tracks in trackUnlockIds. The key
            // records track ids only, so shuffles with the same tracks but different backgrounds
            // share one record label.
            track.loadTrack(context, GameSettings.trackIds[backgroundIndex], trackIds[trackIndex], title, (int) duration, true, true);
            n++;
            lastTrack = trackIndex;
            lastBackground = backgroundIndex;
        }
        track.loadTrack(context, "postrace", "postrace", "Goal!", 0, false, false);
        track.label = GameSettings.sha256Hex(key);
        track.updateTrafficCount();
        traffic.setup(track);
        applyRaceStep();
    }

    /** Builds a course of several laps on one track; the beach track alternates with its night version. */
    public final void startTrack(Context context, int trackIndex, int laps, ViewSet views) {
        raceStep = STEP_RACE.RESTART;
        nextRaceStep = STEP_RACE.NONE;
        resetScene(context, views);
        raceMode = "track";
        String trackId = GameSettings.trackUnlockIds[trackIndex];
        TrackLoader track = this.track;
        track.reset();
        track.loadTrack(context, "prerace", "prerace", "Get Ready!", 0, false, false);
        String key = "";
        // Each lap is one segment of the same track with duration 0; the time limit does not count
        // down in track mode.
        for (int lap = 0; lap < laps; lap++) {
            int index = TrackLoader.indexOf(GameSettings.trackUnlockIds, trackId);
            String title = index != -1 ? GameSettings.trackTitles[index] : "?";
            if (!key.equals("")) {
                key = key.concat("_");
            }
            key = key + trackId;
            // Odd laps of beach use the background beachnight: laps 0, 1, 2 give beach,
            // beachnight, beach.
            track.loadTrack(context, trackId.equals("beach") && lap % 2 == 1 ? trackId.concat("night") : trackId, trackId, title, 0, false, false);
        }
        track.loadTrack(context, "postrace", "postrace", "End!", 0, false, false);
        // The key repeats the track id once per lap, so each lap count gets its own record label,
        // e.g. 3 laps give beach_beach_beach.
        track.label = GameSettings.sha256Hex(key);
        track.updateTrafficCount();
        traffic.setup(track);
        applyRaceStep();
    }

    /** Acts on entering the current race step; returns true once the race resources are released. */
    public final boolean applyRaceStep() {
        STEP_RACE step = this.raceStep;
        Sound engine = Sounds.engineSound;
        ScrollingItemList menu = pauseMenu;
        TrackLoader track = this.track;
        // Finish: shows the total against the stored best for this label and difficulty profile,
        // and stores any new record.
        if (step == STEP_RACE.ENDRACE) {
            menu.selected = 2;
            totalSeconds = totalMillis / 1000.0F;
            String prefix;
            // The text prefix is shown only on screens at least 4:3 wide.
            if (GameSettings.aspectRatio >= 1.3333334F) {
                prefix = "Total Time: ";
            } else {
                prefix = "";
            }
            String difficulty = GameSettings.getProfileKey();
            // 0 means no record yet; the time is then shown in white with no difference.
            long best = prefs.getLong("course_duration_millis_" + track.label + "_" + difficulty, 0L);
            if (best == 0L) {
                String text = prefix.concat(String.format("%.3f\"", totalSeconds));
                totalTimeLabel.show(text, 1.0F, 1.0F, 1.0F, 2.25F);
                // Records are written only when a player name is set; the named copies also need a
                // non-empty label.
                if (!GameSettings.playerName.equals("")) {
                    prefsEditor.putLong("course_duration_millis_" + track.label + "_" + difficulty, totalMillis);
                    if (!track.label.equals("")) {
                        prefsEditor.putLong("course_name_duration_millis_" + track.label + "_" + difficulty, totalMillis);
                        prefsEditor.putString("course_player_" + track.label + "_" + difficulty, GameSettings.playerName);
                    }
                    prefsEditor.commit();
                }
            } else if (totalMillis >= best) {
                String text = prefix + String.format("%.3f\"", totalSeconds) + " (+"
                        + String.format("%.3f\"", (totalMillis - best) / 1000.0F) + ")";
                totalTimeLabel.show(text, 1.0F, 0.0F, 0.0F, 2.25F);
            } else {
                String text = prefix + String.format("%.3f\"", totalSeconds) + " (-"
                        + String.format("%.3f\"", (best - totalMillis) / 1000.0F) + ")";
                totalTimeLabel.show(text, 0.0F, 1.0F, 0.0F, 2.25F);
                if (!GameSettings.playerName.equals("")) {
                    prefsEditor.putLong("course_duration_millis_" + track.label + "_" + difficulty, totalMillis);
                    if (!track.label.equals("")) {
                        prefsEditor.putLong("course_name_duration_millis_" + track.label + "_" + difficulty, totalMillis);
                        prefsEditor.putString("course_player_" + track.label + "_" + difficulty, GameSettings.playerName);
                    }
                    prefsEditor.commit();
                }
            }
            // Separate per-player best, written when none exists or when it is beaten.
            if (!GameSettings.playerName.equals("")) {
                long playerBest = prefs.getLong("course_duration_byplayer_" + GameSettings.playerName + "_" + track.label + "_" + difficulty, 0L);
                if (playerBest == 0L || totalMillis < playerBest) {
                    prefsEditor.putLong("course_duration_byplayer_" + GameSettings.playerName + "_" + track.label + "_" + difficulty, totalMillis);
                    if (!track.label.equals("")) {
                        prefsEditor.putLong("course_name_duration_byplayer_" + GameSettings.playerName + "_" + track.label + "_" + difficulty, totalMillis);
                    }
                    prefsEditor.commit();
                }
            }
            totalCaptionLabel.show("Total", 1.0F, 1.0F, 1.0F, 2.25F);
        } else {
            // GAMEOVER falls through with selection 1 and ENDRACE with selection 2; both stop the
            // engine at the end.
            if (step != STEP_RACE.GAMEOVER) {
                if (step == STEP_RACE.RESTART) {
                    // Zeroes the run state, hides the result labels, closes the menu and requests
                    // RACE.
                    menu.selected = 0;
                    currentCaption = "";
                    this.position = 0.0F;
                    lateralOffset = 0.0F;
                    cameraX = 0.0F;
                    speed = 0.0F;
                    speedRatio = 0.0F;
                    this.curve = 0.0F;
                    cameraHeight = 0.0F;
                    this.roll = 0.0F;
                    curveScroll = 0.0F;
                    pitch = 0.0F;
                    offRoad = false;
                    finishDistance = 0.0F;
                    wheelAngle = 0.0F;
                    lapMillis = 0L;
                    totalMillis = 0L;
                    lapSeconds = 0.0F;
                    totalSeconds = 0.0F;
                    backgroundScroll = 0.0F;
                    timeLimitActive = false;
                    timeLeftMillis = 0L;
                    currentSegment = null;
                    Scenery bg = this.background;
                    bg.textureKey = "";
                    bg.previousSegment = null;
                    bg.currentSegment = null;
                    // The menu is set straight to OFF with its transition reset, not animated out.
                    menu.transition = -1.0F;
                    menu.state = STEP_LIST.OFF;
                    AppUtils.stopMusic();
                    TextLabel totalLabel = totalTimeLabel;
                    // Hidden again, these labels fade in on their next show; the end of that fade
                    // starts a fade-out, whose end opens the pause menu.
                    totalLabel.visible = false;
                    totalLabel.fader.reset();
                    TextLabel captionLabel = totalCaptionLabel;
                    captionLabel.visible = false;
                    captionLabel.fader.reset();
                    TextLabel overLabel = gameOverLabel;
                    overLabel.visible = false;
                    overLabel.fader.reset();
                    nextRaceStep = STEP_RACE.RACE;
                    Sounds.stop(engine);
                    return false;
                }
                if (step == STEP_RACE.END) {
                    InputState.enabled = false;
                    Sounds.stop(engine);
                    menu.reset();
                    Scenery bg = this.background;
                    // Each segment's road and layer textures are released by the same indices
                    // update loaded them with.
                    for (int n = 0; n < track.eventCount; n++) {
                        LevelConfig segment = (LevelConfig) track.events.get(n);
                        bg.roadCenterTextures[segment.roadCenterImage].release();
                        bg.roadLeftTextures[segment.roadLeftImage].release();
                        bg.roadRightTextures[segment.roadRightImage].release();
                        int layer0 = segment.layer0Image;
                        int layer1 = segment.layer1Image;
                        int layer2 = segment.layer2Image;
                        int layer3 = segment.layer3Image;
                        // Picks the image index of layer 0 to 3 and releases texture
                        // [image][layer].
                        for (int layer = 0; layer < 4; layer++) {
                            int image = layer == 0 ? layer0 : layer == 1 ? layer1 : layer == 2 ? layer2 : layer == 3 ? layer3 : 0;
                            bg.textures[image][layer].release();
                        }
                    }
                    bg.starTexture.release();
                    bg.pointB.release();
                    // loadedCount 0 makes the next pending update reload every texture.
                    bg.loadedCount = 0;
                    SkinnedMesh model = driverModel;
                    // The driver's arrays are dropped and its bones and animation keys emptied;
                    // loaded false marks it as needing a reload.
                    model.restPositions = null;
                    model.restNormals = null;
                    model.uvs = null;
                    model.transformedPositions = null;
                    model.transformedNormals = null;
                    model.weights = null;
                    model.bones.clear();
                    // Buffer.clear only resets position and limit; the buffer storage is not freed
                    // by it.
                    if (model.positionBuffer != null) {
                        ((Buffer) model.positionBuffer).clear();
                        ((Buffer) model.normalBuffer).clear();
                        ((Buffer) model.uvBuffer).clear();
                    }
                    BoneTree textures = model.skins;
                    for (int n = 0; n < textures.count; n++) {
                        ((TextureLoader[]) textures.items)[n].release();
                    }
                    BoneTree groups = model.tracks;
                    for (int n = 0; n < groups.count; n++) {
                        ((AnimationTrack[]) groups.items)[n].keys.clear();
                    }
                    model.loaded = false;
                    trafficCars.release();
                    carMesh.release();
                    frontWheelsMesh.release();
                    rearWheelsMesh.release();
                    carPose.boneStates.clear();
                    frontWheelsPose.boneStates.clear();
                    rearWheelsPose.boneStates.clear();
                    RaceRenderer.releaseShadowMap();
                    // true tells the caller that the race's resources have been released.
                    return true;
                }
                // Race start: input on, status started and not paused.
                if (step == STEP_RACE.RACE) {
                    InputState.enabled = true;
                    InputState.resetInputState();
                    RaceStatus status = raceStatus;
                    status.started = true;
                    status.paused = false;
                }
                return false;
            }
            menu.selected = 1;
        }
        Sounds.stop(engine);
        return false;
    }

    /** Opens the pause menu and pauses input, music and the engine sound; force skips the open and cooldown checks. */
    public final void pause(boolean force) {
        ScrollingItemList menu = pauseMenu;
        // force bypasses both checks, so a forced pause on an open menu shows it again and
        // restarts the cooldown.
        if (!force) {
            if (menu.isVisible()) {
                return;
            }
            if (System.currentTimeMillis() - lastPauseToggleMillis < pauseCooldownMillis) {
                return;
            }
        }
        // The toggle time is stored even for a forced pause, so a resume within 500 ms is ignored.
        lastPauseToggleMillis = System.currentTimeMillis();
        InputState.enabled = false;
        InputState.resetInputState();
        Sounds.play(Sounds.clickSound);
        MediaPlayer player = AppUtils.musicPlayer;
        // Music pauses only if the player is actually playing; resume decides from
        // AppUtils.musicPlaying instead.
        if (player != null && player.isPlaying()) {
            AppUtils.musicPlayer.pause();
        }
        Sound engine = Sounds.engineSound;
        if (GameSettings.sfxEnabled) {
            SoundPool pool = Sounds.pool;
            if (pool != null && engine.soundId != -1) {
                int streamId = engine.streamId;
                if (streamId != 0) {
                    pool.pause(streamId);
                }
            }
        }
        menu.show();
        raceStatus.paused = true;
    }

    /** Loads resources while pending (returns 1 when done), otherwise advances the race by the elapsed millis. */
    public final int update(Context context, long elapsed, ViewSet views) {
        ThrottleInput throttle = InputState.throttle;
        float throttleValue = throttle.value;
        boolean accelerating = throttle.pressed;
        // Auto-accelerate inverts the throttle value and the pressed flag, e.g. 0.3 becomes 0.7.
        if (GameSettings.autoAccelEnabled) {
            throttleValue = 1.0F - throttleValue;
            accelerating ^= true;
        }
        boolean pending = loader.pending;
        Mesh frontWheels = this.frontWheelsMesh;
        ScrollingItemList menu = pauseMenu;
        TrackLoader track = this.track;
        if (pending) {
            Scenery bg = this.background;
            int loaded = bg.loadedCount;
            int required = bg.requiredCount;
            // A texture pass runs while loadedCount differs from requiredCount; with requiredCount
            // 1, a single pass loads everything and the next check passes.
            if (loaded != required && required >= 1) {
                // For each segment, its road center, side and four layer textures are released and
                // then reloaded. Layer drawables are named bg_<image>_<layer>, e.g. image 3 layer
                // 1 is bg_3_1.
                for (int n = 0; n < track.eventCount; n++) {
                    LevelConfig segment = (LevelConfig) track.events.get(n);
                    int center = segment.roadCenterImage;
                    int left = segment.roadLeftImage;
                    int right = segment.roadRightImage;
                    int layer0 = segment.layer0Image;
                    int layer1 = segment.layer1Image;
                    int layer2 = segment.layer2Image;
                    int layer3 = segment.layer3Image;
                    bg.roadCenterTextures[center].release();
                    bg.roadCenterTextures[center].loadTextureNearest(context,
                            context.getResources()
                            .getIdentifier(ArgumentMessages.prefixedKey(center, "road_center_"), "drawable", context.getPackageName()));
                    bg.roadLeftTextures[left].release();
                    bg.roadLeftTextures[left].loadTextureNearest(context,
                            context.getResources()
                            .getIdentifier(ArgumentMessages.prefixedKey(left, "road_side_"), "drawable", context.getPackageName()));
                    bg.roadRightTextures[right].release();
                    bg.roadRightTextures[right].loadTextureNearest(context,
                            context.getResources()
                            .getIdentifier(ArgumentMessages.prefixedKey(right, "road_side_"), "drawable", context.getPackageName()));
                    for (int layer = 0; layer < 4; layer++) {
                        int image;
                        if (layer == 0) {
                            image = layer0;
                        } else if (layer == 1) {
                            image = layer1;
                        } else if (layer == 2) {
                            image = layer2;
                        } else if (layer == 3) {
                            image = layer3;
                        } else {
                            image = 0;
                        }
                        bg.textures[image][layer].release();
                        bg.textures[image][layer]
                                .loadTextureNearest(context,
                                context.getResources()
                                .getIdentifier("bg_" + image + "_" + layer, "drawable", context.getPackageName()));
                    }
                }
                bg.starTexture.release();
                bg.starTexture.loadTexture(context, R.drawable.star);
                // Returns 0 while more passes are still needed.
                if (++bg.loadedCount != bg.requiredCount) {
                    return 0;
                }
            }
            // If menu.load returns false, execution falls through to return 0 and this branch runs
            // again on the next call. The method returns 1 only here, after the models load and
            // the car part poses are sized from their part counts.
            if (menu.loadNext(context)) {
                driverModel.load(context);
                trafficCars.load(context);
                carMesh.load(context);
                frontWheels.load(context);
                this.rearWheelsMesh.load(context);
                this.carPose.init(carMesh.nodeCount);
                this.frontWheelsPose.init(frontWheels.nodeCount);
                this.rearWheelsPose.init(this.rearWheelsMesh.nodeCount);
                loader.finish();
                return 1;
            }
        } else {
            // menu.update runs every frame, so the menu keeps animating while the race stands
            // still behind it.
            menu.update(elapsed);
            if (menu.isVisible()) {
                return 0;
            }
            STEP_RACE step = this.raceStep;
            Sound engine = Sounds.engineSound;
            if (step == STEP_RACE.RACE) {
                // Countdown: 400 ms left and a 16 ms frame leave 384; once below 0 the value is
                // held at 0 and GAMEOVER is requested.
                if (timeLimitActive && !raceMode.equals("track") && (timeLeftMillis -= elapsed) < 0L) {
                    timeLeftMillis = 0L;
                    gameOverLabel.show("Game Over!", 1.0F, 0.0F, 0.0F, 0.5F);
                    nextRaceStep = STEP_RACE.GAMEOVER;
                }
                // A steering value v gives the steering animation frame (v + 1) × 30 + 1. Centred steering
                // gives 31, the same value ENDRACE uses.
                this.steerFrame = (InputState.steering.value + 1.0F) * 30.0F + 1.0F;
                lapMillis += elapsed;
                if (offRoad) {
                    // Off road the car loses 0.0375 per 16.6666 ms and the throttle is ignored. On
                    // road it gains throttle × 0.01, minus 0.025 when not accelerating; a 33.3333
                    // ms frame at full throttle adds 0.02.
                    speed -= elapsed * 0.0375F / 16.6666F;
                } else {
                    float previousSpeed = speed;
                    float frameMillis = elapsed;
                    float accelerated = speed = throttleValue * 0.01F * frameMillis / 16.6666F + previousSpeed;
                    if (!accelerating) {
                        speed = accelerated - frameMillis * 0.025F / 16.6666F;
                    }
                }
                // Braking takes a further 0.05 per 16.6666 ms on or off road.
                if (InputState.buttons.brake) {
                    speed -= elapsed * 0.05F / 16.6666F;
                }
                float currentSpeed = speed;
                // The lower bound keeps the car moving; after a crash sets speed to 0, the next
                // RACE frame raises it back to at least 0.6.
                if (currentSpeed > 3.5F) {
                    speed = 3.5F;
                } else if (currentSpeed < 0.6F) {
                    speed = 0.6F;
                }
                // Engine pitch follows the speed.
                float rate = (speedRatio = speed / 3.5F) * 1.5F + 0.5F;
                // Rate runs from 0.5 at speed 0 to 2.0 at 3.5, and is about 0.757 at the 0.6
                // floor. setRate is called only when the change exceeds 0.01.
                if (GameSettings.sfxEnabled && Sounds.pool != null && engine.soundId != -1 && engine.streamId != 0 && Math.abs(Math.abs(engine.rate) - Math.abs(rate)) > 0.01F) {
                    Sounds.pool.setRate(engine.streamId, rate);
                    engine.rate = rate;
                }
                // At top speed the position advances 0.5 per 16.6666 ms.
                float advance = speedRatio * 0.5F * elapsed / 16.6666F;
                this.position += advance;
                float scroll = backgroundScroll = advance / 4.0F;
                float speedNow = speed;
                // Above speed 2 the scroll is scaled by speed / 3.5 × 0.5 + 1, which is 1.5 at top
                // speed.
                if (speedNow > 2.0F) {
                    backgroundScroll = ((1.0F - (3.5F - speedNow) / 3.5F) * 0.5F + 1.0F) * scroll;
                }
            } else if (step == STEP_RACE.ENDRACE) {
                // Finish run-out: input is off, the steering frame is centred, and the car moves
                // on 0.5 per 16.6666 ms.
                InputState.enabled = false;
                this.steerFrame = 31.0F;
                finishDistance = elapsed * 0.5F / 16.6666F + finishDistance;
            } else if (step == STEP_RACE.GAMEOVER) {
                InputState.enabled = false;
            }
            // Nothing moves during GAMEOVER; only the label fades below still run.
            if (this.raceStep != STEP_RACE.GAMEOVER) {
                this.background.update(elapsed, this.position, backgroundScroll, this.track);
                float start = this.position;
                float offsetX = 0.0F;
                float slopeX = 0.0F;
                float offsetY = 0.0F;
                float slopeY = 0.0F;
                // Integrate curve and hill over the 32 visible road slices.
                for (int n = 0; n < 32; n++) {
                    // Slice n sits 4n units ahead. Offsets are stored before they are updated, so
                    // a constant curve c gives x offsets 0, 0, c, 3c, 6c.
                    float at = n * 4.0F + start;
                    track.xSamples[n] = offsetX;
                    track.xSlopes[n] = slopeX;
                    track.ySamples[n] = offsetY;
                    track.ySlopes[n] = slopeY;
                    offsetX += slopeX;
                    slopeX += track.xValueAt(at);
                    offsetY += slopeY;
                    slopeY = track.yValueAt(at) + slopeY;
                }
                cameraHeight = track.sampleY(2.0F);
                float bend = track.xValueAt(this.position + 2.0F);
                curve = bend;
                float frameMillis;
                if (this.raceStep == STEP_RACE.RACE) {
                    float drift;
                    // When fast, accelerating and without grip: steering factor 0.05 and full
                    // drift. Otherwise the factor is 0.05 − (3.5 − speed) / 3.5 × 0.025, within
                    // 0.025..0.05 (about 0.0293 at speed 0.6), and drift is a quarter.
                    if (accelerating && !InputState.buttons.grip && !(speed <= 2.0F)) {
                        float ratio = speedRatio;
                        float steer = InputState.steering.value * ratio * 0.05F;
                        frameMillis = elapsed;
                        this.steerDelta = steer * frameMillis / 16.6666F;
                        drift = ratio;
                    } else {
                        float factor = 0.05F - (3.5F - speed) / 3.5F * 0.025F;
                        if (factor > 0.05F) {
                            factor = 0.05F;
                        }
                        float steerFactor = !(factor < 0.025F) ? factor : 0.025F;
                        float ratio = speedRatio;
                        float steer = InputState.steering.value * ratio * steerFactor;
                        frameMillis = elapsed;
                        this.steerDelta = steer * frameMillis / 16.6666F;
                        drift = ratio * 0.25F;
                    }
                    // Drift pushes against the bend, scaled per frame; it is added to the steering
                    // only when driftEnabled is 1.
                    driftDelta = drift * -bend * frameMillis / 16.6666F;
                    lateralDelta = GameSettings.driftEnabled == 1 ? this.steerDelta + driftDelta : this.steerDelta;
                    float offset = lateralOffset + lateralDelta;
                    lateralOffset = offset;
                    // For example, an offset of 2.3 stays and sets offRoad, while 2.7 becomes 2.5.
                    if (offset < -2.0F) {
                        offRoad = true;
                        if (offset < -2.5F) {
                            lateralOffset = -2.5F;
                        }
                    } else if (offset > 2.0F) {
                        offRoad = true;
                        if (offset > 2.5F) {
                            lateralOffset = 2.5F;
                        }
                    } else {
                        offRoad = false;
                    }
                }
                // Roll is four times the bend, held within ±4.5.
                if ((this.roll = bend * 4.0F) > 4.5F) {
                    this.roll = 4.5F;
                }
                if (this.roll < -4.5F) {
                    this.roll = -4.5F;
                }
                float previousScroll = this.curveScroll;
                float scrollStep = speedRatio * 0.05F * bend;
                frameMillis = elapsed;
                this.curveScroll = scrollStep * frameMillis / 16.6666F + previousScroll;
                // Pitch follows the negated hill value 2 units ahead, at a quarter strength.
                pitch = -track.yValueAt(this.position + 2.0F) * 0.25F;
                this.cameraX = curve + lateralOffset;
                LevelConfig segment = track.eventAt(this.position);
                // The extra view's position restarts from zero each frame and gets exactly one
                // offset below.
                float[] subView = this.subViewPosition;
                subView[2] = 0.0F;
                subView[1] = 0.0F;
                subView[0] = 0.0F;
                int currentViewMode = this.viewMode;
                if (currentViewMode == 1) {
                    float[] view = this.followView;
                    view[0] = 0.0F;
                    view[3] = 0.0F;
                } else {
                    float x = this.cameraX;
                    float[] view = this.followView;
                    view[0] = x;
                    view[3] = x;
                }
                if (currentViewMode == 1) {
                    float[] view = this.altFollowView;
                    view[0] = 0.0F;
                    view[3] = 0.0F;
                } else {
                    float x = this.cameraX;
                    float[] view = this.altFollowView;
                    view[0] = x;
                    view[3] = x;
                }
                frontView[0] = -2.0F;
                // The roll view's eye and target x lean by half the roll.
                float tilt = this.roll / 2.0F;
                float[] center = this.centerView;
                center[0] = 0.0F;
                float[] rolled = this.rollView;
                rolled[0] = tilt;
                rolled[3] = tilt;
                int currentCameraMode = this.cameraMode;
                Camera camera = this.camera;
                if (currentCameraMode == 2) {
                    camera.setView(rolled);
                } else if (currentCameraMode == 3) {
                    camera.setView(center);
                } else if (currentCameraMode == 1) {
                    camera.setView(this.altFollowView);
                } else {
                    camera.setView(this.followView);
                }
                // Only the first extra view is driven: segments whose flags equal 1 use the
                // rolling view, all others the overhead view.
                if (views.count > 0) {
                    if (segment.flags == 1) {
                        views.cameras[0].setView(this.rollView);
                        float[] pos = this.subViewPosition;
                        float[] offset = this.rollViewOffset;
                        pos[0] += offset[0];
                        pos[1] += offset[1];
                        pos[2] += offset[2];
                        float[] target = views.positions[0];
                        target[0] = pos[0];
                        target[1] = pos[1];
                        target[2] = pos[2];
                    } else {
                        views.cameras[0].setView(this.centerView);
                        float[] pos = this.subViewPosition;
                        float[] offset = this.centerViewOffset;
                        pos[0] += offset[0];
                        pos[1] += offset[1];
                        pos[2] += offset[2];
                        // A lateral offset of 1.0 moves the overhead view's x by 2.0 in viewMode 1
                        // and by 0.5 otherwise, from the base of 0.
                        if (this.viewMode == 1) {
                            pos[0] = lateralOffset * 2.0F + pos[0];
                        } else {
                            pos[0] = lateralOffset / 2.0F + pos[0];
                        }
                        float[] target = views.positions[0];
                        target[0] = pos[0];
                        target[1] = pos[1];
                        target[2] = pos[2];
                    }
                }
                // Wheel spin grows with speed; the angle is kept within 360 degrees.
                float spin = speedRatio * 32.0F * frameMillis / 16.6666F;
                float speedNow = speed;
                float wheelStep = speedNow > 2.0F ? spin * ((1.0F - (3.5F - speedNow) / 3.5F) * 0.5F + 1.0F) : spin;
                // The spin is never negative because speedRatio is not, so only the upper wrap is
                // needed; 370 becomes 10.
                if ((wheelAngle += wheelStep) > 0.0F) {
                    while (wheelAngle > 360.0F) {
                        wheelAngle = wheelAngle - 360.0F;
                    }
                }
                ((BoneState) this.frontWheelsPose.boneStates.get(frontWheels.findNodeIndex(2))).rotation = wheelAngle;
                ((BoneState) this.rearWheelsPose.boneStates.get(this.rearWheelsMesh.findNodeIndex(2))).rotation = wheelAngle;
                // Every car part sits 2 units ahead of the eye, pushed further by finishDistance
                // during the run-out.
                float eyeZ = -2.0F - finishDistance;
                driverModel.animate(this.cameraX, cameraHeight, eyeZ, this.steerFrame);
                carMesh.updateTransforms(this.cameraX, cameraHeight, -2.0F - finishDistance, this.steerFrame, this.carPose);
                this.frontWheelsMesh.updateTransforms(this.cameraX, cameraHeight, -2.0F - finishDistance, this.steerFrame, this.frontWheelsPose);
                this.rearWheelsMesh.updateTransforms(this.cameraX, cameraHeight, -2.0F - finishDistance, this.steerFrame, this.rearWheelsPose);
                float steerAngle = InputState.steering.value * 45.0F;
                // A hit zeroes speed and plays the crash sound; the traffic advances either way.
                if (traffic.checkCollision(elapsed, this.track, this.position, -2.0F - finishDistance, this.cameraX, steerAngle, trafficCars, this.frontWheelsMesh, this.rearWheelsMesh)) {
                    speed = 0.0F;
                    Sounds.play(Sounds.crashSound);
                }
                traffic.advance();
                LevelConfig previous = this.currentSegment;
                if (previous != segment) {
                    // Finishing any segment other than prerace and postrace unlocks it for the
                    // named player. The flag reads as locked (true) when absent, and is written
                    // only while it is still true.
                    if (previous != null && !previous.subtitle.equals("prerace") && !this.currentSegment.subtitle.equals("postrace") && !GameSettings.playerName.equals("")) {
                        String lockKey = "is_track_locked_" + this.currentSegment.subtitle + "_" + GameSettings.playerName;
                        if (prefs.getBoolean(lockKey, true)) {
                            prefsEditor.putBoolean(lockKey, false);
                            prefsEditor.commit();
                        }
                    }
                    LevelConfig left = this.currentSegment;
                    // No previous segment means the first simulated frame: the engine sound loops
                    // (-1) at half volume and rate 0.5, and the music starts.
                    if (left == null) {
                        timeLeftMillis = 0L;
                        Sounds.stop(engine);
                        if (GameSettings.sfxEnabled) {
                            SoundPool pool = Sounds.pool;
                            if (pool != null) {
                                int soundId = engine.soundId;
                                if (soundId != -1) {
                                    engine.streamId = pool.play(soundId, 0.5F, 0.5F, 1, -1, 0.5F);
                                    engine.rate = 0.5F;
                                }
                            }
                        }
                        AppUtils.playMusic(context);
                    } else {
                        boolean leavingStart = left.subtitle.equals("prerace");
                        Sound checkpoint = Sounds.checkpointSound;
                        // Leaving prerace starts the timing: times are zeroed, and the first
                        // segment's startTime becomes the time limit.
                        if (leavingStart) {
                            lapMillis = 0L;
                            totalMillis = 0L;
                            timeLeftMillis = segment.startTime;
                            timeLimitActive = true;
                            Sounds.play(checkpoint);
                        } else {
                            Sounds.play(checkpoint);
                            // Finishing a checkpoint: the lap time is stored on the finished
                            // segment, added to the total, and compared with that track's record
                            // for this difficulty, as the course total is at ENDRACE.
                            LevelConfig finished = this.currentSegment;
                            long lap = lapMillis;
                            finished.endTime = lap;
                            lapSeconds = lap / 1000.0F;
                            totalMillis += lap;
                            String prefix;
                            if (GameSettings.aspectRatio >= 1.3333334F) {
                                prefix = "Lap Time: ";
                            } else {
                                prefix = "";
                            }
                            String difficulty = GameSettings.getProfileKey();
                            long best = prefs.getLong("track_duration_millis_" + this.currentSegment.subtitle + "_" + difficulty, 0L);
                            if (best == 0L) {
                                String text = prefix.concat(String.format("%.3f\"", lapSeconds));
                                lapTimeLabel.show(text, 1.0F, 1.0F, 1.0F, 0.0F);
                                if (!GameSettings.playerName.equals("")) {
                                    prefsEditor.putLong("track_duration_millis_" + this.currentSegment.subtitle + "_" + difficulty, this.currentSegment.endTime);
                                    prefsEditor.putString("track_player_" + this.currentSegment.subtitle + "_" + difficulty, GameSettings.playerName);
                                    prefsEditor.commit();
                                }
                            } else {
                                String text;
                                TextLabel label;
                                float red;
                                float green;
                                // For example, a best of 30000 and a lap of 29250 show (-0.750")
                                // in green and store 29250.
                                if (this.currentSegment.endTime < best) {
                                    if (!GameSettings.playerName.equals("")) {
                                        prefsEditor.putLong("track_duration_millis_" + this.currentSegment.subtitle + "_" + difficulty, this.currentSegment.endTime);
                                        prefsEditor.putString("track_player_" + this.currentSegment.subtitle + "_" + difficulty, GameSettings.playerName);
                                        prefsEditor.commit();
                                    }
                                    text = prefix + String.format("%.3f\"", lapSeconds) + " (-"
                                            + String.format("%.3f\"", (best - this.currentSegment.endTime) / 1000.0F) + ")";
                                    label = lapTimeLabel;
                                    red = 0.0F;
                                    green = 1.0F;
                                } else {
                                    text = prefix + String.format("%.3f\"", lapSeconds) + " (+"
                                            + String.format("%.3f\"", (this.currentSegment.endTime - best) / 1000.0F) + ")";
                                    label = lapTimeLabel;
                                    red = 1.0F;
                                    green = 0.0F;
                                }
                                label.show(text, red, green, 0.0F, 0.0F);
                            }
                            if (!GameSettings.playerName.equals("")) {
                                long playerBest = prefs.getLong("track_duration_byplayer_" + GameSettings.playerName + "_" + this.currentSegment.subtitle + "_" + difficulty, 0L);
                                if (playerBest == 0L || this.currentSegment.endTime < playerBest) {
                                    prefsEditor.putLong("track_duration_byplayer_" + GameSettings.playerName + "_" + this.currentSegment.subtitle + "_" + difficulty, this.currentSegment.endTime);
                                    prefsEditor.commit();
                                }
                            }
                            lapMillis = 0L;
                            // Reaching postrace moves the position to 120 before the track's end,
                            // clears the run-out, and requests ENDRACE.
                            if (segment.subtitle.equals("postrace")) {
                                this.position = track.totalLength - 120.0F;
                                finishDistance = 0.0F;
                                backgroundScroll = 0.0F;
                                nextRaceStep = STEP_RACE.ENDRACE;
                            } else {
                                // Otherwise unused time carries over: 4000 left plus a 30000
                                // segment gives 34000.
                                timeLeftMillis += segment.startTime;
                            }
                        }
                    }
                    // Title and caption are read at the new position, so they describe the segment
                    // just entered.
                    String title = track.labelAt(this.position);
                    this.trackLabel.show(title, 1.0F, 1.0F, 1.0F, 0.0F);
                    currentCaption = track.indexLabel(this.position);
                    this.currentSegment = segment;
                }
            }
            FADE_STATUS trackStatus = this.trackLabel.fader.update(elapsed);
            FADE_STATUS ending = FADE_STATUS.ENDING;
            if (trackStatus == ending) {
                TextLabel label = this.trackLabel;
                // The track and lap labels fade out 2 seconds after their fade-in ends, unless
                // already hidden.
                if (label.visible) {
                    label.hide(2.0F);
                }
            }
            if (lapTimeLabel.fader.update(elapsed) == ending) {
                TextLabel label = lapTimeLabel;
                if (label.visible) {
                    label.hide(2.0F);
                }
            }
            // A hidden total time, caption or game over label opens the pause menu when its
            // fade-out ends. pause(false) still honours the cooldown.
            if (totalTimeLabel.fader.update(elapsed) == ending && !totalTimeLabel.visible && !menu.isVisible()) {
                pause(false);
            }
            // The caption and game over labels hide 4 seconds after their fade-in ends.
            if (totalCaptionLabel.fader.update(elapsed) == ending) {
                TextLabel label = totalCaptionLabel;
                if (label.visible) {
                    label.hide(4.0F);
                } else if (!menu.isVisible()) {
                    pause(false);
                }
            }
            if (gameOverLabel.fader.update(elapsed) == ending) {
                TextLabel label = gameOverLabel;
                if (label.visible) {
                    label.hide(4.0F);
                } else if (!menu.isVisible()) {
                    pause(false);
                }
            }
        }
        // 0 covers both a loading pass and a simulated frame; only a completed load returns 1.
        return 0;
    }

    /** Takes over the configured camera and view modes when unset or when the settings changed. */
    public final void syncCameraModes() {
        int previousCamera = this.defaultCameraMode;
        int configuredCamera = GameSettings.cameraMode;
        // changed ends as 1 when either configured mode differs from its stored default, and as 0
        // when neither does.
        int changed = 1;
        int cameraChanged;
        if (previousCamera != configuredCamera) {
            this.defaultCameraMode = configuredCamera;
            cameraChanged = 1;
        } else {
            cameraChanged = 0;
        }
        int previousView = this.defaultViewMode;
        int configuredView = GameSettings.cameraFixed;
        if (previousView != configuredView) {
            this.defaultViewMode = configuredView;
        } else {
            changed = cameraChanged;
        }
        // A change to either setting overwrites both current modes and discards menu choices;
        // otherwise modes cycled in the pause menu persist across races. The defaults start at 0,
        // so a setting of 0 counts as unchanged, but the -1 marker still takes it.
        if (cameraMode == -1 || changed != 0) {
            cameraMode = this.defaultCameraMode;
        }
        if (viewMode == -1 || changed != 0) {
            viewMode = this.defaultViewMode;
        }
    }
}
