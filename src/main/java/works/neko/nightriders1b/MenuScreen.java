/*
 * Drives the home screen's nested menus: a top list opens lap, course, track, player and music
 * lists. Each select method plays a click, records the chosen row, then either swaps which list is
 * shown or sets gameStep or overlayStep for a caller to act on. pendingHomeStep names the list or
 * fade-out to move to next, while homeStep is what updateFade reads: FADE_OUT restarts the
 * fade-in, and END releases textures and resets the lists. showMenu sizes the player and music
 * lists, fills icons and labels and applies the layout. Player, music and record data are written
 * through prefsEditor and read back from prefs.
 */
package works.neko.nightriders1b;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import unnamed.ArgumentMessages;
import unnamed.BinaryReader;
import unnamed.GameModel;
import unnamed.GameSettings;
import unnamed.Sounds;

public final class MenuScreen {

	public int layoutX;
	public int layoutY;
	public int layoutWidth;
	public int layoutHeight;

	/**
	 * Step the caller moves to after the fade-out, such as a race, the new-player screen or
	 * another screen; set only by the select methods.
	 */
	public STEP gameStep;
	/**
	 * Set for the share, ad and website rows without hiding the top list or changing
	 * pendingHomeStep.
	 */
	public STEP overlayStep;

	/**
	 * Released when updateFade reaches END.
	 */
	public TextureLoader courseMenuHolder;

	public GameModel renderer;
	public HomeLayout layout;

	public BinaryReader strings;
	public Fader fadeIn;
	public Fader fadeOverlay;

	public ScrollingItemList topMenu;
	public ScrollingItemList lapMenu;
	public ScrollingItemList courseMenu;
	public ScrollingItemList trackMenu;
	public ScrollingItemList playerMenu;
	public ScrollingItemList musicMenu;

	/**
	 * Next home state requested by the select methods and showMenu; updateFade acts on homeStep
	 * instead.
	 */
	public STEP_HOME pendingHomeStep;
	public STEP_HOME homeStep;

	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	/**
	 * One of "shuffle", "track" or "course"; selectLap calls equals on it, so it must be set
	 * before the lap list is used.
	 */
	public String selectedMode;
	/**
	 * Row picked in the course list (0..5) or the track list (0..11); selectedMode tells which.
	 */
	public int courseIndex;
	/**
	 * Either a lap count from the lap list (3, 6 … 30) or GameSettings.lapsIdx when that is
	 * nonzero.
	 */
	public int raceLength;

	/**
	 * Rows are random (0), mute (1), three tracks (2..4) and back (5); each choice writes
	 * music_mode, a track also writes music_current_track, then the labels are redrawn.
	 */
	public final void selectMusic(Context context, int listIndex) {

		Sounds.play(Sounds.clickSound);
		this.musicMenu.selected = listIndex;

		if (listIndex == 5) {  // back

			pendingHomeStep = STEP_HOME.TOP;
			musicMenu.hideInverted();
			topMenu.show();
			return;
		}

		if (listIndex == 0) { // random

			// Mode 2 is random, 0 is mute and 1 is a fixed track; updateMusicLabels reads the same
			// codes.
			GameSettings.musicMode = 2;
			this.prefsEditor.putInt("music_mode", GameSettings.musicMode);
			this.prefsEditor.commit();
			updateMusicLabels(context);
			return;
		}

		if (listIndex == 1) { // mute

			GameSettings.musicMode = 0;
			this.prefsEditor.putInt("music_mode", GameSettings.musicMode);
			this.prefsEditor.commit();
			updateMusicLabels(context);
			return;
		}

		// music track
		GameSettings.musicMode = 1;
		// Row 2 maps to track 0 and row 4 to track 2.
		GameSettings.musicCurrentTrack = listIndex - 2;
		this.prefsEditor.putInt("music_mode", GameSettings.musicMode);
		this.prefsEditor.putInt("music_current_track", GameSettings.musicCurrentTrack);
		this.prefsEditor.commit();
		updateMusicLabels(context);
	}

	/**
	 * Rows are new player (0), delete current player (1), one row per saved name (2..count+1) and
	 * back (count+2).
	 */
	public final void selectPlayer(Context context, int listIndex) {

		Sounds.play(Sounds.clickSound);
		this.playerMenu.selected = listIndex;

		String selectedPlayer;
		if (listIndex == 0) {
			// Creating a player is handed to the NEWPLAYER step after the fade-out.
			this.gameStep = STEP.NEWPLAYER;
			pendingHomeStep = STEP_HOME.FADE_OUT;
			this.playerMenu.hide();
			return;
		}

		if (listIndex == 1) {
			// With no player selected there is nothing to delete.
			if (GameSettings.playerName.equals("")) {
				return;
			}
			// Taken before the name is removed, so this is the deleted player's old position.
			int itemIndex = GameSettings.indexOfPlayerName(GameSettings.playerName);
			selectedPlayer = GameSettings.playerName;
			// Rebuilds the semicolon-joined list without the deleted name; every entry equal to it
			// is dropped.
			String[] names = GameSettings.playerNames.split(";");
			if (names != null) {
				GameSettings.playerNames = "";
				for (int i = 0; i < names.length; i++) {

					if (names[i].equals(selectedPlayer)) {
						continue;
					}

					if (!GameSettings.playerNames.equals("")) {
						GameSettings.playerNames += ";";
					}
					GameSettings.playerNames += names[i];
				}
				GameSettings.playerNameCount = GameSettings.countPlayerNames();
			}
			// If the old position still fits the shortened list, the name now there is chosen;
			// otherwise the position drops by one and is used if at least 1, else no player is
			// selected. For "a;b;c" deleting c at 3 with count now 2 selects position 2.
			if (itemIndex <= GameSettings.playerNameCount || --itemIndex >= 1) {
				GameSettings.playerName = GameSettings.getPlayerName(itemIndex);
			} else GameSettings.playerName = "";
			this.prefsEditor.putString("player_names", GameSettings.playerNames);
			this.prefsEditor.putString("player_name", GameSettings.playerName);
			this.prefsEditor.commit();
			this.gameStep = STEP.HOME;
			this.playerMenu.hide();
			pendingHomeStep = STEP_HOME.FADE_OUT;
			return;
		}

		if (listIndex == GameSettings.playerNameCount + 2) { // back
			pendingHomeStep = STEP_HOME.TOP;
			this.playerMenu.hideInverted();
			this.topMenu.show();
			return;
		}

		// Row 2 selects name 1, matching updatePlayerSelection, which shows name 1+i on row 2+i.
		GameSettings.playerName = GameSettings.getPlayerName(listIndex - 1);
		// Labels are redrawn because the record lines show the chosen player's own gap.
		updateAllLabels(context);
		updatePlayerSelection(context);
		this.prefsEditor.putString("player_name", GameSettings.playerName);
		this.prefsEditor.commit();
	}

	/**
	 * Returns true for rows 0..11 and false for any other row; rows 7, 9, 10 and 11 only set
	 * overlayStep.
	 */
	public final boolean selectMainOption(int listIndex) {

		Sounds.play(Sounds.clickSound);
		this.topMenu.selected = listIndex;

		if (listIndex == 0) { // Shuffle

			this.selectedMode = "shuffle";
			// lapsIdx 0 means laps are chosen per race, so the lap list opens; any other value
			// becomes the race length directly.
			if (GameSettings.lapsIdx == 0) {
				pendingHomeStep = STEP_HOME.LAP;
				topMenu.hide();
				this.lapMenu.showInverted();
			} else {
				raceLength = GameSettings.lapsIdx;
				this.gameStep = STEP.RACE_SHUFFLE;
				topMenu.hide();
				pendingHomeStep = STEP_HOME.FADE_OUT;
			}
			return true;
		}

		if (listIndex == 1) { // Course
			pendingHomeStep = STEP_HOME.COURSE;
			topMenu.hide();
			this.courseMenu.showInverted();
			return true;
		}

		if (listIndex == 2) { // Track

			pendingHomeStep = STEP_HOME.TRACK;
			topMenu.hide();
			this.trackMenu.showInverted();
			return true;
		}

		if (listIndex == 3) { // Player
			pendingHomeStep = STEP_HOME.PLAYER;
			topMenu.hide();
			this.playerMenu.showInverted();
			return true;
		}

		if (listIndex == 4) { // Music
			pendingHomeStep = STEP_HOME.MUSIC;
			topMenu.hide();
			this.musicMenu.showInverted();
			return true;
		}

		if (listIndex == 5) { // Gameplay

			this.gameStep = STEP.GAMEPLAY;
			pendingHomeStep = STEP_HOME.FADE_OUT;
			topMenu.hide();
			return true;
		}

		if (listIndex == 6) { // Options

			this.gameStep = STEP.OPTIONS;
			pendingHomeStep = STEP_HOME.FADE_OUT;
			topMenu.hide();
			return true;
		}

		if (listIndex == 7) { // Share

			overlayStep = STEP.SHARE;
			return true;
		}

		if (listIndex == 8) { // Donation

			this.gameStep = STEP.DONATION;
			pendingHomeStep = STEP_HOME.FADE_OUT;
			topMenu.hide();
			return true;
		}

		if (listIndex == 9) { // Ad 1

			overlayStep = STEP.AD1;
			return true;
		}

		if (listIndex == 10) { // Ad 2

			overlayStep = STEP.AD2;
			return true;
		}

		if (listIndex == 11) { // Website

			overlayStep = STEP.WEBSITE;
			return true;
		}

		return false;
	}

	/**
	 * Rows 0..9 start a race and return false; row 10 returns to the list the lap list was opened
	 * from and returns true.
	 */
	public final boolean selectLap(int listIndex) {

		Sounds.play(Sounds.clickSound);

		this.lapMenu.selected = listIndex;

		if (listIndex >= 0 && listIndex < 10) {

			// Row 0 gives 3 and row 9 gives 30, in steps of 3.
			raceLength = (listIndex+1) * 3;

			// Only shuffle and track set a race step; any other mode still hides the list and
			// requests the fade-out.
			if (this.selectedMode.equals("shuffle")) {
				this.gameStep = STEP.RACE_SHUFFLE;

			} else if (this.selectedMode.equals("track")) {
				this.gameStep = STEP.RACE_TRACK;
			}

			this.lapMenu.hide();
			pendingHomeStep = STEP_HOME.FADE_OUT;
			return false;
		}

		if (listIndex == 10) {
			if (this.selectedMode.equals("track")) {
				pendingHomeStep = STEP_HOME.TRACK;
				this.lapMenu.hideInverted();
				this.trackMenu.show();
			} else {
				pendingHomeStep = STEP_HOME.TOP;
				this.lapMenu.hideInverted();
				this.topMenu.show();
			}

			return true;
		}
		return false;
	}

	/**
	 * Uses the same lap rule as the shuffle row of selectMainOption, but keeps the track row in
	 * courseIndex; returns false only outside rows 0..12.
	 */
	public final boolean selectTrackCard(int listIndex) {

		Sounds.play(Sounds.clickSound);

		this.trackMenu.selected = listIndex;

		// Rows 0..11 are tracks and index trackTitles and trackUnlockIds; row 12 is back.
		if (listIndex >= 0 && listIndex < 12) {

			this.selectedMode = "track";
			this.courseIndex = listIndex;
			int laps = GameSettings.lapsIdx;

			if (laps == 0) {
				pendingHomeStep = STEP_HOME.LAP;
				trackMenu.hide();
				this.lapMenu.showInverted();
			} else {
				raceLength = laps;
				this.gameStep = STEP.RACE_TRACK;
				trackMenu.hide();
				pendingHomeStep = STEP_HOME.FADE_OUT;
			}
			return true;
		}

		if (listIndex == 12) {
			pendingHomeStep = STEP_HOME.TOP;
			this.trackMenu.hideInverted();
			this.topMenu.show();
			return true;
		}
		return false;
	}

	/**
	 * Courses start at once with no lap choice; rows 0..5 match the six course rows filled by
	 * updateAllLabels, and row 6 is back.
	 */
	public final boolean selectCourseMenu(int listIndex) {

		Sounds.play(Sounds.clickSound);
		this.courseMenu.selected = listIndex;

		if (listIndex >= 0 && listIndex < 6) {
			this.courseIndex = listIndex;
			this.selectedMode = "course";
			this.gameStep = STEP.RACE_COURSE;
			this.courseMenu.hide();
			pendingHomeStep = STEP_HOME.FADE_OUT;
			return true;

		}

		if (listIndex == 6) {
			pendingHomeStep = STEP_HOME.TOP;
			this.courseMenu.hideInverted();
			this.topMenu.show();
			return true;
		}

		return false;
	}

	/**
	 * Reads homeStep, not pendingHomeStep; any state other than END and FADE_OUT leaves everything
	 * alone and returns false.
	 */
	public final boolean updateFade() {

		// The release branch resets all six lists and returns true.
		switch (homeStep) {
			case END: {

				courseMenuHolder.release();
				this.topMenu.reset();
				this.lapMenu.reset();
				this.courseMenu.reset();
				this.trackMenu.reset();
				this.playerMenu.reset();
				this.musicMenu.reset();
				return true;
			}
			case FADE_OUT: {

				this.fadeIn.reset();
				this.fadeIn.start(FADE.IN, 1, 0);
				break;
			}
		}
		return false;
	}

	/**
	 * With menu true, reopens the list matching mode ("track", "course", or "shuffle" when lapsIdx
	 * is 0, else the top list); with menu false no list is shown and the overlay fades in from
	 * alpha 0.
	 */
	public final void showMenu(Context context, boolean menu, boolean updateLabels, String mode) {

		// Starting at START keeps updateFade's switch from matching END or FADE_OUT when it runs
		// at the end of this method.
		homeStep = STEP_HOME.START;

		int count = 6;
		this.musicMenu.setup(count, 2);
		this.musicMenu.highlighted = true;

		// Saved names plus new, delete and back rows: 2 names give 5 rows with back at row 4.
		count = GameSettings.playerNameCount + 3;
		this.playerMenu.setup(count, 2);
		this.playerMenu.highlighted = true;

		this.playerMenu.items[0].setIcon(R.drawable.icon_new_player);
		this.playerMenu.items[1].setIcon(R.drawable.icon_delete_player);
		this.playerMenu.items[2 + GameSettings.playerNameCount].setIcon(R.drawable.icon_return);

		this.musicMenu.items[0].setIcon(R.drawable.icon_random);
		this.musicMenu.items[1].setIcon(R.drawable.icon_mute);
		this.musicMenu.items[5].setIcon(R.drawable.icon_return);

		if (menu) {

			if (mode.equals("track")) {
				pendingHomeStep = STEP_HOME.TRACK;
				this.trackMenu.showInverted();
			} else if (mode.equals("course")) {
				pendingHomeStep = STEP_HOME.COURSE;
				this.courseMenu.showInverted();
			} else if (mode.equals("shuffle") && GameSettings.lapsIdx == 0) {
				pendingHomeStep = STEP_HOME.LAP;
				this.lapMenu.showInverted();
			} else {
				pendingHomeStep = STEP_HOME.TOP;
				this.topMenu.show();
			}

		} else {

			pendingHomeStep = STEP_HOME.NONE;
			this.fadeOverlay.reset();
			this.fadeOverlay.alpha = 0;
			this.fadeOverlay.start(FADE.IN, .5f, .5f);
		}

		if (updateLabels) {

			updateAllLabels(context);
			updatePlayerSelection(context);
		}
		// Music labels are refreshed even when updateLabels is false.
		updateMusicLabels(context);
		// Layout comes after the labels: it stacks each row's lines by the height of their text.
		this.layout.apply();

		updateFade();
	}

	public final void updateAllLabels(Context context) {

		// Top row 3 is the player row; its second line shows the current name.
		topMenu.items[3].setText(1, GameSettings.playerName, TXT_TYPE.HELP,1,1);

		for (int i = 0; i < 6; i ++) {

			String courseName = "course_" + GameSettings.difficultyKeys[i];
			Resources r = context.getResources();
			// getIdentifier yields 0 for an unknown name and openRawResource then throws, so each
			// difficulty key needs a matching raw course file.
			int resId = r.getIdentifier(courseName, "raw", context.getPackageName());
			InputStream is = r.openRawResource(resId);
			InputStreamReader inputreader = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(inputreader);
			String line = "";
			courseName = "";

			// the course key joins the second token of every "r" line
			while (true) {
				try {
					if ( (line = br.readLine()) != null) {

						line = line.trim();

						if (line.equals(""))
							continue;

						String[] ar = line.split("[ ]+");
						int length = ar.length;

						if (length > 0 && ar[0].equals("#"))
							continue;

						// Only "r" lines of three or four tokens count: "r a 1" followed by "r b 2
						// 3" gives the key "a_b".
						if (length == 3) {
							if (!ar[0].equals("r"))
								continue;

							if (!courseName.equals(""))
								courseName += "_";

							courseName += ar[1];

						} else if (length == 4) {

							if (!ar[0].equals("r"))
								continue;

							if (!courseName.equals(""))
								courseName += "_";

							courseName += ar[1];
						}
					} else break;

				} catch (IOException e) {
					// A read error ends the loop with the key built so far.
					break;
				}
			}
			try { br.close(); } catch (IOException e) {}

			// Course records are keyed by this hash, so editing a course file's "r" lines changes
			// which stored records it finds.
			String courseSha = GameSettings.sha256Hex(courseName);
			courseName = GameSettings.difficultyNames[i];

			ScrollingItemList lastSegment = this.courseMenu;
			lastSegment.items[i].setText(0, courseName, TXT_TYPE.LABEL,1,1);

			String prof = GameSettings.getProfileKey();
			long timeM = this.prefs.getLong("course_name_duration_millis_" + courseSha + "_" + prof, 0);
			long timeN = 0;

			if (!GameSettings.playerName.equals("")) {

				String durationPlayerKey = "course_name_duration_byplayer_"+GameSettings.playerName+
					"_"+courseSha+"_"+prof;
				timeN = this.prefs.getLong(durationPlayerKey, 0);
			}

			if (timeM > 0) {

				String playerName = this.prefs.getString("course_player_" + courseSha + "_" + prof, "");
				courseName = "";

				if (!playerName.equals(""))
					courseName = playerName + " ";

				String attached = "";

				// A gap is shown only when the current player has a time and is not the record
				// holder: timeM 61234 and timeN 62000 give " -0.766\"", the minus sign being
				// literal text.
				if (timeN != 0) {
					if (!playerName.equals(GameSettings.playerName) )
						attached = " " + String.format("-%.3f\"", (float)(timeN-timeM) / 1000);
				}

				// 61234 ms prints as "61.234\"" in the default locale's decimal format; the course
				// line puts an extra space after the holder's name that track lines do not.
				courseName += " " + String.format("%.3f\"", (float)timeM / 1000 ) + attached;
				lastSegment.items[i].setText(1, courseName, TXT_TYPE.HELP,1,1);

			} else lastSegment.items[i].setText(1, "", TXT_TYPE.HELP,1,1);
		}

		for (int i = 0; i < 12; i ++) {

			String courseName = GameSettings.trackTitles[i];
			// Tracks key their records by trackUnlockIds directly, without hashing.
			String trackId = GameSettings.trackUnlockIds[i];
			ScrollingItemList lastSegment = this.trackMenu;
			lastSegment.items[i].setText(0, courseName, TXT_TYPE.LABEL,1,1);

			String prof = GameSettings.getProfileKey();
			long timeM = this.prefs.getLong("track_duration_millis_" + trackId + "_" + prof, 0);
			long timeN = 0;

			if (!GameSettings.playerName.equals("")) {

				String durationPlayerKey = "track_duration_byplayer_"+GameSettings.playerName+
					"_"+trackId+"_"+prof;
				timeN = this.prefs.getLong(durationPlayerKey, 0);
			}

			if (timeM > 0) {

				String playerName = this.prefs.getString("track_player_" + trackId + "_" + prof, "");

				courseName = "";
				if (!playerName.equals(""))
					courseName = playerName + " ";

				String attached = "";

				if (timeN != 0) {
					if (!playerName.equals(GameSettings.playerName) )
						attached = " " + String.format("-%.3f\"", (float)(timeN-timeM) / 1000);
				}
				courseName += String.format("%.3f\"", (float)timeM / 1000 ) + attached;
				lastSegment.items[i].setText(1, courseName, TXT_TYPE.HELP,1,1);

			} else lastSegment.items[i].setText(1, "", TXT_TYPE.HELP,1,1);
		}

		for (int i = 0; i < 10; i++) {

			// Lap row i pairs (i+1)*3 laps with (i+1)*90 seconds, so row 0 shows "01:30" and row 9
			// "15:00".
			int timeN = (i+1) * 90;
			int minutes = timeN / 60;
			int seconds = timeN % 60;

			ScrollingItemList lastSegment = this.lapMenu;
			lastSegment.items[i].setText(0, ArgumentMessages.prefixedKey((i+1) * 3, "x"), TXT_TYPE.LABEL,1,1);
			lastSegment.items[i].setText(1, String.format("%02d", minutes) + ":" + String.format("%02d", seconds), TXT_TYPE.HELP,1,1);
		}
	}

	/**
	 * Puts the "selected" string on the row matching musicMode and clears the others, then writes
	 * a summary on top row 4.
	 */
	public final void updateMusicLabels(Context context) {

		String labelN;

		if (GameSettings.musicMode == 0) {

			musicMenu.items[0].setText(1,"", TXT_TYPE.HELP,1,1);

			// getClass has no effect here beyond throwing if strings is null; getString is static.
			this.strings.getClass();
			musicMenu.items[1].setText(1, BinaryReader.getString(context, "selected"), TXT_TYPE.HELP,1,1);

			for (int i = 0; i < 3; i++)
				musicMenu.items[2+i].setText(1,"", TXT_TYPE.HELP,1,1);

			musicMenu.items[5].setText(1,"", TXT_TYPE.HELP,1,1);

			topMenu.items[4].setText(1, BinaryReader.getString(context, "music_none"), TXT_TYPE.HELP,1,1);
		}

		else if (GameSettings.musicMode != 2) {

			// Reached for any mode other than 0 and 2, which is treated as a fixed track.
			musicMenu.items[0].setText(1,"", TXT_TYPE.HELP,1,1);

			musicMenu.items[1].setText(1, "", TXT_TYPE.HELP,1,1);

			for (int i = 0; i < 3; i++) {

				if (GameSettings.musicCurrentTrack == i) {
					this.strings.getClass();
					labelN = BinaryReader.getString(context, "selected");

				} else labelN = "";

				musicMenu.items[2+i].setText(1, labelN, TXT_TYPE.HELP,1,1);
			}

			musicMenu.items[5].setText(1,"", TXT_TYPE.HELP,1,1);

			// Track 0 reads the key "music_1" and track 2 "music_3".
			labelN = "music_" + (GameSettings.musicCurrentTrack + 1);
			this.strings.getClass();
			labelN = BinaryReader.getFormattedString(context, labelN);

			topMenu.items[4].setText(1, labelN, TXT_TYPE.HELP,1,1);
		}

		else {

			this.strings.getClass();
			musicMenu.items[0].setText(1, BinaryReader.getString(context, "selected"), TXT_TYPE.HELP,1,1);

			musicMenu.items[1].setText(1, "", TXT_TYPE.HELP,1,1);

			for (int i = 0; i < 3; i++)
				musicMenu.items[2+i].setText(1, "", TXT_TYPE.HELP,1,1);

			musicMenu.items[5].setText(1,"", TXT_TYPE.HELP,1,1);

			topMenu.items[4].setText(1, BinaryReader.getString(context, "music_random"), TXT_TYPE.HELP,1,1);
		}
	}

	/**
	 * Marks the row whose name equals GameSettings.playerName; the new, delete and back rows are
	 * not touched.
	 */
	public final void updatePlayerSelection(Context context) {

		for (int i = 0; i < GameSettings.playerNameCount; i++) {

			String labelN;
			String name = GameSettings.getPlayerName(1+i);

			if (GameSettings.playerName.equals(name)) {

				this.strings.getClass();
				labelN = BinaryReader.getString(context, "selected");

			} else labelN = "";

			playerMenu.items[2 + i].setText(1, labelN, TXT_TYPE.HELP,1,1);
		}
	}
}
