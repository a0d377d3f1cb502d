/*
 * Skins an animated mesh on the CPU. prepare names the asset and creates the skin slots. load
 * reads the bones, vertices, weights, uvs, animation track and skin textures once. animate poses
 * every bone from the track at a given time and blends the rest vertices into positionBuffer and
 * normalBuffer, and draw submits the result through Graphics.shader. The order is prepare, then
 * load, then animate before each draw; release drops the data so the next load reads it again.
 * bones and boneStates are parallel lists indexed by position, while parent links go by bone id.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Vector;

import works.neko.nightriders1b.TextureLoader;

/**
 * Skinned mesh loaded from "mesh_<name>.bin". Each vertex is a weighted mix of bone world matrices
 * applied to its rest position, and the results are written into direct buffers.
 */
public final class SkinnedMesh {
    /**
     * Built with 6, the same byte offset at which load reads the bone count.
     */
    public BinaryReader reader;
    /**
     * skins holds a TextureLoader[] and tracks an AnimationTrack[], and both are cast on every
     * access.
     */
    public BoneTree skins;
    public BoneTree tracks;

    /**
     * Skinned output of animate, three floats per vertex, copied into the buffers each frame.
     */
    public float[] transformedPositions;
    public float[] transformedNormals;
    /**
     * A scratch copy used while a world matrix is multiplied in place.
     */
    public float[] tempMatrix;
    /**
     * Set by animate from the root offset and passed to the shader as the world matrix; load
     * resets it to identity.
     */
    public float[] rootMatrix;

    public Vector bones;
    public Vector boneStates;
    /**
     * boneCount comes straight from the file, while vertexCount is the stored count times three.
     */
    public int boneCount;
    public int vertexCount;
    public String name;
    public float[] restPositions;
    public float[] restNormals;
    /**
     * boneCount floats per vertex; row v holds the weight of each bone for vertex v.
     */
    public float[] weights;
    public float[] uvs;

    /**
     * Direct native-order buffers created in load. animate refills the position and normal
     * buffers, and uvBuffer never changes after load.
     */
    public FloatBuffer positionBuffer, normalBuffer, uvBuffer;
    /**
     * Guards load, animate and draw; it becomes true only at the end of a successful load.
     */
    public boolean loaded;

    /**
     * Starts empty with no name; prepare must set the name and skin count before load.
     */
    public SkinnedMesh() {
        reader = new BinaryReader(6);
        skins = new BoneTree();
        tracks = new BoneTree();
        tempMatrix = new float[16];
        rootMatrix = new float[16];
        bones = new Vector();
        boneStates = new Vector();
        name = "";
    }

    /** Names the file to load and creates i skin slots (skins); the next load rereads. */
    public final void prepare(int i, String str) {
        // tracks is reset to count 0 with no items, and loaded is cleared so that the next load
        // runs in full.
        name = str;
        tracks.reset();
        skins.count = i;
        skins.items = new TextureLoader[i];
        for (int i2 = 0; i2 < i; i2++) {
            ((TextureLoader[]) skins.items)[i2] = new TextureLoader();
        }
        loaded = false;
    }

    /** Drops the loaded data and skins; the next load reads the file again. */
    public final void release() {
        restPositions = null;
        restNormals = null;
        uvs = null;
        transformedPositions = null;
        transformedNormals = null;
        weights = null;
        bones.clear();
        boneStates.clear();
        // The buffers exist only after a successful load, so this check covers a release before
        // any load. clear only resets position and limit and keeps the contents.
        if (positionBuffer != null) {
            positionBuffer.clear();
            normalBuffer.clear();
            uvBuffer.clear();
        }
        for (int i = 0; i < skins.count; i++) {
            ((TextureLoader[]) skins.items)[i].release();
        }
        // The keys are emptied but the track array stays, so tracks.count remains 1 after a load.
        for (int i = 0; i < tracks.count; i++) {
            ((AnimationTrack[]) tracks.items)[i].keys.clear();
        }
        loaded = false;
    }

    /**
     * Draws the skinned vertices of the last animate, placed by rootMatrix, with skin tone1
     * (1-based) and the segment's lighting as in Mesh.draw. Graphics.shader must be in use.
     */
    public final void draw(CameraState camera, LightState light, int tone1, LevelConfig config) {
        // Nothing is drawn before a successful load.
        if (!loaded) {
            return;
        }
        ModelShader shader = Graphics.shader;
        shader.setLighting(light, config);
        shader.bindGeometry(vertexCount, positionBuffer, uvBuffer, normalBuffer);
        // tone1 is 1-based, so tone1 1 picks slot 0, and a value outside 1 to skins.count throws
        // ArrayIndexOutOfBoundsException.
        shader.bindTexture(((TextureLoader[]) skins.items)[tone1 - 1].textureId, camera);
        // bindMatrix also issues the draw call, so it must come after the lighting, geometry and
        // texture set-up.
        shader.bindMatrix(rootMatrix, camera);
        // The arrays are disabled afterwards so that later draws using other attributes do not
        // read from these buffers.
        GLES20.glDisableVertexAttribArray(shader.positionHandle);
        GLES20.glDisableVertexAttribArray(shader.texCoordHandle);
        GLES20.glDisableVertexAttribArray(shader.normalHandle);
    }

    public final void load(Context context) {
        // Loading runs once; uvs is set to null at the end, so a second pass could not rebuild it.
        if (loaded) {
            return;
        }
        Matrix.setIdentityM(rootMatrix, 0);
        bones.clear();
        boneStates.clear();
        // When the file is missing, loaded stays false, and animate then does nothing.
        final byte[] data = reader.read(context, "mesh_" + name + ".bin");
        if (data == null) {
            return;
        }

        // The bone count is read at byte offset 6, and bone records start at 10.
        boneCount = BinaryReader.readInt32(data, 6);
        int vertexOffset = 6 + 4;
        for (int i = 0; i < boneCount; i++) {
            BoneData boneData = new BoneData();
            boneData.id = BinaryReader.readInt32(data, vertexOffset);
            boneData.parentId = BinaryReader.readInt32(data, vertexOffset + 4);
            boneData.pivotX = BinaryReader.readFloat32(data, vertexOffset + 8);
            boneData.pivotY = BinaryReader.readFloat32(data, vertexOffset + 12);
            boneData.pivotZ = BinaryReader.readFloat32(data, vertexOffset + 16);
            BinaryReader.readFloat32(data, vertexOffset + 20);
            BinaryReader.readFloat32(data, vertexOffset + 24);
            BinaryReader.readFloat32(data, vertexOffset + 28);
            // Each bone record is 32 bytes: id, parent id, three pivot floats, then three more
            // floats.
            vertexOffset += 32;
            bones.add(boneData);
            BoneState boneState = new BoneState();
            // Every bone starts with base angle 0, which is what channel 4 falls back to in
            // animate.
            boneState.rotation = 0f;
            boneStates.add(boneState);
        }
        // Example: with boneCount 2, the vertex count sits at 10 + 2 × 32 = 74.
        final int vertexCount = BinaryReader.readInt32(data, vertexOffset);
        vertexOffset += 4;
        // The stored count is multiplied by 3, and every array is sized from that product. For
        // example, a stored 2 gives 6 vertices, 18 position floats and 12 uv floats.
        this.vertexCount = vertexCount * 3;
        restPositions = new float[vertexCount * 9];
        transformedPositions = new float[vertexCount * 9];
        restNormals = new float[vertexCount * 9];
        transformedNormals = new float[vertexCount * 9];

        // Weights are laid out per vertex, one float per bone, at index v * boneCount + b.
        weights = new float[this.vertexCount * boneCount];
        uvs = new float[vertexCount * 6];
        // Each vertex record is 32 + 4 × boneCount bytes, for example 40 with two bones.
        for (int v = 0; v < this.vertexCount; v++) {
            int v3 = v * 3;
            restPositions[v3] = BinaryReader.readFloat32(data, vertexOffset);
            restPositions[v3 + 1] = BinaryReader.readFloat32(data, vertexOffset + 4);
            restPositions[v3 + 2] = BinaryReader.readFloat32(data, vertexOffset + 8);
            // A vertex record is 12 position bytes, then 4 bytes per bone weight, then 12 normal
            // bytes and 8 uv bytes.
            vertexOffset += 12;
            for (int b = 0; b < boneCount; b++) {
                weights[v * boneCount + b] = BinaryReader.readFloat32(data, vertexOffset);
                vertexOffset += 4;
            }
            restNormals[v3] = BinaryReader.readFloat32(data, vertexOffset);
            restNormals[v3 + 1] = BinaryReader.readFloat32(data, vertexOffset + 4);
            restNormals[v3 + 2] = BinaryReader.readFloat32(data, vertexOffset + 8);
            uvs[v * 2] = BinaryReader.readFloat32(data, vertexOffset + 12);
            uvs[v * 2 + 1] = BinaryReader.readFloat32(data, vertexOffset + 16);
            // Skips the normal and uv bytes that were read just above at fixed offsets.
            vertexOffset += 20;
        }
        final ByteBuffer positionBytes = ByteBuffer
                .allocateDirect(this.vertexCount * 4 * 3);
        // Native byte order and direct buffers are needed so the floats can be handed to OpenGL as
        // they are.
        positionBytes.order(ByteOrder.nativeOrder());
        positionBuffer = positionBytes.asFloatBuffer();
        // The rest pose is stored first, so the mesh can be drawn before the first animate.
        positionBuffer.put(restPositions);
        // The position is rewound so readers start at the first float.
        positionBuffer.position(0);

        final ByteBuffer normalBytes = ByteBuffer
                .allocateDirect(this.vertexCount * 4 * 3);
        normalBytes.order(ByteOrder.nativeOrder());
        normalBuffer = normalBytes.asFloatBuffer();
        normalBuffer.put(restNormals);
        normalBuffer.position(0);

        final ByteBuffer uvBytes = ByteBuffer
                .allocateDirect(this.vertexCount * 4 * 2);
        uvBytes.order(ByteOrder.nativeOrder());
        uvBuffer = uvBytes.asFloatBuffer();
        uvBuffer.put(uvs);
        uvBuffer.position(0);
        // From here on the uv floats live only in uvBuffer.
        uvs = null;
        // Reads anim_<name>.txt; if that file is absent there is one empty track, and every
        // channel samples its default.
        tracks.load(context, name);
        // Skin i is the drawable "skin_<name>_<i + 1>".
        for (int i = 0; i < skins.count; i++) {
            TextureLoader skin = ((TextureLoader[]) skins.items)[i];
            // Each skin is released before it is loaded, so it does not hold on to an earlier
            // texture.
            skin.release();
            // Example: name "car" with i 0 looks for the drawable skin_car_1.
            skin.loadTexture(context, context.getResources().getIdentifier("skin_" + name + "_" + (i + 1), "drawable", context.getPackageName()));
        }
        // loaded is set only after every step has finished, so a load that throws part-way leaves
        // it false.
        loaded = true;
    }

    /**
     * Poses the skeleton at time with the root offset (x, y, z), then recomputes every skinned
     * vertex. It works in three passes: local matrices, world matrices through the parent chain,
     * then weighted blending.
     */
    public final void animate(float x, float y, float z, float time) {
        if (!loaded) return;
        for (int i = 0; i < boneCount; i++) {
            // bones and boneStates are parallel, so index i refers to the same bone in both.
            final BoneData boneData = (BoneData) bones.get(i);
            final BoneState boneState = (BoneState) boneStates.get(i);
            // Only bones whose parent id is 0 reset the root matrix to the given offset.
            if (boneData.parentId == 0) {
                // The root matrix is rebuilt from scratch each frame; if several bones have parent
                // 0, it is reset for each of them with the same result.
                Matrix.setIdentityM(rootMatrix, 0);
                Matrix.translateM(rootMatrix, 0, x, y, z);
            }
            // The stored rotation is the default for channel 4 only, used when the track has no
            // keys for this bone on that channel.
            final float baseAngle = boneState.rotation;
            Matrix.setIdentityM(boneState.localMatrix, 0);
            // Channels 1 to 3 give a translation and 4 to 6 give rotations about X, Y and Z.
            // Channel 4 defaults to the bone's base angle and the others to 0.
            float bf5 = ((AnimationTrack[]) this.tracks.items)[0].sample(time, 0f, boneData.id, 1);
            float bf4 = ((AnimationTrack[]) this.tracks.items)[0].sample(time, 0f, boneData.id, 2);
            float bf3 = ((AnimationTrack[]) this.tracks.items)[0].sample(time, 0f, boneData.id, 3);
            // When all three values are zero, the translate call is skipped.
            if (bf5 != 0f || bf4 != 0f || bf3 != 0f) {
                Matrix.translateM(boneState.localMatrix, 0, bf5, bf4, bf3);
            }
            float bf6 = ((AnimationTrack[]) this.tracks.items)[0].sample(time, baseAngle, boneData.id, 4);
            float bf7 = ((AnimationTrack[]) this.tracks.items)[0].sample(time, 0f, boneData.id, 5);
            float bf8 = ((AnimationTrack[]) this.tracks.items)[0].sample(time, 0f, boneData.id, 6);
            // When all three angles are zero, the local matrix stays at identity or at the
            // translation alone.
            if (bf6 != 0f || bf7 != 0f || bf8 != 0f) {
                // Rotations pivot about the bone's pivot point. Because each call post-multiplies,
                // a point is turned about X first, then Y, then Z.
                Matrix.translateM(boneState.localMatrix, 0, boneData.pivotX, boneData.pivotY, boneData.pivotZ);
                // Example: bf8 90 with pivot (0, 1, 0) moves a point at (1, 1, 0) to (0, 2, 0),
                // turned about the pivot rather than the origin.
                if (bf8 != 0f) {
                    Matrix.rotateM(boneState.localMatrix, 0, bf8, 0f, 0f, 1f);
                }
                if (bf7 != 0f) {
                    Matrix.rotateM(boneState.localMatrix, 0, bf7, 0f, 1f, 0f);
                }
                if (bf6 != 0f) {
                    Matrix.rotateM(boneState.localMatrix, 0, bf6, 1f, 0f, 0f);
                }
                Matrix.translateM(boneState.localMatrix, 0, -boneData.pivotX, -boneData.pivotY,
                        -boneData.pivotZ);
            }
            // The world matrix starts as a copy of the local one before the parent walk.
            for (int aa = 0; aa < 16; aa++) {
                boneState.worldMatrix[aa] = boneState.localMatrix[aa];
            }
        }
        // Walk up the parent chain and multiply each ancestor's local matrix in.
        for (int bb = 0; bb < boneCount; bb++) {
            BoneData boneData2 = (BoneData) bones.get(bb);
            BoneState boneState2 = (BoneState) boneStates.get(bb);
            // Parents are found by matching id, not by list position. The walk ends only when no
            // bone has the parent id, so parent links must not form a cycle.
            while (true) {
                int bn = boneData2.parentId;
                int i = -1;
                // loaded is always true here, because animate returns at its start otherwise.
                if (loaded) {
                    for (int ba = 0; ba < boneCount; ba++) {
                        // If ids repeat, the first bone with that id is used as the parent.
                        if (((BoneData) bones.get(ba)).id == bn) {
                            i = ba;
                            break;
                        }
                    }
                }
                // A root has parent id 0, which ends the walk unless some bone has id 0.
                if (i == -1) {
                    break;
                }
                // Moving boneData2 to the parent lets the next pass of the loop step one level
                // higher.
                boneData2 = (BoneData) bones.get(i);
                final BoneState bs3 = (BoneState) boneStates
                        .get(i);
                // A copy is needed because multiplyMM would otherwise read from the array it is
                // writing.
                for (int bbb = 0; bbb < 16; bbb++) {
                    tempMatrix[bbb] = boneState2.worldMatrix[bbb];
                }
                // Each ancestor's local matrix is multiplied on the left, so the root ends up
                // outermost.
                Matrix.multiplyMM(boneState2.worldMatrix, 0, bs3.localMatrix, 0,
                        tempMatrix, 0);
            }
        }
        // Blending pass: each output is the sum over bones of weight × (world matrix × rest
        // value).
        for (int j = 0; j < vertexCount; j++) {
            // The accumulators are zeroed because the loop below only adds into them.
            transformedPositions[j * 3] = 0f;
            transformedPositions[j * 3 + 1] = 0f;
            transformedPositions[j * 3 + 2] = 0f;
            transformedNormals[j * 3] = 0f;
            transformedNormals[j * 3 + 1] = 0f;
            transformedNormals[j * 3 + 2] = 0f;
            // Example: weights 0.5 and 0.5 on two bones that translate by +2 and -2 in x leave a
            // vertex's x at its rest value.
            for (int k = 0; k < boneCount; k++) {
                int vi = j * boneCount + k;
                BoneState boneState3 = (BoneState) boneStates
                        .get(k);
                float w = weights[vi];
                float[] b = boneState3.worldMatrix;
                float[] tp = transformedPositions;
                // Weights of 0.01 or less are skipped. The matrices are column-major, so b[12] to
                // b[14] hold the translation.
                if (w > 0.01f) {
                    float[] rp = restPositions;
                    tp[j * 3] = ((b[0] * rp[j * 3]) + (b[4] * rp[j * 3 + 1])
                            + (b[8] * rp[j * 3 + 2]) + b[12])
                            * weights[vi] + tp[j * 3];
                    tp[j * 3 + 1] = ((b[1] * rp[j * 3]) + (b[5] * rp[j * 3 + 1])
                            + (b[9] * rp[j * 3 + 2]) + b[13])
                            * weights[vi] + tp[j * 3 + 1];
                    tp[j * 3 + 2] = ((b[2] * rp[j * 3]) + (b[6] * rp[j * 3 + 1])
                            + (b[10] * rp[j * 3 + 2]) + b[14])
                            * weights[vi] + tp[j * 3 + 2];
                    // The blended normal is written exactly as summed, with no renormalisation
                    // here.
                    float[] rn = restNormals;
                    float[] tn = transformedNormals;
                    // Normals go through the same weighted matrices without the translation.
                    tn[j * 3] = ((b[0] * rn[j * 3]) + (b[4] * rn[j * 3 + 1])
                            + (b[8] * rn[j * 3 + 2]))
                            * weights[vi] + tn[j * 3];
                    tn[j * 3 + 1] = ((b[1] * rn[j * 3]) + (b[5] * rn[j * 3 + 1])
                            + (b[9] * rn[j * 3 + 2]))
                            * weights[vi] + tn[j * 3 + 1];
                    tn[j * 3 + 2] = ((b[2] * rn[j * 3]) + (b[6] * rn[j * 3 + 1])
                            + (b[10] * rn[j * 3 + 2]))
                            * weights[vi] + tn[j * 3 + 2];
                }
            }
        }
        // The buffers are cleared before refilling and rewound afterwards, so each frame
        // overwrites the previous frame from index 0.
        positionBuffer.clear();
        positionBuffer.put(transformedPositions);
        positionBuffer.position(0);
        normalBuffer.clear();
        normalBuffer.put(transformedNormals);
        normalBuffer.position(0);
    }
}
