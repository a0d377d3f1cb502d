/*
 * Runs the gameplay options list: each of rows 0..7 cycles one stored setting to its next value,
 * saves it, reloads GameSettings from prefs and redraws that row, while the back row hands control
 * to the home step. updateState is stepped by the caller to show the list, restart the fade, or
 * release the hud icon and reset the list. Values live under keys "preferences_<name>_idx", and
 * the default given for each key in selectOption matches the one refreshOptionLabels reads, so an
 * unset value shows and cycles from the same position.
 */
package works.neko.nightriders1b;

import android.content.Context;
import android.content.SharedPreferences;

import unnamed.BinaryReader;
import unnamed.GameModel;
import unnamed.GameSettings;
import unnamed.Sounds;

public final class OptionsMenu {

	// index of the "back" entry in the options list
	public int backIndex;
	public int layoutX;
	public int layoutY;
	public int layoutWidth;
	public int layoutHeight;

	/**
	 * State read by updateState; pendingGameplayStep is the next state requested by the list.
	 */
	public STEP_GAMEPLAY gameplayStep;
	public STEP_GAMEPLAY pendingGameplayStep;
	/**
	 * Set to HOME by the back row, for the caller to switch screens after the fade-out.
	 */
	public STEP homeStep;
	public STEP overlayStep;

	public BinaryReader strings;

	public GameModel ui;

	public Fader fader;
	public ScrollingItemList menu;
	public InfoBox hud;

	public SharedPreferences.Editor prefsEditor;
	public SharedPreferences prefs;

	// advances the current gameplay step; returns true once the screen is released
	public final boolean updateState() {
		// Branches follow the enum's declaration order, so reordering STEP_GAMEPLAY changes which
		// branch runs; other ordinals do nothing.
		switch (this.gameplayStep.ordinal()) {
			case 1: {
				pendingGameplayStep = STEP_GAMEPLAY.TOP;
				menu.show();
				break;
			}
			case 3: {
				fader.reset();
				fader.start(FADE.IN, 1, 0);
				break;
			}
			case 4: {
				// Returning true tells the caller the screen's resources are released.
				hud.icon.release();
				menu.reset();
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true for rows 0..7 and backIndex, false otherwise; if backIndex fell within 0..7
	 * that setting's branch would run instead.
	 */
	public final boolean selectOption(Context context, int idx) {

		Sounds.play(Sounds.clickSound);

		this.menu.selected = idx;

		if (idx == 0) { // In-game UI
			// The second argument is the row to redraw and the fourth the value used while the key
			// is unset.
			cycleOption(context, idx, "ingame_ui", GameSettings.ingameUiDefault ? 1 : 0, "on_off");
			return true;
		}
		if (idx == 1) { // Auto accelerate
			cycleOption(context, idx, "auto_accel", 0, "on_off");
			return true;
		}
		if (idx == 2) { // Timer
			cycleOption(context, idx, "timer", 2, "timer");
			return true;
		}
		if (idx == 3) { // Rivals
			cycleOption(context, idx, "rivals", 2, "rivals");
			return true;
		}
		if (idx == 4) { // Drift
			cycleOption(context, idx, "drift", 0, "on_off");
			return true;
		}
		if (idx == 5) { // Camera
			cycleOption(context, idx, "camera", 0, "camera");
			return true;
		}
		if (idx == 6) { // Fixed camera
			cycleOption(context, idx, "camera_fixed", 0, "off_on");
			return true;
		}
		if (idx == 7) { // Number of laps
			cycleOption(context, idx, "laps", 0, "laps");
			return true;
		}
		if (idx == backIndex) { // back to home
			homeStep = STEP.HOME;
			menu.hide();
			pendingGameplayStep = STEP_GAMEPLAY.FADE_OUT;
			return true;
		}

		return false;
	}

	public final void cycleOption(Context context, int listItemIdx, String prefName, int defaultIdx, String labelType) {

		// With count 2, a stored 1 becomes 2 and wraps to 0; an unset key starts from defaultIdx,
		// so the first press stores defaultIdx+1 or 0.
		int count = GameSettings.getPreferenceCount(context, labelType);
		int val = this.prefs.getInt("preferences_"+prefName+"_idx", defaultIdx);
		val ++;

		if (val >= count)
			val = 0;
		this.prefsEditor.putInt("preferences_"+prefName+"_idx", val);
		this.prefsEditor.commit();
		// Reloading after commit lets GameSettings see the new value before the row is redrawn.
		GameSettings.loadPreferences(context, this.prefs);
		refreshOptionLabels(context, listItemIdx, prefName, defaultIdx, labelType);
	}

	public final void refreshOptionLabels(Context context, int updatedIdx, String prefName, int defaultIdx, String labelType) {

		ListItem itemL;
		String labelN;

		// The back row's first line is cleared on every call.
		this.menu.items[backIndex].setText(0, "", TXT_TYPE.LABEL, 1, 1);

		if (updatedIdx == -1) { // refresh all

			this.strings.getClass();
			String title = BinaryReader.getString(context, "gameplay_options");
			this.hud.setTitle(title);

			this.menu.items[0].setText(0, BinaryReader.getString(context, "options_ingame_ui"), TXT_TYPE.LABEL, 1, 1);
			int val = this.prefs.getInt("preferences_ingame_ui_idx", GameSettings.ingameUiDefault ? 1 : 0);
			this.menu.items[0].setText(1, GameSettings.getLocalizedPreference(val, context, "on_off"), TXT_TYPE.HELP, 1, 1);

			this.menu.items[1].setText(0, BinaryReader.getString(context, "options_auto_accel"), TXT_TYPE.LABEL, 1, 1);
			val = this.prefs.getInt("preferences_auto_accel_idx", 0);
			this.menu.items[1].setText(1, GameSettings.getLocalizedPreference(val, context, "on_off"), TXT_TYPE.HELP, 1, 1);

			this.menu.items[2].setText(0, BinaryReader.getString(context, "options_timer"), TXT_TYPE.LABEL, 1, 1);
			val = this.prefs.getInt("preferences_timer_idx", 2);
			this.menu.items[2].setText(1, GameSettings.getLocalizedPreference(val, context, "timer"), TXT_TYPE.HELP, 1, 1);

			this.menu.items[3].setText(0, BinaryReader.getString(context, "options_rivals"), TXT_TYPE.LABEL, 1, 1);
			val = this.prefs.getInt("preferences_rivals_idx", 2);
			this.menu.items[3].setText(1, GameSettings.getPreferenceLabel(val, context, "rivals"), TXT_TYPE.HELP, 1, 1);

			this.menu.items[4].setText(0, BinaryReader.getString(context, "options_drift"), TXT_TYPE.LABEL, 1, 1);
			val = this.prefs.getInt("preferences_drift_idx", 0);
			this.menu.items[4].setText(1, GameSettings.getLocalizedPreference(val, context, "on_off"), TXT_TYPE.HELP, 1, 1);

			this.menu.items[5].setText(0, BinaryReader.getString(context, "options_camera"), TXT_TYPE.LABEL, 1, 1);
			val = this.prefs.getInt("preferences_camera_idx", 0);
			this.menu.items[5].setText(1, GameSettings.getLocalizedPreference(val, context, "camera"), TXT_TYPE.HELP, 1, 1);

			this.menu.items[6].setText(0, BinaryReader.getString(context, "options_camera_fixed"), TXT_TYPE.LABEL, 1, 1);
			val = this.prefs.getInt("preferences_camera_fixed_idx", 0);
			this.menu.items[6].setText(1, GameSettings.getLocalizedPreference(val, context, "off_on"), TXT_TYPE.HELP, 1, 1);

			this.menu.items[7].setText(0, BinaryReader.getString(context, "options_laps"), TXT_TYPE.LABEL, 1, 1);
			val = this.prefs.getInt("preferences_laps_idx", 0);
			this.menu.items[7].setText(1, GameSettings.getPreferenceLabel(val, context, "laps"), TXT_TYPE.HELP, 1, 1);
			return;
		}

		int val = this.prefs.getInt("preferences_"+prefName+"_idx", defaultIdx);
		// Rows 3 (rivals) and 7 (laps) use getPreferenceLabel and other rows
		// getLocalizedPreference, as in the full refresh.
		if (updatedIdx == 3) {

			itemL = this.menu.items[updatedIdx];
			labelN = GameSettings.getPreferenceLabel(val, context, labelType);

		} else if (updatedIdx == 7) {

			itemL = this.menu.items[updatedIdx];
			labelN = GameSettings.getPreferenceLabel(val, context, labelType);

		} else {

			itemL = this.menu.items[updatedIdx];
			labelN = GameSettings.getLocalizedPreference(val, context, labelType);
		}

		itemL.setText(1, labelN, TXT_TYPE.HELP, 1, 1);
	}
}
