/*
 * Holds the game's input state in static fields. These are the race controls (the enabled flag,
 * throttle, steering and buttons) and the raw touch, pad and key trackers, which the static
 * initializer sets to default values. resetInputState clears the press and drag data. matchesKey
 * turns Android key codes into the logical INPUT_KEY buttons and limits how often START can match
 * through the shared lastKeyTime.
 */
package works.neko.nightriders1b;

import android.view.KeyEvent;

import unnamed.KeyInput;
import unnamed.PadInput;
import unnamed.ThrottleInput;
import unnamed.TouchInput;

/**
 * Every member is static, so the class only holds global input state.
 */
public abstract class InputState {
    /** Race input: false while the race ignores the controls. */
    public static boolean enabled;
    public static final ThrottleInput throttle = new ThrottleInput();
    public static final Steering steering = new Steering();
    public static final Buttons buttons = new Buttons();

    /** Steering position, -1 (left) to 1 (right). */
    public static class Steering {
        public float value;
    }

    /** Race buttons held down. */
    public static class Buttons {
        public boolean brake;
        public boolean grip;
    }

    public static final TouchInput touchState;
    public static final PadInput padState;
    public static final KeyInput keyState;
    /**
     * Time in ms of the last accepted START match, shared by every START key code.
     */
    public static long lastKeyTime;
    public static boolean wasKeyPressed;

    static {
        TouchInput touch = new TouchInput();
        touch.pointerId = -1;
        touch.startMarker = new TextureLoader();
        touch.currentMarker = new TextureLoader();
        touch.distanceX = 0.0f;
        touch.distanceY = 0.0f;
        touch.dragging = false;
        touchState = touch;
        PadInput pad = new PadInput();
        pad.deviceId = -1;
        pad.connected = false;
        pad.moving = false;
        pad.pressed = false;
        pad.axis = 0.0f;
        pad.leftMarker = new TextureLoader();
        pad.rightMarker = new TextureLoader();
        padState = pad;
        KeyInput keys = new KeyInput();
        keys.down = false;
        keys.pressed = false;
        keys.held = false;
        keyState = keys;
        // Starting at 0 lets the first START match through, since any current time minus 0 is more
        // than 500.
        lastKeyTime = 0;
    }

    /**
     * Clears only press flags and touch drag data; pad.axis, pad.connected, keys.down and
     * keys.held keep their values.
     */
    public static void resetInputState() {
        padState.pressed = false;
        keyState.pressed = false;
        TouchInput touch = touchState;
        touch.distanceY = 0.0f;
        touch.dragging = false;
        touch.distanceX = 0.0f;
    }

    /**
     * Tells whether an Android key code counts as the given logical key. Each direction accepts
     * its D-pad code or one numbered gamepad button, while A and B accept several face, shoulder
     * and enter keys. NONE never matches, and a null key throws NullPointerException from the enum
     * switch.
     */
    public static boolean matchesKey(int keyCode, INPUT_KEY key) {
        switch (key) {
            case NONE:
                break;
            case LEFT:
                if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
                    // LEFT also takes BUTTON_3, and RIGHT, UP and DOWN take BUTTON_2, BUTTON_1 and
                    // BUTTON_4 in the same way.
                    if (keyCode == KeyEvent.KEYCODE_BUTTON_3) {
                        return true;
                    }
                    break;
                }
                return true;
            case RIGHT:
                if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (keyCode == KeyEvent.KEYCODE_BUTTON_2) {
                        return true;
                    }
                    break;
                }
                return true;
            case UP:
                if (keyCode != KeyEvent.KEYCODE_DPAD_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BUTTON_1) {
                        return true;
                    }
                    break;
                }
                return true;
            case DOWN:
                if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BUTTON_4) {
                        return true;
                    }
                    break;
                }
                return true;
            case A:
                if (keyCode != KeyEvent.KEYCODE_BUTTON_A) {
                    if (keyCode == KeyEvent.KEYCODE_BUTTON_13) {
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_BUTTON_SELECT) {
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_BUTTON_R1) {
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_BUTTON_R2) {
                        return true;
                    }
                    break;
                } else {
                    return true;
                }
            case B:
                // B is tied to BUTTON_Y first, while gamepad BUTTON_B belongs to START below.
                if (keyCode != KeyEvent.KEYCODE_BUTTON_Y) {
                    if (keyCode == KeyEvent.KEYCODE_BUTTON_14) {
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_BUTTON_X) {
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_BUTTON_L1) {
                        return true;
                    }
                    if (keyCode == KeyEvent.KEYCODE_BUTTON_L2) {
                        return true;
                    }
                    break;
                } else {
                    return true;
                }
            case START:
                // Any of these five codes counts as START, so BACK and gamepad B share one
                // cooldown with the start button.
                if (keyCode != KeyEvent.KEYCODE_BUTTON_START && keyCode != KeyEvent.KEYCODE_BUTTON_10 && keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_BUTTON_B && keyCode != KeyEvent.KEYCODE_BACK) {
                    break;
                }
                // Start keys only fire once per 500 ms
                long tick_count = System.currentTimeMillis();
                // The check changes state, so a second call for the same event within 500 ms
                // returns false. With presses at 1000 and 1400 ms, the second is refused and
                // lastKeyTime stays at 1000.
                if (tick_count - lastKeyTime > 500) {
                    lastKeyTime = tick_count;
                    return true;
                }
                return false;
            default:
                return false;
        }
        return false;
    }
}
