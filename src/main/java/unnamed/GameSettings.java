/*
 * Holds the game's settings and screen layout values as shared static state. loadPreferences fills
 * most options by taking a stored index, looking up the string at that index in a resource array
 * named "preferences_<name>_value_array", and parsing it into the matching field. Player names are
 * kept in one ';'-separated string, and the helpers use 1-based positions with 0 meaning not
 * found. The language comes from the saved choice, with the device locale as fallback. Everything
 * is static, so loadPreferences must run before code reads these fields.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

public abstract class GameSettings {

    // Layout in surface pixels, written by the activity on surface change.
    public static int screenWidth, screenHeight, renderWidth, renderHeight;
    public static int unit, margin, lineHeight, textUnit, marginX, marginY;
    public static float baseTextSize;
    public static int baseTextHeight;
    // GL texture names are handed out by hand from here; 0 never names a texture.
    public static int nextTextureId = 1;
    /** Screen width / height, set on surface change. */
    public static float aspectRatio;

    /**
     * Starts at 32 and is replaced by loadPreferences from the side_lanes array, where the default
     * index is 5.
     */
    public static int sideLanes = 32;
    public static int sideLaneCount;

    public static int defaultTrack;

    /**
     * A one-element array, so a value can be written into it in place.
     */
    public static final int[] maxTextureSize = new int[1];

    /**
     * Languages that loadPreferences accepts; any other saved or device language falls back.
     */
    public static final String[] languageCodes = {"en", "fr", "de", "ja", "es", "ko", "pt_BR", "ru", "zh_CN", "zh_TW", "it", "th", "vi", "tr", "ar"};
    public static String language = "";

    /**
     * Index 0 is "null", which is also where indexOfCarName sends unknown names.
     */
    public static final String[] carNames = {"null", "dark", "nature", "canyon", "night", "desert", "metropole", "sakura", "beach", "dawn", "light", "beachnight"};

    // List of tracks
    public static final String[] trackIds = {"null", "nature", "desert", "night", "metropole", "sakura", "canyon", "dawn", "beach", "beachnight", "light1", "light2", "dark1", "dark2"};

    /**
     * Twelve ids, as many as trackTitles below; these are trackIds without "null" and
     * "beachnight".
     */
    public static final String[] trackUnlockIds = {"nature", "desert", "night", "metropole", "sakura", "canyon", "dawn", "beach", "light1", "light2", "dark1", "dark2"};

    // Track display names
    public static final String[] trackTitles = {"Hills", "Desert", "City", "Metropolis", "Sakura", "Canyon", "Valley", "Beach", "Light A", "Light B", "Dark A", "Dark B"};

    /**
     * Six keys, matched by position with the six entries of difficultyNames.
     */
    public static final String[] difficultyKeys = {"a", "b", "c", "intermediate", "advanced", "ultimate"};
    public static final String[] difficultyNames = {"Beginner A", "Beginner B", "Beginner C", "Intermediate", "Advanced", "Ultimate"};

    public static int fpsCap = 1;
    public static float internalSizeFactor;
    public static float scaleFactor;
    public static int shadowsEnabled;
    public static int shadowCount;

    public static int driftEnabled = 1;
    public static boolean autoAccelEnabled;

    public static int cameraIdx;
    public static int cameraMode = 0;
    public static int cameraFixed = 0;

    public static int autoAccel;
    public static int rivalsValue;
    public static int timerValue;
    public static int lapCount;
    public static int rivalCount;
    public static int driftCount;

    /**
     * Prices are matched by index with donationCurrencies; index 0 is the zero price.
     */
    public static final float[] donationPrices = {0.0f, 0.99f, 2.49f, 4.99f, 7.49f, 9.99f};
    public static final String[] donationCurrencies = {"$", "$", "$", "$", "$", "$"};

    public static final int[] donationSelected = {1, 0, 0, 0, 0, 0};

    public static float totalDonations = 0.0f;
    public static String donationCurrency = "$";
    public static int currentDonationIndex = 0;
    public static long donationTime = 0;

    public static int lapsIdx;
    public static int rivalsIdx;
    public static int timerIdx;

    public static boolean sfxEnabled;
    public static int sfxVolume;

    public static boolean ingameUiEnabled;
    public static boolean ingameUiDefault = false;

    public static int musicMode;
    public static int musicCurrentTrack;

    /**
     * Minimum time per frame in milliseconds, set by loadPreferences from the fps limit; 0 means
     * no cap.
     */
    public static int fpsLimitMs = 0;
    /**
     * All names in one string joined by ';'.
     */
    public static String playerNames = "";
    public static String playerName = "";
    public static int playerNameCount = 0;

    /**
     * One generator shared by all callers, seeded with the start-up time.
     */
    public final static Random random = new Random(System.currentTimeMillis());

    /**
     * Joins the timer interval, rivals index and drift flag; for example timerIdx 2, rivalsIdx 2
     * and driftEnabled 1 give "1000.0_2_1", since the interval is a double.
     */
    public static String getProfileKey() {
        return getTimerInterval() + "_" + rivalsIdx + "_" + driftEnabled;
    }

    /**
     * Hashes the input's bytes in the platform default charset and returns 64 lowercase hex
     * digits; if SHA-256 is not available, it returns the input unchanged.
     */
    public static String sha256Hex(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] hash = md.digest(input.getBytes());
            StringBuilder hexString = new StringBuilder();

            for (byte b : hash) {
                String hex = Integer.toHexString(0xff & b);
                // Pads each byte to two digits, so 0x0a becomes "0a" and not "a".
                if (hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }

            return hexString.toString();
        }
        catch(NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return input;
    }
    /**
     * Splitting "" gives one empty element, which counts as 0 names; split drops trailing empty
     * strings, so "a;b;" counts as 2.
     */
    public static int countPlayerNames() {
        String[] names = playerNames.split(";");
        if (names == null) return 0;
        if (names.length == 1) {
            if (names[0].equals("")) return 0;
        }
        return names.length;
    }
    /**
     * Returns the 1-based position of the first exact match, so "b" in "a;b" gives 2; a name not
     * found gives 0.
     */
    public static int indexOfPlayerName(String name) {
        String[] names = playerNames.split(";");
        if (names == null) return 0;
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) return i+1;
        }
        return 0;
    }
    /**
     * Reverses indexOfPlayerName: index 1 gives the first name, and 0, negative or too-large
     * indices give "".
     */
    public static String getPlayerName(int index) {
        String[] names = playerNames.split(";");
        if (index <= 0) return "";
        if (index <= names.length) return names[index - 1];
        return "";
    }
    public static int indexOfCarName(String name) {
        for (int i = 0; i < carNames.length; i++) {
            if (carNames[i].equals(name)) return i;
        }
        return 0;
    }

    /**
     * Each step halves the interval from 4000 down to 250 at index 4; any other index gives 0.
     */
    public static double getTimerInterval() {
        if (GameSettings.timerIdx == 0) return 4000.0;
        if (GameSettings.timerIdx == 1) return 2000.0;
        if (GameSettings.timerIdx == 2) return 1000.0;
        if (GameSettings.timerIdx == 3) return 500.0;
        if (GameSettings.timerIdx == 4) return 250.0;

        return 0.0f;
    }

    /**
     * Finds the array by name at run time, so a missing resource fails here and not at build time.
     */
    public static int getPreferenceCount(Context context, String name) {
        Resources resources = context.getResources();
        int resId = resources.getIdentifier(("preferences_" + name + "_value_array"), "array", context.getPackageName());

        return resources.getStringArray(resId).length;
    }
    /**
     * Builds the array name from GameSettings.language, so language must be loaded before this is
     * called.
     */
    public static String getLocalizedPreference(int value, Context context, String name) {
        Resources resources = context.getResources();
        int resId = resources.getIdentifier(("preferences_" + GameSettings.language + "_" + name + "_array"), "array", context.getPackageName());

        return resources.getStringArray(resId)[value];
    }
    /**
     * Display labels; the same index in the matching value array gives the stored value.
     */
    public static String getPreferenceLabel(int value, Context context, String name) {
        Resources resources = context.getResources();
        int resId = resources.getIdentifier(("preferences_" + name + "_array"), "array", context.getPackageName());

        return resources.getStringArray(resId)[value];
    }
    public static String getPreferenceValue(int value, Context context, String name) {
        Resources resources = context.getResources();
        int resId = resources.getIdentifier(("preferences_" + name + "_value_array"), "array", context.getPackageName());

        return resources.getStringArray(resId)[value];
    }

    /**
     * Each index-based option parses an array entry, not the stored index; a non-numeric entry
     * makes Integer.parseInt throw and stops the load part-way.
     */
    public static void loadPreferences(Context context, SharedPreferences prefs) {
        String value;

        GameSettings.playerNames = prefs.getString("player_names", "");
        GameSettings.playerName = prefs.getString("player_name", "");
        // Counted only after playerNames has been read, because countPlayerNames reads that field.
        GameSettings.playerNameCount = GameSettings.countPlayerNames();
        GameSettings.musicCurrentTrack = prefs.getInt("music_current_track", 0);
        GameSettings.musicMode = prefs.getInt("music_mode", 2);


        value = GameSettings.getPreferenceValue(prefs.getInt("preferences_fps_limit_idx", 0), context, "fps_limit");
        int fpsLimit = Integer.parseInt(value);
        if (fpsLimit > 0) {
            // Integer division; for example a limit of 60 gives 16 ms and 30 gives 33 ms.
            GameSettings.fpsLimitMs = 1000 / fpsLimit;
        }
        else {
            GameSettings.fpsLimitMs = 0;
        }

        value = GameSettings.getPreferenceValue(prefs.getInt("preferences_internal_size_factor_idx", 2), context, "internal_size_factor");
        try {
            // Parsed with US rules so '.' is the decimal point on any device locale; if both
            // attempts fail the factor is 1.0.
            GameSettings.internalSizeFactor = NumberFormat.getInstance(Locale.US).parse(value).floatValue();
        } catch (ParseException e) {
            try {
                GameSettings.internalSizeFactor = NumberFormat.getInstance(Locale.ENGLISH).parse(value).floatValue();
            } catch (ParseException e2) {
                GameSettings.internalSizeFactor = 1.0f;
            }
        }

        value = GameSettings.getPreferenceValue(prefs.getInt("preferences_shadow_cnt_idx", 0), context, "on_off");
        GameSettings.shadowsEnabled = Integer.parseInt(value);

        value = GameSettings.getPreferenceValue(prefs.getInt("preferences_camera_fixed_idx", 0), context, "off_on");
        GameSettings.cameraFixed = Integer.parseInt(value);

        value = GameSettings.getPreferenceValue(prefs.getInt("preferences_drift_idx", 0), context, "on_off");
        GameSettings.driftEnabled = Integer.parseInt(value);



        // The parsed array entry becomes timerIdx, which getTimerInterval expects to be 0 to 4.
        value = GameSettings.getPreferenceValue(prefs.getInt("preferences_timer_idx", 2), context, "timer");
        GameSettings.timerIdx = Integer.parseInt(value);

        value = GameSettings.getPreferenceValue(prefs.getInt("preferences_rivals_idx", 2), context, "rivals");
        GameSettings.rivalsIdx = Integer.parseInt(value);

        value = GameSettings.getPreferenceValue(prefs.getInt("preferences_laps_idx", 0), context, "laps");
        GameSettings.lapsIdx = Integer.parseInt(value);



        value = GameSettings.getPreferenceValue(prefs.getInt("preferences_side_lanes_idx", 5), context, "side_lanes");
        GameSettings.sideLanes = Integer.parseInt(value);



        // The donation fields are stored directly and are not looked up through resource arrays.
        GameSettings.totalDonations = prefs.getFloat("preferences_total_donations", 0.0f);
        GameSettings.donationCurrency = prefs.getString("preferences_donation_currency", "$");

        GameSettings.currentDonationIndex = prefs.getInt("preferences_current_donation_index", 0);


        value = GameSettings.getPreferenceValue(prefs.getInt("preferences_sfx_idx", 0), context, "on_off");
        // A flag is true only when its array entry parses to exactly 1.
        GameSettings.sfxEnabled = Integer.parseInt(value) == 1;

        // The default index depends on ingameUiDefault, so changing that field changes what users
        // without a saved choice get.
        value = GameSettings.getPreferenceValue(prefs.getInt("preferences_ingame_ui_idx", GameSettings.ingameUiDefault ? 1 : 0), context, "on_off");
        GameSettings.ingameUiEnabled = Integer.parseInt(value) == 1;

        value = GameSettings.getPreferenceValue(prefs.getInt("preferences_auto_accel_idx", 0), context, "on_off");
        GameSettings.autoAccelEnabled = Integer.parseInt(value) == 1;



        value = GameSettings.getPreferenceValue(prefs.getInt("preferences_lang_idx", 0), context, "lang");
        // Maps the device language to a code from languageCodes; for example "pt" becomes "pt_BR"
        // and "zh" becomes "zh_CN".
        String currentLocale = Locale.getDefault().getLanguage();
        if (currentLocale.startsWith("pt")) currentLocale = "pt_BR";
        if (currentLocale.startsWith("br")) currentLocale = "pt_BR";
        if (currentLocale.startsWith("zh")) currentLocale = "zh_CN";
        if (currentLocale.startsWith("tw")) currentLocale = "zh_TW";
        if (currentLocale.startsWith("cn")) currentLocale = "zh_CN";
        if (currentLocale.startsWith("jp")) currentLocale = "ja";
        if (currentLocale.startsWith("en")) currentLocale = "en";
        if (currentLocale.startsWith("es")) currentLocale = "es";
        if (currentLocale.startsWith("fr")) currentLocale = "fr";
        if (currentLocale.startsWith("ru")) currentLocale = "ru";
        // A device language that is still not in the list becomes "en".
        if (!Arrays.asList(GameSettings.languageCodes).contains(currentLocale)) currentLocale = "en";

        // A saved choice wins only when it is a listed code; any other saved value is replaced by
        // the device-based language.
        if (!Arrays.asList(GameSettings.languageCodes).contains(value)) value = currentLocale;
        GameSettings.language = value;

        value = GameSettings.getPreferenceValue(prefs.getInt("preferences_camera_idx", 0), context, "camera");
        GameSettings.cameraMode = Integer.parseInt(value);

        String hash = prefs.getString("hash", null);
    }
}
