// Stand-in for the Play services connection callbacks.
package unnamed;

public interface ConnectionHandler {
}
