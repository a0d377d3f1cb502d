package unnamed;

/** Set pending before a race; the race's update loads its resources until it calls finish. */
public class LoadState {
    public boolean pending;

    public void finish() {
        pending = false;
    }
}
