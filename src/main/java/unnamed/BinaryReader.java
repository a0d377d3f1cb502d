/*
 * Loads asset bytes and decodes little-endian ints and floats from them; it also looks up
 * localized string resources and parses colour hex tokens. SkinnedMesh and BoneTree use read to
 * pull whole files into memory, then index into the array with readInt32 and readFloat32 at
 * computed offsets.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

public class BinaryReader {
    /** Third hex pair of an "RRGGBB" colour token as 0 to 1, e.g. "0000ff" gives 1. */
    public static float b(String hex) {
        // The string must hold at least six characters, and a pair that is not hex throws
        // NumberFormatException.
        return Integer.parseInt(hex.substring(4, 6), 16) / 255.0f;
    }

    /**
     * The string resource named key, in the in-app language: "<language>_<key>" when it exists,
     * else the default "<key>".
     */
    public static String getString(Context context, String key) {
        Resources resources = context.getResources();
        int resId = resources.getIdentifier(GameSettings.language + "_" + key, "string", context.getPackageName());
        // getIdentifier returns 0 when no resource has the name, which triggers this fallback. If
        // the plain key is also absent, getString is given 0 and throws
        // Resources.NotFoundException.
        if (resId == 0) {
            resId = resources.getIdentifier(key, "string", context.getPackageName());
        }
        return resources.getString(resId);
    }

    public static String getFormattedString(Context context, String key) {
        return getString(context, key);
    }

    /** Bytes before the first field of the files this reader opens (the mesh header). */
    public final int headerSize;

    public BinaryReader(int headerSize) {
        this.headerSize = headerSize;
    }

    /** Whole asset file, or null when it is missing or can't be read. */
    public final byte[] read(Context context, String name) {
        try (java.io.InputStream in = context.getAssets().open(name)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** Little-endian 32-bit int at any byte offset (mesh files are little-endian). */
    public static int readInt32(byte[] data, int offset) {
        // Masking each byte with 0xff stops sign extension. For example, the bytes 01 00 00 00
        // give 1, and ff ff ff ff give -1.
        return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8
                | (data[offset + 2] & 0xff) << 16 | (data[offset + 3] & 0xff) << 24;
    }

    /** Little-endian IEEE 754 float at any byte offset. */
    public static float readFloat32(byte[] data, int offset) {
        return Float.intBitsToFloat(readInt32(data, offset));
    }
}
