/*
 * A plain data holder with no behaviour; SkinnedMesh.load fills one for each bone record.
 */
package unnamed;

/**
 * One node (bone) record of a mesh file: its id, its parent's id (0 = root) and the pivot its
 * rotations turn about.
 */
public final class BoneData {
    public int id;
    public int parentId;
    public float pivotX;
    public float pivotY;
    public float pivotZ;
}
