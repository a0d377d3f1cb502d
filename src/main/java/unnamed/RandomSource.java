/*
 * A static helper for bounded random ints from the shared GameSettings.random, and also a Provider
 * whose get builds a new Clock on each call.
 */
package unnamed;

import javax.inject.Provider;

/**
 * The game's random numbers, drawn from GameSettings.random. An instance also serves as a Provider
 * (AppUtils.pool3..pool5); its value is a clock.
 */
public class RandomSource implements Provider {
    public RandomSource() {}

    /**
     * kind is the provider number AppUtils gives (3, 4 or 5); every kind hands out a clock.
     */
    public RandomSource(int kind) {}

    /**
     * Inclusive at both ends: nextInt(0, 2) returns 0, 1 or 2. max must not be less than min.
     */
    public static int nextInt(int min, int max) {
        // Example: nextInt(3, 5) draws from a range of 5 + 1 - 3 = 3 values, 0 to 2, then adds 3,
        // giving 3 to 5.
        return GameSettings.random.nextInt((max + 1) - min) + min;
    }

    @Override // javax.inject.Provider
    public Object get() {
        return new Clock();
    }
}
