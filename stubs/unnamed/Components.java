// Stand-in for the components library's component registry.
package unnamed;

public class Components {
}
