/*
 * Two small static helpers: one joins a prefix and an integer into a key, and the other does
 * nothing.
 */
package unnamed;

public class ArgumentMessages {
    /** The prefix followed by the number: (3, "x") gives "x3". */
    public static String prefixedKey(int value, String prefix) {
        return prefix + value;
    }

    /** Does nothing; accepts null. */
    public static void checkCast(Object value) {
    }

}
