/*
 * An empty class that declares nothing and has no behaviour.
 */
package unnamed;

public class GameModel {
}
