/*
 * Plain mutable 3D point; every coordinate starts at zero.
 */
package unnamed;

public final class Vector3 {
    public float posX, posY, posZ;
    public Vector3() {
        posX = 0.0f;
        posY = 0.0f;
        posZ = 0.0f;
    }
}
