/*
 * Declares a query for a class's ComponentInfo and a check of whether one exists.
 */
package unnamed;

public interface ComponentLookup {
    ComponentInfo getComponent(final java.lang.Class cls);

    boolean hasComponent(final java.lang.Class cls);
}
