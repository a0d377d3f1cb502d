/*
 * Loads mesh and animation assets under Robolectric and checks the numbers they yield. The tests
 * cover node lookup, how Mesh.updateTransforms places a wheel node for a given position, spin and
 * steering, skinned-vertex bending with unit normals, little-endian reads at unaligned offsets,
 * and AnimationTrack sampling. A rigid Mesh is posed through a RenderState sized by
 * init(nodeCount) before each updateTransforms call. The placed helper then reads one vertex
 * through that node's world matrix.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.opengl.Matrix;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeshTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // GameSettings is static and outlives each test, so the texture limit is set again before
        // every load.
        GameSettings.maxTextureSize[0] = 2048;
    }

    /** Node 2's first vertex as its world matrix places it. */
    private static float[] placed(Mesh mesh, RenderState state) {
        // The bone state is looked up by the index findNodeIndex returns for node 2, which is 1 in
        // the wheel asset. It is not looked up by the node number itself.
        float[] world = ((BoneState) state.boneStates.get(mesh.findNodeIndex(2))).worldMatrix;
        float[] out = new float[4];
        // The homogeneous w of 1 lets the matrix's translation column move the point, so position
        // changes show up in the result.
        Matrix.multiplyMV(out, 0, world, 0, new float[] {mesh.positions[0], mesh.positions[1], mesh.positions[2], 1}, 0);
        return out;
    }

    @Test
    public void wheelMeshLoadsAndItsPoseFollowsPositionSpinAndSteering() {
        Mesh wheels = new Mesh();
        wheels.prepare(1, "wheels_front");
        wheels.load(context);
        assertTrue(wheels.loaded);
        assertEquals(2, wheels.nodeCount);
        assertEquals(2, wheels.format);
        assertEquals(1, wheels.findNodeIndex(2));
        assertEquals(-1, wheels.findNodeIndex(3));
        assertEquals(36, wheels.vertexCount);
        RenderState state = new RenderState();
        state.init(wheels.nodeCount);

        // The fourth argument is 31 here and 1 in the steering step below. The assertions show
        // that these two values give different steering.
        wheels.updateTransforms(0, 0, 0, 31, state);
        float[] rest = placed(wheels, state);
        wheels.updateTransforms(1.5f, 0, -2, 31, state);
        float[] moved = placed(wheels, state);
        // A pose offset of (1.5, 0, -2) must move the placed vertex by exactly that much in x and
        // z. For example, a rest x of 0.3 becomes 1.8.
        assertEquals(rest[0] + 1.5f, moved[0], 1e-4f);
        assertEquals(rest[2] - 2, moved[2], 1e-4f);

        ((BoneState) state.boneStates.get(1)).rotation = 90;
        wheels.updateTransforms(0, 0, 0, 31, state);
        float[] spun = placed(wheels, state);
        assertEquals(rest[0], spun[0], 1e-4f);
        assertTrue(Math.abs(spun[1] - rest[1]) + Math.abs(spun[2] - rest[2]) > 0.1f);

        ((BoneState) state.boneStates.get(1)).rotation = 0;
        // Dropping the fourth argument from 31 to 1 moves x and z but keeps y. The change is
        // therefore a turn about the vertical axis.
        wheels.updateTransforms(0, 0, 0, 1, state);
        float[] steered = placed(wheels, state);
        assertTrue(Math.abs(steered[0] - rest[0]) + Math.abs(steered[2] - rest[2]) > 0.1f);
        assertEquals(rest[1], steered[1], 1e-4f);
    }

    @Test
    public void missingMeshStaysUnloaded() {
        Mesh mesh = new Mesh();
        mesh.prepare(1, "absent");
        mesh.load(context);
        assertFalse(mesh.loaded);
        assertEquals(-1, mesh.findNodeIndex(1));
        mesh.release();
        assertFalse(mesh.loaded);
    }

    @Test
    public void skinnedMeshBendsTheUpperBoneAndKeepsNormalsUnit() {
        SkinnedMesh driver = new SkinnedMesh();
        driver.prepare(1, "driver");
        driver.load(context);
        assertTrue(driver.loaded);
        assertEquals(2, driver.boneCount);
        // rootMatrix uses the column-major layout of android.opengl.Matrix, so index 12 holds the
        // x translation. The first animate argument ends up there.
        driver.animate(3, 0, -2, 1);
        assertEquals(3, driver.rootMatrix[12], 1e-6f);
        boolean bent = false;
        for (int v = 0; v < driver.vertexCount; v++) {
            float dx = driver.transformedPositions[v * 3] - driver.restPositions[v * 3];
            // Vertices resting below y = 0.5 must not move in x, while at least one above it must
            // move by more than 0.05. The pose therefore bends only the upper bone.
            if (driver.restPositions[v * 3 + 1] < 0.5f) {
                assertEquals(0, dx, 1e-5f);
            } else {
                bent |= Math.abs(dx) > 0.05f;
            }
            float nx = driver.transformedNormals[v * 3];
            float ny = driver.transformedNormals[v * 3 + 1];
            float nz = driver.transformedNormals[v * 3 + 2];
            // Each transformed normal must stay unit length to within 1e-4 after the bend.
            assertEquals(1, Math.sqrt(nx * nx + ny * ny + nz * nz), 1e-4);
        }
        assertTrue(bent);
        driver.release();
        assertFalse(driver.loaded);
    }

    @Test
    public void readsLittleEndianAtAnyOffset() {
        // The leading byte pushes every read onto an odd offset, so the reader cannot depend on
        // aligned access.
        byte[] data = {9, 0x04, 0x03, 0x02, 0x01, 0, 0, (byte) 0x80, 0x3f, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff};
        assertEquals(0x01020304, BinaryReader.readInt32(data, 1));
        assertEquals(1.0f, BinaryReader.readFloat32(data, 5), 0);
        assertEquals(-1, BinaryReader.readInt32(data, 9));
        // A missing asset makes read return null rather than throw.
        assertNull(new BinaryReader(6).read(context, "mesh_absent.bin"));
    }

    @Test
    public void animationSamplesInterpolateHoldAndDefault() {
        BoneTree tree = new BoneTree();
        tree.load(context, "wheels_front");
        AnimationTrack track = ((AnimationTrack[]) tree.items)[0];
        // Times before the first key hold 25, times after the last hold -25, and 16 interpolates
        // to 12.5. Changing either of the last two arguments makes sample fall back to its second
        // argument, 7.
        assertEquals(12.5f, track.sample(16, 0, 2, 5), 1e-5f);
        assertEquals(25, track.sample(-5, 0, 2, 5), 0);
        assertEquals(-25, track.sample(70, 0, 2, 5), 0);
        assertEquals(7, track.sample(16, 7, 2, 4), 0);
        assertEquals(7, track.sample(16, 7, 1, 5), 0);

        // A failed load leaves exactly one track, and that track returns whatever default it is
        // given.
        tree.load(context, "absent");
        assertEquals(1, tree.count);
        assertEquals(180, ((AnimationTrack[]) tree.items)[0].sample(31, 180, 1, 5), 0);
    }
}
