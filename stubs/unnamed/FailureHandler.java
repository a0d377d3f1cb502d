// Stand-in for the Play services connection-failure listener.
package unnamed;

public interface FailureHandler {
}
