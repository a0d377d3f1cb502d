/*
 * Hosts a GameActivity under Robolectric and drives it the way the platform would. The constructor
 * runs the activity lifecycle, calls the renderer's surface callbacks at 1280×720 and draws 40
 * frames to settle. After that, every action ends by drawing frames: each frame advances the main
 * looper by 16 ms and then calls onDrawFrame. Input is either a touch at the chosen row's centre
 * or a key dispatched to the activity. screenText reads the activity's screen state, and run
 * parses one text command into these actions.
 */
package works.neko.nightriders1b;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Plays the game under Robolectric as the Android host would: starts an activity, calls the
 * renderer's surface callbacks and draws frames (16 ms apart), and dispatches taps and keys.
 * Used by the tests and by the command-line driver.
 */
public final class Play {
    /**
     * onSurfaceChanged receives this size, and tests compare the render width against it.
     */
    public static final int WIDTH = 1280;
    public static final int HEIGHT = 720;

    public final GameActivity activity;

    public Play(Class<? extends GameActivity> type) {
        activity = Robolectric.buildActivity(type).setup().get();
        // The GL arguments are null, so the renderer's callbacks run with no real GL objects.
        activity.onSurfaceCreated(null, null);
        activity.onSurfaceChanged(null, WIDTH, HEIGHT);
        frames(40);
    }

    public static Play start() {
        return new Play(NightRiders.class);
    }

    public Play frames(int count) {
        for (int i = 0; i < count; i++) {
            // Idling the looper by 16 ms before each frame moves the Robolectric clock forward, so
            // posted work and time-based fades advance in step with the frames.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            activity.onDrawFrame(null);
        }
        return this;
    }

    /** Taps row `row` of the list that takes input, then lets the screen run for 120 frames (a fade and a slide). */
    public Play tap(int row) {
        ScrollingItemList list = activity.activeList();
        if (list == null) {
            throw new IllegalStateException("no list takes input on " + activity.screen);
        }
        // Selecting the row and clamping the scroll first puts it in view. Otherwise its computed
        // point could fall outside the list and the tap would miss.
        list.selected = row;
        list.clampScroll();
        ListItem item = list.items[row];
        float x = item.x + item.width / 2f;
        // The on-screen y is the row's layout y plus the current scroll and drag offsets. For
        // example, y 300, height 100 and scrollPos -200 give 300 + 50 - 200 = 150.
        float y = item.y + item.height / 2f + list.scrollPos + list.dragOffset;
        long now = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up hit the same point 50 ms apart with no frame between, which reads as a tap
        // rather than a drag.
        activity.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        return frames(120);
    }

    /** Presses and releases a key (an Android key code), then runs 120 frames. */
    public Play key(int code) {
        // Back and pause accept one press per 500 ms of wall-clock time, and the frames here
        // run faster than that: a player's presses are further apart, so those clocks start over.
        InputState.lastKeyTime = 0;
        activity.race.lastPauseToggleMillis = 0;
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        // One frame runs while the key is down, so a screen that polls held keys sees the press
        // before the release.
        frames(1);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        return frames(120);
    }

    /** Holds a key down (or lets it go) without running frames. */
    public Play hold(int code, boolean down) {
        activity.dispatchKeyEvent(new KeyEvent(down ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, code));
        return this;
    }

    /** Runs frames until the race has ended or `maxFrames` have passed. */
    public Play raceUntilOver(int maxFrames) {
        // The loop stops at ENDRACE or GAMEOVER, when the screen leaves RACE, or after maxFrames,
        // whichever comes first.
        for (int i = 0; i < maxFrames && activity.screen == STEP.RACE
                && activity.race.raceStep != STEP_RACE.ENDRACE && activity.race.raceStep != STEP_RACE.GAMEOVER; i++) {
            frames(1);
        }
        return this;
    }

    /** Row texts of a list, line 0 then the help line. */
    public static String row(ScrollingItemList list, int i) {
        ListItem item = list.items[i];
        // A null first line prints as empty. The help line is appended after " | " only when it is
        // non-empty.
        String text = item.textLines[0].text == null ? "" : item.textLines[0].text;
        String help = item.textLines[1].text;
        return help == null || help.isEmpty() ? text : text + " | " + help;
    }

    /** What the screen shows, as text. */
    public String screenText() {
        GameActivity a = activity;
        StringBuilder out = new StringBuilder();
        out.append("screen: ").append(a.screen);
        if (a.screen == STEP.HOME) {
            out.append(" (").append(a.home.homeStep).append(')');
        }
        out.append('\n');
        // Only the options, gameplay, new-player and donation screens have an info box. Other
        // screens print no info line.
        InfoBox box = a.screen == STEP.OPTIONS ? a.options.ui : a.screen == STEP.GAMEPLAY ? a.gameplay.hud
                : a.screen == STEP.NEWPLAYER ? a.newPlayer.ui : a.screen == STEP.DONATION ? a.donation.hud : null;
        if (box != null) {
            out.append("info: ").append(box.title.text).append(" / ").append(box.body.text).append('\n');
        }
        if (a.screen == STEP.RACE) {
            RaceController r = a.race;
            out.append(String.format("race: %s  position %.1f  speed %.2f  time left %.1f s  lap %.2f s  total %.2f s%n",
                    r.raceStep, r.position, r.speed, r.timeLeftMillis / 1000f, r.lapMillis / 1000f, r.totalMillis / 1000f));
            for (TextLabel label : new TextLabel[] {r.trackLabel, r.lapTimeLabel, r.totalCaptionLabel, r.totalTimeLabel, r.gameOverLabel}) {
                // A label is printed only when it has faded in at all and has text.
                if (label.fader.alpha > 0f && !label.text.isEmpty()) {
                    out.append("label: ").append(label.text).append('\n');
                }
            }
            if (r.currentCaption != null && !r.currentCaption.isEmpty()) {
                out.append("caption: ").append(r.currentCaption).append('\n');
            }
        }
        ScrollingItemList list = a.activeList();
        if (list != null) {
            for (int i = 0; i < list.itemCount; i++) {
                ListItem item = list.items[i];
                int top = (int) (item.y + list.scrollPos + list.dragOffset);
                // A row is listed when its on-screen span overlaps the list's view. For example,
                // with listY 100 and viewHeight 500, a row at top 560 and height 80 is shown, but
                // one at top 600 is not.
                boolean shown = top + item.height > list.listY && top < list.listY + list.viewHeight;
                if (shown) {
                    out.append(i == list.selected ? "> " : "  ").append(i).append(": ").append(row(list, i))
                            .append(item.disabled ? " (off)" : "").append('\n');
                }
            }
        }
        return out.toString();
    }

    /**
     * Runs one command: frames N, tap ROW, key NAME (an Android key code without KEYCODE_: BACK,
     * DPAD_UP, BUTTON_A, ...), hold NAME, release NAME, race N.
     */
    public void run(String command) {
        // Words are split on any whitespace. A command missing its argument fails when parts[1] is
        // read.
        String[] parts = command.trim().split("\\s+");
        switch (parts[0]) {
            case "frames":
                frames(Integer.parseInt(parts[1]));
                break;
            case "tap":
                tap(Integer.parseInt(parts[1]));
                break;
            case "key":
                key(KeyEvent.keyCodeFromString("KEYCODE_" + parts[1].toUpperCase()));
                break;
            case "hold":
            case "release":
                // Hold and release share one path; the command word alone decides the down flag.
                hold(KeyEvent.keyCodeFromString("KEYCODE_" + parts[1].toUpperCase()), parts[0].equals("hold"));
                break;
            case "race":
                raceUntilOver(Integer.parseInt(parts[1]));
                break;
            default:
                throw new IllegalArgumentException("unknown command: " + command);
        }
    }
}
