/*
 * Every per-car value lives in parallel arrays indexed by car number, so setup must run before
 * anything else to size them all to count. Each frame checkCollision moves the cars and records
 * hitIndex. advance then consumes that index. The race draw pass reads x, y, z and visible.
 */
package unnamed;

import works.neko.nightriders1b.TrackLoader;

/**
 * Slower cars on the race segments. setup places track.trafficCount of them, checkCollision drives
 * them and reports a hit on the player, advance moves a car that was hit out of the way. x, y, z and
 * visible give each car's place relative to the camera for drawing.
 */
public class Traffic {
    public int count;
    public float[] distance = new float[0];
    public float[] lane = new float[0];
    public float[] speed = new float[0];
    public float[] x = new float[0];
    public float[] y = new float[0];
    public float[] z = new float[0];
    public boolean[] visible = new boolean[0];
    /** The car hit by the last checkCollision, or -1. */
    public int hitIndex = -1;

    /** Spreads the cars at random over the race segments (after prerace, before postrace). */
    public void setup(TrackLoader track) {
        count = track.trafficCount;
        distance = new float[count];
        lane = new float[count];
        speed = new float[count];
        x = new float[count];
        y = new float[count];
        z = new float[count];
        visible = new boolean[count];
        hitIndex = -1;
        // Cars start no earlier than the alpha of event 1 and no later than the alpha of the last
        // event. With too few events, either bound falls back to 0.
        int start = track.eventCount > 1 ? (int) ((LevelConfig) track.events.get(1)).alpha : 0;
        int end = track.eventCount > 0 ? (int) ((LevelConfig) track.events.get(track.eventCount - 1)).alpha : 0;
        for (int i = 0; i < count; i++) {
            // Subtracting 8 keeps cars off the last 8 units. Math.max keeps the range valid when
            // end - 8 falls below start, which puts every car at start.
            distance[i] = RandomSource.nextInt(start, Math.max(start, end - 8));
            // Three lanes across the road, which spans -2 to 2.
            lane[i] = RandomSource.nextInt(-1, 1) * 1.2f;
            // Units per 60 Hz frame, below the player's slowest racing speed (about 0.086).
            speed[i] = RandomSource.nextInt(2, 6) / 100.0f;
        }
    }

    /**
     * Drives every car for elapsed ms, places it relative to the camera at position, and returns
     * true when one is within reach of the player's car (at carZ in front of the camera, carX
     * across). A turned car (steerAngleDeg) reaches further sideways. The meshes are drawn by the
     * race draw pass at x, y, z.
     */
    public boolean checkCollision(long elapsed, TrackLoader track, float position, float carZ, float carX, float steerAngleDeg, Mesh body, Mesh wheelB, Mesh wheelC) {
        // This is the player's car's own distance along the track, since the car sits carZ in
        // front of the camera.
        float player = position - carZ;
        // Example: straight ahead the reach is 0.8. At 30 degrees it is 0.8 + 0.4 × 0.5 = 1.0. At
        // 90 degrees it is 1.2.
        float reach = 0.8f + 0.4f * Math.abs((float) Math.sin(Math.toRadians(steerAngleDeg)));
        boolean hit = false;
        for (int i = 0; i < count; i++) {
            // The speed is scaled from 60 Hz frames to real time. Example: 33 ms is about 2
            // frames, so a car at 0.04 moves about 0.079 units.
            distance[i] += speed[i] * elapsed / 16.6666f;
            float ahead = distance[i] - position;
            // Only cars from the camera up to 124 units ahead are marked for drawing.
            visible[i] = ahead >= 0.0f && ahead < 124.0f;
            x[i] = track.sampleX(ahead) + lane[i];
            y[i] = track.sampleY(ahead);
            // The depth is negated because the cars lie in front of the camera, along negative z.
            z[i] = -ahead;
            // Only the first car in reach is recorded. hitIndex is written only on a hit, so it
            // keeps its old value until advance clears it.
            if (!hit && Math.abs(distance[i] - player) < 1.5f && Math.abs(x[i] - carX) < reach) {
                hit = true;
                hitIndex = i;
            }
        }
        return hit;
    }

    /** A car that was hit is pushed 8 units ahead, so one crash is reported once. */
    public void advance() {
        if (hitIndex >= 0) {
            distance[hitIndex] += 8.0f;
            hitIndex = -1;
        }
    }
}
