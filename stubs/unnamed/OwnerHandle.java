// Stand-in for the saved-state library's owner reference.
package unnamed;

public final class OwnerHandle {
}
