/*
 * Holds one level's settings: road and layer image ids, titles, physics, lighting and fog values,
 * and a start and end time. It adds only value equality and hashing, and both cover the same 32
 * fields, so equal configs always hash alike and can serve as map keys or be compared for changes.
 * Because every field is public and mutable, changing a config while it is stored in a hash-based
 * collection changes its hash and can make it impossible to find.
 */
package unnamed;

import java.util.Objects;

/**
 * No constructor sets defaults, so numbers start at 0 and strings at null until a caller fills
 * them.
 */
public final class LevelConfig {
    public float fogBlue;
    public float specularRed;
    public float diffuseBlue;
    public float alpha;
    public int roadCenterImage;
    public int roadLeftImage;
    public int roadRightImage;
    public int layer0Image;
    public int layer1Image;
    public int layer2Image;
    public int layer3Image;
    public int flags;
    public String title;
    public String subtitle;
    public String label;
    public float speed;
    public float gravity;
    public float maxDiffuse;
    public float diffuseRed;
    public float diffuseGreen;
    public float shininess;
    public float specularGreen;
    public float specularBlue;
    public float maxSpecular;
    public float opacity;
    public float fogRed;
    public float fogGreen;
    public float fogDistance;
    public float right;
    public float minDiffuse;
    public long startTime;
    public long endTime;

    /**
     * Equal only to another LevelConfig with every field the same. The exact class check rejects
     * any other type. Floats are compared with Float.compare, so NaN equals NaN while 0.0 and -0.0
     * differ. The int fields are boxed before comparing, which gives the same result as ==.
     * Strings are compared with Objects.equals, so two null titles match.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && LevelConfig.class == obj.getClass()) {
            LevelConfig that = (LevelConfig) obj;
            if (Float.compare(that.alpha, this.alpha) != 0 || !Integer.valueOf(this.roadCenterImage).equals(Integer.valueOf(that.roadCenterImage)) || !Integer.valueOf(this.roadLeftImage).equals(Integer.valueOf(that.roadLeftImage)) || !Integer.valueOf(this.roadRightImage).equals(Integer.valueOf(that.roadRightImage)) || !Integer.valueOf(this.layer0Image).equals(Integer.valueOf(that.layer0Image)) || !Integer.valueOf(this.layer1Image).equals(Integer.valueOf(that.layer1Image)) || !Integer.valueOf(this.layer2Image).equals(Integer.valueOf(that.layer2Image)) || !Integer.valueOf(this.layer3Image).equals(Integer.valueOf(that.layer3Image)) || this.flags != that.flags || !Objects.equals(this.title, that.title) || !Objects.equals(this.subtitle, that.subtitle) || !Objects.equals(this.label, that.label) || Float.compare(that.speed, this.speed) != 0 || Float.compare(that.gravity, this.gravity) != 0 || Float.compare(that.maxDiffuse, this.maxDiffuse) != 0 || Float.compare(that.diffuseRed, this.diffuseRed) != 0 || Float.compare(that.diffuseGreen, this.diffuseGreen) != 0 || Float.compare(that.diffuseBlue, this.diffuseBlue) != 0 || Float.compare(that.shininess, this.shininess) != 0 || Float.compare(that.specularRed, this.specularRed) != 0 || Float.compare(that.specularGreen, this.specularGreen) != 0 || Float.compare(that.specularBlue, this.specularBlue) != 0 || Float.compare(that.maxSpecular, this.maxSpecular) != 0 || Float.compare(that.opacity, this.opacity) != 0 || Float.compare(that.fogRed, this.fogRed) != 0 || Float.compare(that.fogGreen, this.fogGreen) != 0 || Float.compare(that.fogBlue, this.fogBlue) != 0 || Float.compare(that.fogDistance, this.fogDistance) != 0 || Float.compare(that.right, this.right) != 0 || Float.compare(that.minDiffuse, this.minDiffuse) != 0 || this.startTime != that.startTime || this.endTime != that.endTime) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Objects.hash over the same fields that equals compares. Float.hashCode matches
     * Float.compare's treatment of NaN and signed zero, which keeps the equals and hashCode
     * contract intact.
     */
    @Override
    public final int hashCode() {
        return Objects.hash(Float.valueOf(this.alpha), Integer.valueOf(this.roadCenterImage), Integer.valueOf(this.roadLeftImage), Integer.valueOf(this.roadRightImage), Integer.valueOf(this.layer0Image), Integer.valueOf(this.layer1Image), Integer.valueOf(this.layer2Image), Integer.valueOf(this.layer3Image), Integer.valueOf(this.flags), this.title, this.subtitle, this.label, Float.valueOf(this.speed), Float.valueOf(this.gravity), Float.valueOf(this.maxDiffuse), Float.valueOf(this.diffuseRed), Float.valueOf(this.diffuseGreen), Float.valueOf(this.diffuseBlue), Float.valueOf(this.shininess), Float.valueOf(this.specularRed), Float.valueOf(this.specularGreen), Float.valueOf(this.specularBlue), Float.valueOf(this.maxSpecular), Float.valueOf(this.opacity), Float.valueOf(this.fogRed), Float.valueOf(this.fogGreen), Float.valueOf(this.fogBlue), Float.valueOf(this.fogDistance), Float.valueOf(this.right), Float.valueOf(this.minDiffuse), Long.valueOf(this.startTime), Long.valueOf(this.endTime));
    }
}
