package unnamed;

import java.util.Objects;

/**
 * Plain mutable holder of level parameters. Every field takes part in equals and hashCode, so
 * changing one while the object is a map key or set member makes it unfindable.
 */
public final class LevelConfig {
    public float left;
    public float radius;
    public float width;
    public float alpha;
    public int rows;
    public int columns;
    public int lives;
    public int stage;
    public int coins;
    public int ammo;
    public int health;
    public int flags;
    public String title;
    public String subtitle;
    public String label;
    public float speed;
    public float gravity;
    public float friction;
    public float offsetX;
    public float offsetY;
    public float height;
    public float angle;
    public float volume;
    public float pitch;
    public float opacity;
    public float spin;
    public float depth;
    public float top;
    public float right;
    public float bottom;
    public long startTime;
    public long endTime;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && LevelConfig.class == obj.getClass()) {
            LevelConfig that = (LevelConfig) obj;
            // Float.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, matching how
            // Float.valueOf hashes in hashCode. Any field added here must also go into hashCode,
            // and the reverse.
            if (Float.compare(that.alpha, this.alpha) != 0 || !Integer.valueOf(this.rows).equals(Integer.valueOf(that.rows)) || !Integer.valueOf(this.columns).equals(Integer.valueOf(that.columns)) || !Integer.valueOf(this.lives).equals(Integer.valueOf(that.lives)) || !Integer.valueOf(this.stage).equals(Integer.valueOf(that.stage)) || !Integer.valueOf(this.coins).equals(Integer.valueOf(that.coins)) || !Integer.valueOf(this.ammo).equals(Integer.valueOf(that.ammo)) || !Integer.valueOf(this.health).equals(Integer.valueOf(that.health)) || this.flags != that.flags || !Objects.equals(this.title, that.title) || !Objects.equals(this.subtitle, that.subtitle) || !Objects.equals(this.label, that.label) || Float.compare(that.speed, this.speed) != 0 || Float.compare(that.gravity, this.gravity) != 0 || Float.compare(that.friction, this.friction) != 0 || Float.compare(that.offsetX, this.offsetX) != 0 || Float.compare(that.offsetY, this.offsetY) != 0 || Float.compare(that.width, this.width) != 0 || Float.compare(that.height, this.height) != 0 || Float.compare(that.radius, this.radius) != 0 || Float.compare(that.angle, this.angle) != 0 || Float.compare(that.volume, this.volume) != 0 || Float.compare(that.pitch, this.pitch) != 0 || Float.compare(that.opacity, this.opacity) != 0 || Float.compare(that.spin, this.spin) != 0 || Float.compare(that.depth, this.depth) != 0 || Float.compare(that.left, this.left) != 0 || Float.compare(that.top, this.top) != 0 || Float.compare(that.right, this.right) != 0 || Float.compare(that.bottom, this.bottom) != 0 || this.startTime != that.startTime || this.endTime != that.endTime) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Uses the same fields as equals; keeping both lists identical is what makes equal objects
        // hash the same.
        return Objects.hash(Float.valueOf(this.alpha), Integer.valueOf(this.rows), Integer.valueOf(this.columns), Integer.valueOf(this.lives), Integer.valueOf(this.stage), Integer.valueOf(this.coins), Integer.valueOf(this.ammo), Integer.valueOf(this.health), Integer.valueOf(this.flags), this.title, this.subtitle, this.label, Float.valueOf(this.speed), Float.valueOf(this.gravity), Float.valueOf(this.friction), Float.valueOf(this.offsetX), Float.valueOf(this.offsetY), Float.valueOf(this.width), Float.valueOf(this.height), Float.valueOf(this.radius), Float.valueOf(this.angle), Float.valueOf(this.volume), Float.valueOf(this.pitch), Float.valueOf(this.opacity), Float.valueOf(this.spin), Float.valueOf(this.depth), Float.valueOf(this.left), Float.valueOf(this.top), Float.valueOf(this.right), Float.valueOf(this.bottom), Long.valueOf(this.startTime), Long.valueOf(this.endTime));
    }
}
