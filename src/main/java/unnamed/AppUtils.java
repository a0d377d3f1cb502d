/*
 * Static helpers shared across the game: device-feature checks cached in static Boolean fields,
 * where null means not yet asked, and one shared background MediaPlayer that playMusic replaces
 * and stopMusic halts. It also reads raw text resources and checks indexes and ranges. Its Parcel
 * writers give each field a header and then patch the size in: writeHeader(out, fieldId) returns
 * the body start, and finishHeader must be called with that value once the body is written. The
 * rest are small pure functions (binary search, hash mixing, byte escaping, string interleaving)
 * and shared constant arrays.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TextView;

import com.google.android.gms.internal.play_billing.zzbq;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import works.neko.nightriders1b.R;

public abstract class AppUtils {
    /**
     * Not read or written by any method in this class.
     */
    public static Context context;
    public static Boolean featureCache;
    /**
     * Filled by the first isWatch call and reused after that.
     */
    public static Boolean watchCache;
    /**
     * Filled on the first isCnGoogleDevice call that gets past the watch check.
     */
    public static Boolean cnGoogleFlag;
    public static Boolean secondFeatureCache;
    public static Boolean thirdFeatureCache;
    /**
     * Stays null until playMusic creates a player successfully; stopMusic halts it but keeps it,
     * and only playMusic releases it.
     */
    public static MediaPlayer musicPlayer;
    /**
     * True only after playMusic has started a player without an exception.
     */
    public static boolean musicPlaying;
    public static final int[] EMPTY_INT_ARRAY = new int[0];
    public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
    /**
     * The API features of the telemetry client: none.
     */
    public static final Feature[] EMPTY_FEATURES = new Feature[0];
    public static final RandomSource pool3 = new RandomSource(3);
    public static final RandomSource pool4 = new RandomSource(4);
    public static final RandomSource pool5 = new RandomSource(5);
    /**
     * Colors are RGBA float arrays with channels in the 0 to 1 range.
     */
    public static final float[] COLOR_DARK = {0.1F, 0.05F, 0.05F, 1.0F};
    public static final float[] COLOR_DARK_TRANSLUCENT = {0.1F, 0.05F, 0.05F, 0.9F};
    public static final float[] COLOR_GRAY = {0.5F, 0.5F, 0.5F, 1.0F};
    public static final float[] COLOR_LIGHT_GRAY_TRANSLUCENT = {0.75F, 0.75F, 0.75F, 0.85F};
    public static final float[] COLOR_LIGHT_GRAY = {0.75F, 0.75F, 0.75F, 1.0F};
    public static final float[] COLOR_WHITE = {1.0F, 1.0F, 1.0F, 1.0F};
    public static final float[] COLOR_RED = {1.0F, 0.0F, 0.0F, 1.0F};
    public static final float[] COLOR_BLACK = {0.0F, 0.0F, 0.0F, 1.0F};
    // Red, blue, green, orange, yellow, pink
    public static final float[][] COLOR_PALETTE = {{0.9882353F, 0.0F, 0.0F, 1.0F}, {0.0F, 0.13333334F, 0.9882353F, 1.0F},
            {0.03137255F, 0.9882353F, 0.0F, 1.0F}, {0.9882353F, 0.47843137F, 0.0F, 1.0F},
            {0.9882353F, 0.88235295F, 0.0F, 1.0F}, {0.9882353F, 0.49411765F, 0.7137255F, 1.0F}};
    public static final Entry DEFAULT_ENTRY = new Entry();
    /**
     * A one-element array holding the shared DEFAULT_ENTRY instance.
     */
    public static final Entry[] DEFAULT_ENTRIES = {AppUtils.DEFAULT_ENTRY};

    /**
     * Searches only the first length entries, which must be sorted ascending. Returns the match
     * index, or ~insertionPoint when the key is absent. Example: array {2,5,9}, key 6: mid=1 (5<6)
     * sets low=2, mid=2 (9>6) sets high=1, the loop ends and it returns ~2 = -3.
     */
    public static int binarySearch(int length, int key, int[] array) {
        int low = 0;
        int high = length - 1;
        while (low <= high) {
            // The unsigned shift keeps mid non-negative even if high + low overflows int.
            int mid = (high + low) >>> 1;
            int a = array[mid];
            if (a < key) {
                low = mid + 1;
            } else if (a <= key) {
                return mid;
            } else {
                high = mid - 1;
            }
        }
        return ~low;
    }

    /**
     * Multiplies by one constant, rotates left by 15 bits, then multiplies by a second constant.
     * All arithmetic wraps on int overflow.
     */
    public static int mixHash(int x) {
        return Integer.rotateLeft((int) ((-862048943) * x), 15) * 461845907;
    }

    /**
     * Loops while i is below bytes.g(), reading each value from bytes.e(i). Quote, apostrophe and
     * backslash get a backslash before them, the control codes 7 to 13 use their letter escapes,
     * printable ASCII 32 to 126 passes through, and every other value becomes a three-digit octal
     * escape.
     */
    public static String escapeBytes(zzbq bytes) {
        StringBuilder builder = new StringBuilder(bytes.g());
        for (int i = 0; i < bytes.g(); i++) {
            int b = bytes.e(i);
            if (b != 34) {
                if (b != 39) {
                    if (b != 92) {
                        switch (b) {
                            case 7:
                                builder.append("\\a");
                                continue;
                            case 8:
                                builder.append("\\b");
                                continue;
                            case 9:
                                builder.append("\\t");
                                continue;
                            case 10:
                                builder.append("\\n");
                                continue;
                            case 11:
                                builder.append("\\v");
                                continue;
                            case 12:
                                builder.append("\\f");
                                continue;
                            case 13:
                                builder.append("\\r");
                                continue;
                            default:
                                if (b >= 32 && b <= 126) {
                                    builder.append((char) b);
                                    // This break leaves only the switch, so the loop goes on to
                                    // the next byte exactly as the continue statements do.
                                    break;
                                } else {
                                    // Octal escape for non-printable bytes
                                    builder.append('\\');
                                    // The masks bound each digit, so even a negative int gives
                                    // three octal digits. Example: 200 gives 3, 1, 0, so "\310";
                                    // -1 gives "\377".
                                    builder.append((char) (((b >>> 6) & 3) + 48));
                                    builder.append((char) (((b >>> 3) & 7) + 48));
                                    builder.append((char) (48 + (b & 7)));
                                    continue;
                                }
                        }
                    } else {
                        builder.append("\\\\");
                    }
                } else {
                    builder.append("\\'");
                }
            } else {
                builder.append("\\\"");
            }
        }
        return builder.toString();
    }

    /**
     * Does nothing if no player was ever created. The player is not released, so a later playMusic
     * still releases it.
     */
    public static void stopMusic() {
        MediaPlayer mediaPlayer = musicPlayer;
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            musicPlayer.stop();
        }
        musicPlaying = false;
    }

    /**
     * Always releases any earlier player first, so mode 0 leaves the music silent. Mode 2 picks a
     * random track that differs from the previous one. A track of -1 means no music.
     */
    public static void playMusic(Context context2) {
        musicPlaying = false;
        MediaPlayer mediaPlayer = musicPlayer;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                musicPlayer.stop();
            }
            musicPlayer.release();
            musicPlayer = null;
            musicPlaying = false;
        }
        if (GameSettings.musicMode == 0) {
            return;
        }
        if (GameSettings.musicMode == 2) {
            // Pick a different track than the previous one
            int previous = GameSettings.musicCurrentTrack;
            int next = previous;
            // Draws again until the result differs from the previous track, so the same track
            // never plays twice in a row.
            while (next == previous) {
                int next2 = RandomSource.nextInt(0, 2);
                next = next2;
                GameSettings.musicCurrentTrack = next2;
            }
        }
        int i = GameSettings.musicCurrentTrack;
        if (i == -1) {
            return;
        }
        try {
            // Track 0 maps to music1, 1 to music2, 2 to music3, and any other value falls back to
            // music1.
            MediaPlayer create = i != 0 ? i != 1 ? i != 2 ? MediaPlayer.create(context2, R.raw.music1) : MediaPlayer.create(context2, R.raw.music3) : MediaPlayer.create(context2, R.raw.music2) : MediaPlayer.create(context2, R.raw.music1);
            musicPlayer = create;
            // MediaPlayer.create returns null on failure, so this call can throw. The catch below
            // then leaves musicPlaying false.
            create.setLooping(true);
            musicPlayer.start();
            musicPlaying = true;
        } catch (Exception e) {
        }
    }

    /**
     * Reads the whole resource as text. Every line, including the last, is followed by '\n', so
     * CRLF input comes back with plain '\n'. Returns null if reading fails partway. The resource
     * is closed either way.
     */
    public static String readRawResource(Context context2, int resId) {
        InputStream stream = context2.getResources().openRawResource(resId);
        InputStreamReader streamReader = new InputStreamReader(stream);
        BufferedReader reader = new BufferedReader(streamReader);
        StringBuilder builder = new StringBuilder();
        // Try-with-resources closes the reader, and with it the raw stream, on both the normal
        // path and the IOException path.
        try (reader) {
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                builder.append(line);
                builder.append('\n');
            }
        } catch (IOException e) {
            return null;
        }
        return builder.toString();
    }

    public static void setTextAppearance(TextView view, int resId) {
        // The single-argument setTextAppearance only exists from API 23; older devices need the
        // overload that takes a Context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.setTextAppearance(resId);
        } else {
            view.setTextAppearance(view.getContext(), resId);
        }
    }

    /**
     * Watches below API 24 return true without checking the feature. Otherwise the cached
     * "cn.google" system feature counts only on API levels below 26 or from 30 up.
     */
    public static boolean isCnGoogleDevice(Context context2) {
        if (isWatch(context2) && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return true;
        }
        Boolean bool = cnGoogleFlag;
        if (bool == null) {
            bool = Boolean.valueOf(context2.getPackageManager().hasSystemFeature("cn.google"));
            cnGoogleFlag = bool;
        }
        return bool.booleanValue() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R);
    }

    /**
     * The first call queries the PackageManager and stores the answer. Later calls return the
     * cached value for any Context.
     */
    public static boolean isWatch(Context context2) {
        PackageManager packageManager = context2.getPackageManager();
        Boolean bool = watchCache;
        if (bool == null) {
            bool = Boolean.valueOf(packageManager.hasSystemFeature("android.hardware.type.watch"));
            watchCache = bool;
        }
        return bool.booleanValue();
    }

    /**
     * left must be as long as right or one char longer; anything else throws. Example: "ace" and
     * "bd" give "abcde".
     */
    public static String interleave(String left, String right) {
        int lengthDifference = left.length() - right.length();
        if (lengthDifference < 0 || lengthDifference > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }
        StringBuilder mergedStringBuilder = new StringBuilder(left.length() + right.length());
        for (int i = 0; i < left.length(); i++) {
            mergedStringBuilder.append(left.charAt(i));
            if (right.length() > i) {
                mergedStringBuilder.append(right.charAt(i));
            }
        }
        return mergedStringBuilder.toString();
    }

    public static boolean equalsNullSafe(Object object1, Object object2) {
        // Two nulls count as equal, and a null first argument against a non-null second gives
        // false without calling equals.
        return object1 == object2 || (object1 != null && object1.equals(object2));
    }

    /**
     * Packs the field id into the low 16 bits and the size into the high 16. Example: id 3, size 4
     * writes 0x00040003.
     */
    public static void writeHeader(Parcel out, int fieldId, int fieldSize) {
        out.writeInt(fieldId | (fieldSize << 16));
    }

    /**
     * High bits all set mean the size follows in its own int. The 0 written next is a placeholder
     * that finishHeader overwrites, and the returned position is where the body starts.
     */
    public static int writeHeader(Parcel out, int fieldId) {
        out.writeInt(0xffff0000 | fieldId);
        out.writeInt(0);
        return out.dataPosition();
    }

    /**
     * Valid indexes are 0 to size-1. A negative index is reported before a negative size, so index
     * -1 with size -5 still throws IndexOutOfBoundsException.
     */
    public static void checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            String msg;
            if (index < 0) {
                msg = Graphics.formatMessage("%s (%s) must not be negative", "index", Integer.valueOf(index));
            } else if (size < 0) {
                throw new IllegalArgumentException(ArgumentMessages.prefixedKey(size, "negative size: "));
            } else {
                msg = Graphics.formatMessage("%s (%s) must be less than size (%s)", "index", Integer.valueOf(index), Integer.valueOf(size));
            }
            throw new IndexOutOfBoundsException(msg);
        }
    }

    /**
     * Unlike checkElementIndex, this also accepts index == size, for positions between or after
     * elements.
     */
    public static void checkIndex(int index, int size) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index, size, "index"));
        }
    }

    /**
     * A negative index takes priority. A negative size throws IllegalArgumentException instead of
     * returning a message.
     */
    public static String outOfBoundsMessage(int index, int size, String desc) {
        if (index < 0) {
            return Graphics.formatMessage("%s (%s) must not be negative", desc, Integer.valueOf(index));
        } else if (size < 0) {
            throw new IllegalArgumentException(ArgumentMessages.prefixedKey(size, "negative size: "));
        } else {
            return Graphics.formatMessage("%s (%s) must not be greater than size (%s)", desc, Integer.valueOf(index), Integer.valueOf(size));
        }
    }

    /**
     * start must be the value writeHeader returned. It writes end-start into the placeholder at
     * start-4 and then restores the position. Example: body from 8 to 20 writes 12 at position 4.
     */
    public static void finishHeader(Parcel out, int start) {
        int end = out.dataPosition();
        out.setDataPosition(start - 4);
        out.writeInt(end - start);
        out.setDataPosition(end);
    }

    /**
     * A null list writes nothing, so the field is left out. Every element must be a Parcelable or
     * the cast throws ClassCastException. Each element is written with flags 0.
     */
    public static void writeParcelableList(Parcel parcel, int fieldId, List parcelables) {
        if (parcelables == null) {
            return;
        }
        int start = writeHeader(parcel, fieldId);
        int N = parcelables.size();
        parcel.writeInt(N);
        for (int i = 0; i < N; i++) {
            Parcelable val = (Parcelable) parcelables.get(i);
            if (val == null) {
                parcel.writeInt(0);
            } else {
                int offset = parcel.dataPosition();
                // The 1 holds the slot; once the element is written, it is overwritten with the
                // element's byte length. A null element is just a 0.
                parcel.writeInt(1);
                int startPos = parcel.dataPosition();
                val.writeToParcel(parcel, 0);
                int endPos = parcel.dataPosition();
                parcel.setDataPosition(offset);
                parcel.writeInt(endPos - startPos);
                parcel.setDataPosition(endPos);
            }
        }
        finishHeader(parcel, start);
    }

    /**
     * Same layout as writeParcelableList, except that the caller's flags go to each element.
     */
    public static void writeParcelableArray(Parcel out, int fieldId, Parcelable[] value, int parcelableFlags) {
        if (value == null) {
            return;
        }
        int start = writeHeader(out, fieldId);
        int N = value.length;
        out.writeInt(N);
        for (int i = 0; i < N; i++) {
            Parcelable parcelable = value[i];
            if (parcelable == null) {
                out.writeInt(0);
            } else {
                int offset = out.dataPosition();
                out.writeInt(1);
                int startPos = out.dataPosition();
                parcelable.writeToParcel(out, parcelableFlags);
                int endPos = out.dataPosition();
                out.setDataPosition(offset);
                out.writeInt(endPos - startPos);
                out.setDataPosition(endPos);
            }
        }
        finishHeader(out, start);
    }

    /**
     * A null value writes nothing. Otherwise the body is wrapped in a size-patched header.
     */
    public static void writeParcelable(Parcel out, int fieldId, Parcelable parcelable, int parcelableFlags) {
        if (parcelable == null) {
            return;
        }
        int start = writeHeader(out, fieldId);
        parcelable.writeToParcel(out, parcelableFlags);
        finishHeader(out, start);
    }

    /**
     * A null string is left out, not written as a null marker.
     */
    public static void writeString(Parcel out, int fieldId, String value) {
        if (value == null) {
            return;
        }
        int start = writeHeader(out, fieldId);
        out.writeString(value);
        finishHeader(out, start);
    }

    /**
     * Valid when 0 <= start <= end <= size. The message blames start first, then end, then the
     * order. Example: start 5, end 3, size 10 passes both bound checks and reports end below
     * start.
     */
    public static void checkRangeBounds(int start, int end, int size) {
        String msg;
        if (start < 0 || end < start || end > size) {
            if (start < 0 || start > size) {
                msg = outOfBoundsMessage(start, size, "start index");
            } else if (end < 0 || end > size) {
                msg = outOfBoundsMessage(end, size, "end index");
            } else {
                msg = Graphics.formatMessage("end index (%s) must not be less than start index (%s)", Integer.valueOf(end), Integer.valueOf(start));
            }
            throw new IndexOutOfBoundsException(msg);
        }
    }
}
