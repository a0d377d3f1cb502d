// Stand-in for the component type that ComponentLookup hands out.
package unnamed;

public class ComponentInfo {
}
