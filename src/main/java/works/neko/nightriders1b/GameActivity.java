/*
 * Per frame on the GL thread, queued input is handled first, then the current screen steps, then
 * it is drawn, then input state is reset, then an optional sleep caps the frame time. All screens
 * share one preferences editor and one string reader, and they read sizes from GameSettings
 * statics that onSurfaceChanged derives. Each screen keeps a pending step that step() promotes and
 * applies before ticking. When applying it reports completion, leave() sets up and switches to the
 * screen it names. Lists get their rows in leave() and are laid out by layoutScreens afterwards.
 */
package works.neko.nightriders1b;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import unnamed.AdService;
import unnamed.AppUtils;
import unnamed.BillingManager;
import unnamed.BinaryReader;
import unnamed.DonationBanner;
import unnamed.GameSettings;
import unnamed.Graphics;
import unnamed.Sounds;
import unnamed.ViewSet;

/**
 * The start: one full-screen GL surface whose renderer drives the current screen through its
 * phases and hands over between screens on their STEP results. Touch and key events are queued
 * on the UI thread and handled at the start of the next frame, on the GL thread.
 */
public class GameActivity extends Activity implements GLSurfaceView.Renderer {

    public GLSurfaceView surfaceView;
    public SharedPreferences prefs;
    /**
     * One editor is created here and handed to every screen, so all their preference edits go
     * through the same object.
     */
    public SharedPreferences.Editor prefsEditor;

    public MenuScreen home;
    public OptionsScreen options;
    public OptionsMenu gameplay;
    public PlayerNameScreen newPlayer;
    public DonationScreen donation;
    public RaceController race;
    public BillingManager billingManager;
    public ViewSet views;

    /** The screen being shown: HOME, OPTIONS, GAMEPLAY, NEWPLAYER, DONATION or RACE. */
    public STEP screen = STEP.NONE;
    /**
     * Stays false until the first surface size is known. It makes sure home is shown once, and
     * later size changes only re-layout.
     */
    public boolean started;
    public long lastFrameMillis;
    /**
     * Holds copies of input events. Touch copies are recycled after handling in handleEvents.
     */
    public final ConcurrentLinkedQueue<Object> events = new ConcurrentLinkedQueue<>();
    /**
     * touchStart is where the current finger came down. touchX and touchY are its latest position.
     * The drag distance and the race markers use both.
     */
    public float touchStartX;
    public float touchStartY;
    public float touchX;
    public float touchY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        // Settings are loaded before the views and screens are built, because both read
        // GameSettings.
        GameSettings.loadPreferences(this, prefs);
        Sounds.load(this);

        // The number of extra views follows the shadows setting. HOME_RESTART rebuilds them when
        // that setting changes.
        views = new ViewSet(GameSettings.shadowsEnabled);
        createScreens();

        surfaceView = new GLSurfaceView(this);
        // The programs set up in setUpGl need an OpenGL ES 2 context.
        surfaceView.setEGLContextClientVersion(2);
        // The screens keep their texture names across a pause, so the context must stay too.
        surfaceView.setPreserveEGLContextOnPause(true);
        surfaceView.setRenderer(this);
        setContentView(surfaceView);
    }

    /** Creates every screen with the objects its fields need. */
    public void createScreens() {
        home = new MenuScreen();
        home.prefs = prefs;
        home.prefsEditor = prefsEditor;
        // A single string reader is created here and shared by every screen below.
        home.strings = new BinaryReader(0);
        home.fadeIn = new Fader();
        home.fadeOverlay = new Fader();
        home.courseMenuHolder = new TextureLoader();
        home.topMenu = new ScrollingItemList();
        home.lapMenu = new ScrollingItemList();
        home.courseMenu = new ScrollingItemList();
        home.trackMenu = new ScrollingItemList();
        home.playerMenu = new ScrollingItemList();
        home.musicMenu = new ScrollingItemList();
        home.gameStep = STEP.NONE;
        home.overlayStep = STEP.NONE;
        home.selectedMode = "";
        home.pendingHomeStep = STEP_HOME.NONE;
        home.homeStep = STEP_HOME.NONE;
        // The layout is built last because it takes the finished home screen.
        home.layout = new HomeLayout(this, home);

        options = new OptionsScreen();
        options.prefs = prefs;
        options.prefsEditor = prefsEditor;
        options.strings = home.strings;
        options.ui = new InfoBox();
        options.menu = new ScrollingItemList();
        options.fader = new Fader();
        // The options list is set up with 7 rows in leave(), so row 6 is its last row and gets the
        // return icon.
        options.backIndex = 6;
        options.state = STEP_OPTIONS.NONE;
        options.nextState = STEP_OPTIONS.NONE;

        gameplay = new OptionsMenu();
        gameplay.prefs = prefs;
        gameplay.prefsEditor = prefsEditor;
        gameplay.strings = home.strings;
        gameplay.hud = new InfoBox();
        gameplay.menu = new ScrollingItemList();
        gameplay.fader = new Fader();
        // The gameplay list is set up with 9 rows, so row 8 is its last row and gets the return
        // icon.
        gameplay.backIndex = 8;
        gameplay.gameplayStep = STEP_GAMEPLAY.NONE;
        gameplay.pendingGameplayStep = STEP_GAMEPLAY.NONE;

        newPlayer = new PlayerNameScreen();
        newPlayer.prefsEditor = prefsEditor;
        newPlayer.strings = home.strings;
        newPlayer.ui = new InfoBox();
        newPlayer.menu = new ScrollingItemList();
        newPlayer.fader = new Fader();
        newPlayer.maxLength = 12;
        newPlayer.state = STEP_NEWPLAYER.NONE;
        newPlayer.nextState = STEP_NEWPLAYER.NONE;

        // The billing manager is created before the donation screen because that screen keeps a
        // reference to it.
        billingManager = new BillingManager(this);
        donation = new DonationScreen();
        donation.prefsEditor = prefsEditor;
        donation.billingManager = billingManager;
        donation.hud = new InfoBox();
        donation.screen = new ScrollingItemList();
        donation.fadeAnimator = new Fader();
        donation.stringLookup = home.strings;
        donation.donationStep = STEP_DONATION.NONE;
        donation.pendingDonationStep = STEP_DONATION.NONE;

        race = new RaceController(this);
    }

    // ------------------------------------------------------------------ renderer

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        // A new GL context holds no texture, so the hand-made texture names start over.
        GameSettings.nextTextureId = 1;
        setUpGl();
    }

    /** Compiles the programs and loads the glyph atlas for the current settings. */
    public void setUpGl() {
        // The driver's limit is written into the shared one-element array. A value of zero or less
        // is replaced with 2048.
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, GameSettings.maxTextureSize, 0);
        if (GameSettings.maxTextureSize[0] <= 0) {
            GameSettings.maxTextureSize[0] = 2048;
        }
        Graphics.setUp(this);
        RaceRenderer.setUp(this);
        // Each texture is released before it loads, because HOME_RESTART calls setUpGl again on
        // the same context.
        TextRenderer.fontTexture.release();
        TextRenderer.fontTexture.loadTexture(this, R.drawable.font_atlas);
        TextRenderer.backTexture.release();
        TextRenderer.backTexture.loadTexture(this, R.drawable.font_back);
        InputState.touchState.startMarker.release();
        InputState.touchState.startMarker.loadTexture(this, R.drawable.marker_start);
        InputState.touchState.currentMarker.release();
        InputState.touchState.currentMarker.loadTexture(this, R.drawable.marker_current);
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        GameSettings.screenWidth = width;
        GameSettings.screenHeight = height;
        // Example for 1920×1080: the short side is 1080, so unit is max(16, 135) = 135, margin is
        // 8, lineHeight and baseTextHeight are 67, baseTextSize is 54, and textUnit is 54.
        GameSettings.scaleFactor = width;
        GameSettings.aspectRatio = (float) width / height;
        // The internal render size scales the screen by internalSizeFactor and rounds to whole
        // pixels.
        GameSettings.renderWidth = Math.round(width * GameSettings.internalSizeFactor);
        GameSettings.renderHeight = Math.round(height * GameSettings.internalSizeFactor);
        int side = Math.min(width, height);
        GameSettings.unit = Math.max(16, side / 8);
        GameSettings.margin = Math.max(1, GameSettings.unit / 16);
        GameSettings.lineHeight = GameSettings.unit / 2;
        GameSettings.baseTextSize = GameSettings.unit * 0.4f;
        GameSettings.baseTextHeight = GameSettings.unit / 2;
        GameSettings.textUnit = Math.max(8, side / 20);
        GameSettings.marginX = GameSettings.textUnit;
        GameSettings.marginY = GameSettings.textUnit;
        Graphics.setProjection(width, height);
        // The lists are laid out after the sizes above are set, because layout reads unit.
        layoutScreens();
        if (!started) {
            started = true;
            // The clock starts here so the first frame's elapsed time is not measured from an
            // older point.
            lastFrameMillis = SystemClock.uptimeMillis();
            showHome("");
        } else if (screen == STEP.HOME) {
            // A size change while home is showing re-applies the home layout to the new sizes.
            home.layout.apply();
        }
    }

    /** Places the lists: centred, 60 % of the width, below a one-unit info box. */
    public void layoutScreens() {
        int w = GameSettings.screenWidth;
        int h = GameSettings.screenHeight;
        // Example for width 1920: the list is 1152 wide, x is 384, and top is 135 + 67 = 202.
        int listWidth = w * 3 / 5;
        int x = (w - listWidth) / 2;
        int top = GameSettings.unit + GameSettings.unit / 2;
        home.layoutX = x;
        home.layoutY = GameSettings.unit / 2;
        home.layoutWidth = listWidth;
        home.layoutHeight = h - GameSettings.unit;
        options.ui.setBounds(x, GameSettings.unit / 4, listWidth);
        gameplay.hud.setBounds(x, GameSettings.unit / 4, listWidth);
        newPlayer.ui.setBounds(x, GameSettings.unit / 4, listWidth);
        donation.hud.setBounds(x, GameSettings.unit / 4, listWidth);
        // A list is laid out only once leave() has given it rows. Before that its items are null.
        if (options.menu.items != null) {
            options.menu.layout(x, top, listWidth, h - top);
        }
        if (gameplay.menu.items != null) {
            gameplay.menu.layout(x, top, listWidth, h - top);
        }
        if (newPlayer.menu.items != null) {
            newPlayer.menu.layout(x, top, listWidth, h - top);
        }
        if (donation.screen.items != null) {
            donation.screen.layout(x, top, listWidth, h - top);
        }
        // The pause menu is always laid out, so it is ready whenever a race pauses.
        race.pauseMenu.layout(x, GameSettings.unit, listWidth, h - GameSettings.unit * 2);
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        long now = SystemClock.uptimeMillis();
        // elapsed is clamped to 0–100 ms. A long stall, for example after a resume, advances the
        // game by only 100 ms.
        long elapsed = Math.max(0, Math.min(100, now - lastFrameMillis));
        lastFrameMillis = now;
        // Input is handled first so this frame's step sees it. resetInputState runs only after
        // step and draw have used it.
        handleEvents();
        step(elapsed);
        draw();
        InputState.resetInputState();
        if (GameSettings.fpsLimitMs > 0) {
            // Example: with a 33 ms limit and a 20 ms frame, the thread sleeps 13 ms. Slower
            // frames do not sleep.
            long rest = GameSettings.fpsLimitMs - (SystemClock.uptimeMillis() - now);
            if (rest > 0) {
                SystemClock.sleep(rest);
            }
        }
    }

    /** Advances the current screen by one frame and hands over on its result. */
    public void step(long elapsed) {
        switch (screen) {
            case HOME:
                stepHome(elapsed);
                break;
            case OPTIONS:
                // A pending state is promoted and applied first. When updateState returns true the
                // screen is done, and the return stops the finished screen from ticking.
                if (options.nextState != STEP_OPTIONS.NONE) {
                    options.state = options.nextState;
                    options.nextState = STEP_OPTIONS.NONE;
                    if (options.updateState()) {
                        leave(options.step);
                        return;
                    }
                }
                tick(options.menu, options.ui, elapsed);
                // The fade-out only schedules END. END is applied at the start of the next frame.
                if (options.state == STEP_OPTIONS.FADE_OUT && options.fader.update(elapsed) == FADE_STATUS.ENDING) {
                    options.nextState = STEP_OPTIONS.END;
                }
                break;
            case GAMEPLAY:
                if (gameplay.pendingGameplayStep != STEP_GAMEPLAY.NONE) {
                    gameplay.gameplayStep = gameplay.pendingGameplayStep;
                    gameplay.pendingGameplayStep = STEP_GAMEPLAY.NONE;
                    if (gameplay.updateState()) {
                        leave(gameplay.homeStep);
                        return;
                    }
                }
                tick(gameplay.menu, gameplay.hud, elapsed);
                if (gameplay.gameplayStep == STEP_GAMEPLAY.FADE_OUT && gameplay.fader.update(elapsed) == FADE_STATUS.ENDING) {
                    gameplay.pendingGameplayStep = STEP_GAMEPLAY.END;
                }
                break;
            case NEWPLAYER:
                if (newPlayer.nextState != STEP_NEWPLAYER.NONE) {
                    newPlayer.state = newPlayer.nextState;
                    newPlayer.nextState = STEP_NEWPLAYER.NONE;
                    if (newPlayer.updateState()) {
                        leave(newPlayer.step);
                        return;
                    }
                }
                tick(newPlayer.menu, newPlayer.ui, elapsed);
                if (newPlayer.state == STEP_NEWPLAYER.FADE_OUT && newPlayer.fader.update(elapsed) == FADE_STATUS.ENDING) {
                    newPlayer.nextState = STEP_NEWPLAYER.END;
                }
                break;
            case DONATION:
                if (donation.pendingDonationStep != STEP_DONATION.NONE) {
                    donation.donationStep = donation.pendingDonationStep;
                    donation.pendingDonationStep = STEP_DONATION.NONE;
                    if (donation.updateState()) {
                        leave(donation.step);
                        return;
                    }
                }
                tick(donation.screen, donation.hud, elapsed);
                if (donation.donationStep == STEP_DONATION.FADE_OUT && donation.fadeAnimator.update(elapsed) == FADE_STATUS.ENDING) {
                    donation.pendingDonationStep = STEP_DONATION.END;
                }
                break;
            case RACE:
                stepRace(elapsed);
                break;
            default:
                break;
        }
    }

    public void tick(ScrollingItemList list, InfoBox box, long elapsed) {
        // Items load before the update so this frame animates what has loaded. Home lists pass no
        // info box.
        list.loadNext(this);
        list.update(elapsed);
        if (box != null) {
            box.loadNext(this);
            box.update(elapsed);
        }
    }

    public void stepHome(long elapsed) {
        if (home.pendingHomeStep != STEP_HOME.NONE) {
            home.homeStep = home.pendingHomeStep;
            home.pendingHomeStep = STEP_HOME.NONE;
            // When the promoted home step finishes the screen, control leaves with home.gameStep.
            if (home.updateFade()) {
                leave(home.gameStep);
                return;
            }
        }
        for (ScrollingItemList list : homeLists()) {
            tick(list, null, elapsed);
        }
        home.fadeOverlay.update(elapsed);
        if (home.homeStep == STEP_HOME.FADE_OUT && home.fadeIn.update(elapsed) == FADE_STATUS.ENDING) {
            home.pendingHomeStep = STEP_HOME.END;
        }
        STEP overlay = home.overlayStep;
        // The overlay request is cleared as it is read, so each share, site or ad request opens
        // only once.
        home.overlayStep = STEP.NONE;
        if (overlay == STEP.SHARE) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, BinaryReader.getString(this, "share_text"));
            startActivity(Intent.createChooser(send, BinaryReader.getString(this, "menu_share")));
        } else if (overlay == STEP.WEBSITE) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.website_url))));
        } else if (overlay == STEP.AD1 || overlay == STEP.AD2) {
            // AD1 shows ad 1 and AD2 shows ad 2.
            AdService.show(this, overlay == STEP.AD1 ? 1 : 2);
        }
    }

    public void stepRace(long elapsed) {
        if (race.nextRaceStep != STEP_RACE.NONE) {
            race.raceStep = race.nextRaceStep;
            race.nextRaceStep = STEP_RACE.NONE;
            if (race.applyRaceStep()) {
                // nextStep is cleared before leaving, so a later return to the race does not reuse
                // it.
                STEP next = race.nextStep;
                race.nextStep = STEP.NONE;
                leave(next);
                return;
            }
        }
        race.update(this, elapsed, views);
        if (!race.loader.pending) {
            // A layout (surface change) unloads the pause menu's icons; they load again here.
            race.pauseMenu.loadNext(this);
        }
    }

    public ScrollingItemList[] homeLists() {
        // A new array is built on each call. Its order fixes the draw order, and activeList takes
        // the first list in the ON state.
        return new ScrollingItemList[] {home.topMenu, home.lapMenu, home.courseMenu, home.trackMenu, home.playerMenu, home.musicMenu};
    }

    /** The STEP hand-over: a screen has finished and names the next one. */
    public void leave(STEP next) {
        switch (next) {
            // Restart rebuilds the views for the current shadow setting, reloads the programs and
            // textures, and reruns the size derivation with the stored size. Because started is
            // already true, that does not show home itself, so showHome follows.
            case HOME_RESTART:
                views = new ViewSet(GameSettings.shadowsEnabled);
                setUpGl();
                onSurfaceChanged(null, GameSettings.screenWidth, GameSettings.screenHeight);
                showHome("");
                break;
            case OPTIONS:
                screen = STEP.OPTIONS;
                options.changed = false;
                // Rows are set up before layoutScreens, because layout skips lists whose items are
                // still null.
                options.menu.setup(7, 1);
                options.menu.items[options.backIndex].setIcon(R.drawable.icon_return);
                options.refreshOption(this, -1, "", 0, "");
                layoutScreens();
                options.ui.totalCount = 0;
                options.state = STEP_OPTIONS.START;
                options.updateState();
                break;
            case GAMEPLAY:
                screen = STEP.GAMEPLAY;
                gameplay.menu.setup(9, 1);
                gameplay.menu.items[gameplay.backIndex].setIcon(R.drawable.icon_return);
                gameplay.refreshOptionLabels(this, -1, "", 0, "");
                layoutScreens();
                gameplay.hud.totalCount = 0;
                gameplay.gameplayStep = STEP_GAMEPLAY.START;
                gameplay.updateState();
                break;
            case NEWPLAYER:
                screen = STEP.NEWPLAYER;
                // Row 0 is return, row 1 is done, row 2 deletes a character, and rows 3–40 are the
                // keys.
                newPlayer.menu.setup(41, 6);
                newPlayer.menu.items[0].setIcon(R.drawable.icon_return);
                newPlayer.menu.items[1].setText(0, BinaryReader.getString(this, "player_done"), TXT_TYPE.LABEL, 1, 1);
                newPlayer.menu.items[2].setText(0, BinaryReader.getString(this, "player_delete_char"), TXT_TYPE.LABEL, 1, 1);
                for (int i = 3; i < 41; i++) {
                    // Rows 3–28 give characters 65–90, which are A–Z. Rows 29–38 give 48–57, which
                    // are 0–9. Row 39 is "-" and row 40 is ".".
                    String key = i < 29 ? String.valueOf((char) (i + 62)) : i < 39 ? String.valueOf((char) (i + 19)) : i == 39 ? "-" : ".";
                    newPlayer.menu.items[i].setText(0, key, TXT_TYPE.LABEL, 1, 1);
                }
                newPlayer.ui.setTitle(BinaryReader.getString(this, "player_new"));
                newPlayer.reset();
                newPlayer.refreshText();
                layoutScreens();
                newPlayer.ui.totalCount = 0;
                break;
            case DONATION:
                screen = STEP.DONATION;
                donation.screen.setup(8, 1);
                donation.screen.items[6].setIcon(R.drawable.icon_restore);
                donation.screen.items[6].setText(0, BinaryReader.getString(this, "donation_restore"), TXT_TYPE.LABEL, 1, 1);
                donation.screen.items[7].setIcon(R.drawable.icon_return);
                donation.refreshDonationViews(this);
                layoutScreens();
                // The info box counts one item only when it has an icon.
                donation.hud.totalCount = donation.hud.iconId > 0 ? 1 : 0;
                donation.donationStep = STEP_DONATION.START;
                donation.updateState();
                break;
            case RACE_SHUFFLE:
            case RACE_COURSE:
            case RACE_TRACK:
                screen = STEP.RACE;
                layoutScreens();
                // The start variant follows the chosen mode. The loader is then marked pending,
                // which holds back the pause menu icon loading in stepRace.
                if (next == STEP.RACE_SHUFFLE) {
                    race.startShuffle(this, home.raceLength, views);
                } else if (next == STEP.RACE_COURSE) {
                    race.startCourse(this, home.courseIndex, views);
                } else {
                    race.startTrack(this, home.courseIndex, home.raceLength, views);
                }
                race.loader.pending = true;
                break;
            case RE_SHUFFLE:
                // After a race, this returns to home with that mode's list open.
                showHome("shuffle");
                break;
            case RE_COURSE:
                showHome("course");
                break;
            case RE_TRACK:
                showHome("track");
                break;
            default:
                showHome("");
                break;
        }
    }

    /** Shows the home menu with every row labelled; mode "shuffle", "course" or "track" opens that list. */
    public void showHome(String mode) {
        screen = STEP.HOME;
        // The old result is cleared so the next home step does not leave with it again.
        home.gameStep = STEP.NONE;
        home.showMenu(this, true, true, mode);
    }

    // ------------------------------------------------------------------ drawing

    public void draw() {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        // Both colour and depth are cleared, because the race pass draws 3D meshes.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        switch (screen) {
            case HOME:
                for (ScrollingItemList list : homeLists()) {
                    drawList(list);
                }
                // The black overlay appears only while fading out or ended, and drawFade skips an
                // alpha of zero.
                drawFade(home.homeStep == STEP_HOME.FADE_OUT || home.homeStep == STEP_HOME.END ? home.fadeIn.alpha : 0f);
                break;
            case OPTIONS:
                drawList(options.menu);
                options.ui.draw();
                drawFade(options.state == STEP_OPTIONS.FADE_OUT || options.state == STEP_OPTIONS.END ? options.fader.alpha : 0f);
                break;
            case GAMEPLAY:
                drawList(gameplay.menu);
                gameplay.hud.draw();
                drawFade(gameplay.gameplayStep == STEP_GAMEPLAY.FADE_OUT || gameplay.gameplayStep == STEP_GAMEPLAY.END ? gameplay.fader.alpha : 0f);
                break;
            case NEWPLAYER:
                drawList(newPlayer.menu);
                newPlayer.ui.draw();
                drawFade(newPlayer.state == STEP_NEWPLAYER.FADE_OUT || newPlayer.state == STEP_NEWPLAYER.END ? newPlayer.fader.alpha : 0f);
                break;
            case DONATION:
                drawList(donation.screen);
                donation.hud.draw();
                DonationBanner.drawDonationBanner(this, 1f);
                drawFade(donation.donationStep == STEP_DONATION.FADE_OUT || donation.donationStep == STEP_DONATION.END ? donation.fadeAnimator.alpha : 0f);
                break;
            case RACE:
                RaceRenderer.draw(this, race, views);
                race.trackLabel.draw(1, 1f);
                race.lapTimeLabel.draw(2, 1f);
                race.totalCaptionLabel.draw(3, 1f);
                race.totalTimeLabel.draw(4, 1f);
                race.gameOverLabel.draw(5, 2f);
                drawList(race.pauseMenu);
                // The markers show only with the in-game UI on and a finger down, since a lift
                // sets pointerId to -1.
                if (GameSettings.ingameUiEnabled && InputState.touchState.pointerId != -1) {
                    drawMarker(InputState.touchState.startMarker, touchStartX, touchStartY);
                    drawMarker(InputState.touchState.currentMarker, touchX, touchY);
                }
                break;
            default:
                break;
        }
    }

    public void drawList(ScrollingItemList list) {
        if (list.items != null && list.isVisible()) {
            list.draw(this);
        }
    }

    /** A one-unit marker centred on (x, y). */
    public void drawMarker(TextureLoader marker, float x, float y) {
        Graphics.transitionRenderer.setUpProgram(1);
        Graphics.transitionRenderer.bindTexture(marker.textureId);
        // The quad is centred on the point. Example: with unit 135 it spans x - 67.5 to x + 67.5.
        Graphics.transitionRenderer.draw(x - GameSettings.unit / 2f, y - GameSettings.unit / 2f, GameSettings.unit, GameSettings.unit, 0.6f);
        Graphics.transitionRenderer.disableAttributes();
    }

    public void drawFade(float alpha) {
        if (alpha <= 0f) {
            return;
        }
        Graphics.quadRenderer.begin();
        Graphics.quadRenderer.drawRect(0, 0, GameSettings.screenWidth, GameSettings.screenHeight, AppUtils.COLOR_BLACK, alpha);
        Graphics.quadRenderer.end();
    }

    // ------------------------------------------------------------------ input

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The framework reuses the event after this call, so a copy is queued instead.
        events.add(MotionEvent.obtain(event));
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        // Volume keys go to the system so device volume still works. Every other key is queued and
        // consumed.
        if (code == KeyEvent.KEYCODE_VOLUME_UP || code == KeyEvent.KEYCODE_VOLUME_DOWN || code == KeyEvent.KEYCODE_VOLUME_MUTE) {
            return super.dispatchKeyEvent(event);
        }
        events.add(new KeyEvent(event));
        return true;
    }

    public void handleEvents() {
        Object event;
        while ((event = events.poll()) != null) {
            if (event instanceof MotionEvent) {
                MotionEvent motion = (MotionEvent) event;
                handleTouch(motion);
                motion.recycle();
            } else {
                KeyEvent key = (KeyEvent) event;
                // Only down and up actions are handled. Other key actions are dropped.
                if (key.getAction() == KeyEvent.ACTION_DOWN) {
                    handleKeyDown(key.getKeyCode());
                } else if (key.getAction() == KeyEvent.ACTION_UP) {
                    handleKeyUp(key.getKeyCode());
                }
            }
        }
    }

    /** The list that takes input on the current screen, or null. */
    public ScrollingItemList activeList() {
        switch (screen) {
            case HOME:
                for (ScrollingItemList list : homeLists()) {
                    // On home only the list in the ON state takes input, so no list takes it while
                    // the home lists are not ON.
                    if (list.state == STEP_LIST.ON) {
                        return list;
                    }
                }
                return null;
            case OPTIONS:
                return options.menu;
            case GAMEPLAY:
                return gameplay.menu;
            case NEWPLAYER:
                return newPlayer.menu;
            case DONATION:
                return donation.screen;
            case RACE:
                return race.pauseMenu.isVisible() ? race.pauseMenu : null;
            default:
                return null;
        }
    }

    public void handleTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        touchX = x;
        touchY = y;
        ScrollingItemList list = activeList();
        // The drag distance is measured from the last down point before the switch. ACTION_DOWN
        // then resets it to zero.
        InputState.touchState.distanceX = x - touchStartX;
        InputState.touchState.distanceY = y - touchStartY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                InputState.touchState.pointerId = event.getPointerId(0);
                touchStartX = x;
                touchStartY = y;
                InputState.touchState.distanceX = 0;
                InputState.touchState.distanceY = 0;
                InputState.touchState.dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only vertical movement starts a drag. Example: with unit 135, that takes more
                // than 33.75 pixels.
                if (Math.abs(InputState.touchState.distanceY) > GameSettings.unit / 4f) {
                    InputState.touchState.dragging = true;
                }
                if (list != null && InputState.touchState.dragging) {
                    list.hitTest(INPUT.MOVE, x, y, InputState.touchState.distanceY);
                }
                break;
            case MotionEvent.ACTION_UP:
                InputState.touchState.pointerId = -1;
                if (list != null) {
                    if (InputState.touchState.dragging) {
                        list.hitTest(INPUT.MOVE_END, x, y, InputState.touchState.distanceY);
                    } else {
                        // A touch that never dragged counts as a tap. A negative hit index is
                        // ignored in select.
                        select(list.hitTest(INPUT.UP, x, y, 0));
                    }
                }
                InputState.touchState.dragging = false;
                break;
            default:
                break;
        }
        if (screen == STEP.RACE) {
            // Touch drives the car: a held finger accelerates and a second finger brakes. With the
            // in-game UI on, the finger steers by how far it has moved sideways from where it came
            // down (one unit is full lock), shown by the two markers; with it off, the finger's x
            // steers around the screen centre.
            boolean down = event.getActionMasked() != MotionEvent.ACTION_UP && event.getActionMasked() != MotionEvent.ACTION_CANCEL;
            float half = GameSettings.screenWidth / 2f;
            // Example with the UI on and unit 135: a finger 67 pixels right of its start steers
            // 0.5. With the UI off and width 1920, x = 1440 gives 480 / 480 = 1, full right.
            float steer = GameSettings.ingameUiEnabled ? (x - touchStartX) / GameSettings.unit : (x - half) / (half / 2f);
            InputState.steering.value = down ? Math.max(-1f, Math.min(1f, steer)) : 0f;
            InputState.throttle.pressed = down;
            InputState.throttle.value = down ? 1f : 0f;
            // Braking needs a second pointer on the screen while the first is still down.
            InputState.buttons.brake = down && event.getPointerCount() > 1;
        }
    }

    public void handleKeyDown(int code) {
        // Start and B act as back before anything else, even mid-race.
        if (InputState.matchesKey(code, INPUT_KEY.START) || InputState.matchesKey(code, INPUT_KEY.B)) {
            back();
            return;
        }
        // While racing, keys drive the car. When the pause menu is up, they move through its rows.
        if (screen == STEP.RACE && !race.pauseMenu.isVisible()) {
            raceKey(code, true);
            return;
        }
        ScrollingItemList list = activeList();
        if (list != null) {
            select(list.handleKey(code));
        }
    }

    public void handleKeyUp(int code) {
        if (screen == STEP.RACE) {
            raceKey(code, false);
        }
    }

    /** Arrows steer, up or A accelerates, down brakes. */
    public void raceKey(int code, boolean down) {
        if (InputState.matchesKey(code, INPUT_KEY.LEFT)) {
            InputState.steering.value = down ? -1f : 0f;
        } else if (InputState.matchesKey(code, INPUT_KEY.RIGHT)) {
            InputState.steering.value = down ? 1f : 0f;
        } else if (InputState.matchesKey(code, INPUT_KEY.UP) || InputState.matchesKey(code, INPUT_KEY.A)) {
            InputState.throttle.pressed = down;
            InputState.throttle.value = down ? 1f : 0f;
        } else if (InputState.matchesKey(code, INPUT_KEY.DOWN)) {
            InputState.buttons.brake = down;
        }
    }

    /** Routes a chosen row to the current screen's selection handler. */
    public void select(int index) {
        // A negative index means no row was chosen.
        if (index < 0) {
            return;
        }
        switch (screen) {
            case HOME:
                switch (home.homeStep) {
                    case TOP:
                        home.selectMainOption(index);
                        break;
                    case LAP:
                        home.selectLap(index);
                        break;
                    case COURSE:
                        home.selectCourseMenu(index);
                        break;
                    case TRACK:
                        home.selectTrackCard(index);
                        break;
                    case PLAYER:
                        home.selectPlayer(this, index);
                        break;
                    case MUSIC:
                        home.selectMusic(this, index);
                        break;
                    default:
                        break;
                }
                break;
            case OPTIONS:
                options.onMenuKey(this, index);
                break;
            case GAMEPLAY:
                gameplay.selectOption(this, index);
                break;
            case NEWPLAYER:
                newPlayer.onKey(index);
                break;
            case DONATION:
                donation.selectDonation(this, index);
                break;
            case RACE:
                race.onMenuSelected(index);
                break;
            default:
                break;
        }
    }

    /** Back acts like the current list's back row; on the home top list it quits. */
    public void back() {
        switch (screen) {
            case HOME:
                // Back is ignored while no home list is ON.
                if (activeList() == null) {
                    return;
                }
                switch (home.homeStep) {
                    case TOP:
                        finish();
                        break;
                    case LAP:
                        // These indexes are the back rows of each home list. For the player list
                        // the index follows the number of saved names.
                        select(10);
                        break;
                    case COURSE:
                        select(6);
                        break;
                    case TRACK:
                        select(12);
                        break;
                    case PLAYER:
                        select(GameSettings.playerNameCount + 2);
                        break;
                    case MUSIC:
                        select(5);
                        break;
                    default:
                        break;
                }
                break;
            case OPTIONS:
                select(options.backIndex);
                break;
            case GAMEPLAY:
                select(gameplay.backIndex);
                break;
            case NEWPLAYER:
                select(0);
                break;
            case DONATION:
                select(7);
                break;
            case RACE:
                // During a race, back toggles the pause menu.
                if (race.pauseMenu.isVisible()) {
                    race.resume();
                } else {
                    race.pause(false);
                }
                break;
            default:
                break;
        }
    }

    // ------------------------------------------------------------------ life cycle

    @Override
    protected void onPause() {
        super.onPause();
        // The race is paused only while it is actually running, so a race already ended or paused
        // is left alone.
        if (screen == STEP.RACE && race.raceStep == STEP_RACE.RACE) {
            race.pause(true);
        }
        if (AppUtils.musicPlayer != null && AppUtils.musicPlayer.isPlaying()) {
            AppUtils.musicPlayer.pause();
        }
        // The GL thread stops, but the context is kept, as set in onCreate.
        surfaceView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rendering restarts. The first frame's elapsed time is clamped to 100 ms by onDrawFrame.
        surfaceView.onResume();
    }
}
