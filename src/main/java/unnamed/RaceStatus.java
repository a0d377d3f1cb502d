/*
 * Two flags with no behaviour; race code reads and writes them directly.
 */
package unnamed;

/** Whether a race has started and whether it is paused. */
public class RaceStatus {
    public boolean started;
    public boolean paused;
}
