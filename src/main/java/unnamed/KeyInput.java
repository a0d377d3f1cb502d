package unnamed;

/** Keyboard state: down, a one-shot press, and held. */
public final class KeyInput {
    public boolean down, pressed, held;
}
