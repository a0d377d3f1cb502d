// Stand-in for the library value type of AppUtils.DEFAULT_ENTRY.
package unnamed;

public final class Entry {
}
