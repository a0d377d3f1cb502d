// Stand-in for the components library's owner of registered components.
package unnamed;

public class ComponentsOwner {
}
