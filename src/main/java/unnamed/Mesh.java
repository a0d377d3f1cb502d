/*
 * Loads a node-based triangle mesh from a binary file, keeps its geometry in direct float buffers
 * and draws it with OpenGL ES 2.0. prepare sets the asset name and the skin slots. load then reads
 * nodes, vertices, animation tracks and skin textures once. updateTransforms fills a caller-owned
 * RenderState with per-node matrices from the first animation track, and draw reads those matrices
 * back by node index. release clears per-load data and sets loaded false, so load will read again.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Vector;

import works.neko.nightriders1b.TextureLoader;

public final class Mesh {
    public FloatBuffer vertexBuffer;
    /**
     * load treats a null result from read as a failed read and returns with loaded still false.
     */
    public final BinaryReader reader;
    /**
     * parts holds TextureLoader items, one skin per slot, sized by prepare; bones holds
     * AnimationTrack items filled by bones.load, and updateTransforms samples only items[0].
     */
    public final BoneTree parts = new BoneTree();
    public final BoneTree bones = new BoneTree();
    public String name = "";
    public int vertexCount = 0;
    /**
     * Taken from the file header; it bounds every loop over nodes and over state.boneStates.
     */
    public int nodeCount = 0;
    public final Vector nodes = new Vector();
    /**
     * Scratch matrix shared by all updateTransforms calls on this Mesh, so two such calls must not
     * run on it at the same time.
     */
    public final float[] tempMatrix = new float[16];
    /**
     * positions and normals stay after load; uvs is set back to null once it is copied into
     * uvBuffer.
     */
    public float[] positions = null;
    public float[] normals = null;
    public float[] uvs = null;
    public boolean loaded = false;
    /**
     * Defaults to 1, and load sets 2 only when the file holds exactly 2 nodes; draw uses the node
     * whose id equals this value.
     */
    public int format = 1;
    public FloatBuffer normalBuffer;
    public FloatBuffer uvBuffer;

    public Mesh() {
        this.reader = new BinaryReader(6);
    }

    /**
     * Draws only when loaded and some node's id equals format; that node's world matrix places the
     * whole mesh. If part is above 0, it selects camera.lightViews[part - 1] and sends positions only.
     * Otherwise tone1 is a 1-based index into parts, so 0 or a value above parts.count throws.
     * The segment's theme values light it as ModelShader.setLighting lists.
     */
    public final void draw(int part, CameraState camera, LightState light, int tone1, LevelConfig config, RenderState state) {
        int nodeIndex;
        // Nothing is drawn and no GL state changes when the mesh is unloaded or no node id matches
        // format, e.g. format 2 with node ids 1 and 3.
        if (this.loaded && (nodeIndex = findNodeIndex(this.format)) != -1) {
            if (part > 0) {
                Graphics.attributes.bindPart(camera.lightViews[part - 1]);
                Graphics.attributes.vertexCount = this.vertexCount;
                // A stride of 12 bytes is three packed floats, which matches the position layout
                // load writes.
                GLES20.glVertexAttribPointer(Graphics.attributes.positionHandle, 3, GLES20.GL_FLOAT, false, 12, this.vertexBuffer);
                GLES20.glEnableVertexAttribArray(Graphics.attributes.positionHandle);
                // nodeIndex indexes state.boneStates as well as nodes, so their entries must line
                // up in order.
                Graphics.attributes.drawBones(((BoneState) state.boneStates.get(nodeIndex)).worldMatrix);
                GLES20.glDisableVertexAttribArray(Graphics.attributes.positionHandle);
                return;
            }
            // All lighting and fog uniforms are set from config on every call, before the
            // geometry, texture and matrix are bound.
            Graphics.shader.setLight(light);
            GLES20.glUniform1f(Graphics.shader.alphaHandle, 1.0f);
            GLES20.glUniform1f(Graphics.shader.fogDistanceHandle, config.fogDistance);
            GLES20.glUniform3f(Graphics.shader.fogColorHandle, config.fogRed, config.fogGreen, config.fogBlue);
            GLES20.glUniform1f(Graphics.shader.minDiffuseHandle, config.minDiffuse);
            GLES20.glUniform1f(Graphics.shader.maxDiffuseHandle, config.maxDiffuse);
            GLES20.glUniform1f(Graphics.shader.maxSpecularHandle, config.maxSpecular);
            GLES20.glUniform3f(Graphics.shader.diffuseColorHandle, config.diffuseRed, config.diffuseGreen, config.diffuseBlue);
            GLES20.glUniform1f(Graphics.shader.shininessHandle, config.shininess);
            GLES20.glUniform3f(Graphics.shader.specularColorHandle, config.specularRed, config.specularGreen, config.specularBlue);
            Graphics.shader.bindGeometry(this.vertexCount, this.vertexBuffer, this.uvBuffer, this.normalBuffer);
            // Example: tone1 3 with parts.count 3 binds the texture of parts.items[2].
            Graphics.shader.bindTexture(((TextureLoader[]) this.parts.items)[tone1 - 1].textureId, camera);
            Graphics.shader.bindMatrix(((BoneState) state.boneStates.get(nodeIndex)).worldMatrix, camera);
            GLES20.glDisableVertexAttribArray(Graphics.shader.positionHandle);
            GLES20.glDisableVertexAttribArray(Graphics.shader.texCoordHandle);
            GLES20.glDisableVertexAttribArray(Graphics.shader.normalHandle);
        }
    }

    /**
     * Linear scan over the first nodeCount nodes; with duplicate ids the first node wins, and -1
     * also means the mesh is not loaded.
     */
    public final int findNodeIndex(int i) {
        if (this.loaded) {
            for (int i2 = 0; i2 < this.nodeCount; i2++) {
                if (((BoneData) this.nodes.get(i2)).id == i) {
                    return i2;
                }
            }
        }
        return -1;
    }

    public final void load(Context context) {
        // A loaded mesh is kept as it is; call prepare or release first to reload, since both
        // clear loaded.
        if (this.loaded) {
            return;
        }
        Vector vector = this.nodes;
        // Nodes are cleared before the read, so a null read leaves an empty list and loaded false.
        vector.clear();
        byte[] read = this.reader.read(context, "mesh_" + this.name + ".bin");
        if (read == null) {
            return;
        }
        // The node count is the 32-bit int at byte 6, and node records start at byte 10.
        int readInt32 = BinaryReader.readInt32(read, 6);
        this.nodeCount = readInt32;
        // Any count other than 2, including 0 or a negative one, gives format 1.
        this.format = readInt32 == 2 ? 2 : 1;
        int i = 10;
        // Each node record is 32 bytes; the last three floats are skipped.
        for (int i2 = 0; i2 < this.nodeCount; i2++) {
            BoneData boneData = new BoneData();
            boneData.id = BinaryReader.readInt32(read, i);
            boneData.parentId = BinaryReader.readInt32(read, i + 4);
            boneData.pivotX = BinaryReader.readFloat32(read, i + 8);
            boneData.pivotY = BinaryReader.readFloat32(read, i + 12);
            boneData.pivotZ = BinaryReader.readFloat32(read, i + 16);
            BinaryReader.readFloat32(read, i + 20);
            BinaryReader.readFloat32(read, i + 24);
            BinaryReader.readFloat32(read, i + 28);
            i += 32;
            vector.add(boneData);
        }
        // A triangle count follows the node records, and each triangle has three vertex records.
        // Example: 2 nodes put this count at byte 74 and the first vertex at byte 78; 4 triangles
        // give vertexCount 12, 36 position floats and 24 uv floats.
        int readInt322 = BinaryReader.readInt32(read, i);
        int i3 = i + 4;
        this.vertexCount = readInt322 * 3;
        this.positions = new float[readInt322 * 9];
        this.normals = new float[readInt322 * 9];
        this.uvs = new float[readInt322 * 6];
        // Each vertex record holds a position, a normal and a texture coordinate.
        for (int i4 = 0; i4 < this.vertexCount; i4++) {
            float[] fArr = this.positions;
            int i5 = i4 * 3;
            fArr[i5] = BinaryReader.readFloat32(read, i3);
            this.positions[i5 + 1] = BinaryReader.readFloat32(read, i3 + 4);
            this.positions[i5 + 2] = BinaryReader.readFloat32(read, i3 + 8);
            this.normals[i5] = BinaryReader.readFloat32(read, i3 + 12);
            this.normals[i5 + 1] = BinaryReader.readFloat32(read, i3 + 16);
            this.normals[i5 + 2] = BinaryReader.readFloat32(read, i3 + 20);
            float[] fArr2 = this.uvs;
            int i6 = i4 * 2;
            fArr2[i6] = BinaryReader.readFloat32(read, i3 + 24);
            this.uvs[i6 + 1] = BinaryReader.readFloat32(read, i3 + 28);
            i3 += 32;
        }
        // GL reads these buffers directly, so they are direct and in native byte order; a vertex
        // takes 12 bytes for three floats, or 8 for two.
        ByteBuffer allocateDirect = ByteBuffer.allocateDirect(this.vertexCount * 12);
        allocateDirect.order(ByteOrder.nativeOrder());
        this.vertexBuffer = allocateDirect.asFloatBuffer();
        this.vertexBuffer.put(this.positions);
        ((Buffer) this.vertexBuffer).position(0);
        ByteBuffer allocateDirect2 = ByteBuffer.allocateDirect(this.vertexCount * 12);
        allocateDirect2.order(ByteOrder.nativeOrder());
        this.normalBuffer = allocateDirect2.asFloatBuffer();
        this.normalBuffer.put(this.normals);
        ((Buffer) this.normalBuffer).position(0);
        ByteBuffer allocateDirect3 = ByteBuffer.allocateDirect(this.vertexCount * 8);
        allocateDirect3.order(ByteOrder.nativeOrder());
        this.uvBuffer = allocateDirect3.asFloatBuffer();
        this.uvBuffer.put(this.uvs);
        ((Buffer) this.uvBuffer).position(0);
        this.uvs = null;
        // Only the mesh name is passed; updateTransforms relies on this having filled
        // bones.items[0].
        this.bones.load(context, this.name);
        // Skin i is the drawable "skin_<name>_<i + 1>".
        for (int i4 = 0; i4 < this.parts.count; i4++) {
            TextureLoader skin = ((TextureLoader[]) this.parts.items)[i4];
            skin.release();
            // getIdentifier returns 0 when no drawable has that name, and that 0 still goes to
            // loadTexture.
            skin.loadTexture(context, context.getResources().getIdentifier("skin_" + this.name + "_" + (i4 + 1), "drawable", context.getPackageName()));
        }
        // Set last, so an exception partway through leaves loaded false and the next load starts
        // over.
        this.loaded = true;
    }

    /**
     * Must run before load. It sets the asset name, creates i empty skin slots and clears loaded.
     * Example: prepare(2, "a") makes load read mesh_a.bin and skins skin_a_1 and skin_a_2.
     */
    public final void prepare(int i, String str) {
        this.name = str;
        this.bones.reset();
        BoneTree boneTree = this.parts;
        boneTree.count = i;
        boneTree.items = new TextureLoader[i];
        for (int i2 = 0; i2 < boneTree.count; i2++) {
            ((TextureLoader[]) boneTree.items)[i2] = new TextureLoader();
        }
        this.loaded = false;
    }

    /**
     * Releases every skin texture and clears each animation track's keys. It keeps name and the
     * parts slots, so load can run again without prepare.
     */
    public final void release() {
        this.positions = null;
        this.normals = null;
        this.uvs = null;
        // The buffers exist only after a load succeeded.
        if (this.vertexBuffer != null) {
            ((Buffer) this.vertexBuffer).clear();
            ((Buffer) this.normalBuffer).clear();
            ((Buffer) this.uvBuffer).clear();
        }
        BoneTree boneTree = this.parts;
        for (int i = 0; i < boneTree.count; i++) {
            ((TextureLoader[]) boneTree.items)[i].release();
        }
        BoneTree boneTree2 = this.bones;
        for (int i2 = 0; i2 < boneTree2.count; i2++) {
            ((AnimationTrack[]) boneTree2.items)[i2].keys.clear();
        }
        this.nodes.clear();
        this.loaded = false;
    }

    /**
     * Rebuilds every node's matrices from the first entry in bones, sampled with f4. Root nodes
     * (parent id 0) pass f, f2, f3 to channels 1-3 and 180 to channel 5. Other nodes pass zeros and the
     * state's rotation to channel 4. state.boneStates needs at least nodeCount entries.
     */
    public final void updateTransforms(float f, float f2, float f3, float f4, RenderState state) {
        int i;
        float f5;
        float f6;
        float f7;
        float f8;
        int i2;
        if (!this.loaded) {
            return;
        }
        // These are recorded even when nodeCount is 0.
        state.originX = f;
        state.originZ = f3;
        for (int i3 = 0; i3 < this.nodeCount; i3++) {
            BoneData boneData = (BoneData) this.nodes.get(i3);
            BoneState state2 = (BoneState) state.boneStates.get(i3);
            if (boneData.parentId == 0) {
                f8 = f;
                f7 = f2;
                f6 = f3;
                f5 = 0.0f;
                i = 180;
            } else {
                f8 = 0.0f;
                f7 = 0.0f;
                f6 = 0.0f;
                f5 = state2.rotation;
                i = 0;
            }
            // Each node starts from identity, so its local matrix holds only this call's sampled
            // transform.
            Matrix.setIdentityM(state2.localMatrix, 0);
            float sample = ((AnimationTrack[]) this.bones.items)[0].sample(f4, f8, boneData.id, 1);
            float sample2 = ((AnimationTrack[]) this.bones.items)[0].sample(f4, f7, boneData.id, 2);
            float sample3 = ((AnimationTrack[]) this.bones.items)[0].sample(f4, f6, boneData.id, 3);
            float[] fArr = state2.localMatrix;
            // The zero tests only skip work: translating or rotating by 0 leaves the matrix
            // unchanged.
            if (sample != 0.0f || sample2 != 0.0f || sample3 != 0.0f) {
                Matrix.translateM(fArr, 0, sample, sample2, sample3);
            }
            float sample4 = ((AnimationTrack[]) this.bones.items)[0].sample(f4, f5, boneData.id, 4);
            float sample5 = ((AnimationTrack[]) this.bones.items)[0].sample(f4, i, boneData.id, 5);
            float sample6 = ((AnimationTrack[]) this.bones.items)[0].sample(f4, 0.0f, boneData.id, 6);
            // Rotation pivots on the node pivot: translate to it, rotate, translate back. With
            // post-multiplication the X rotation reaches a vertex first, then Y, then Z.
            if (sample4 != 0.0f || sample5 != 0.0f || sample6 != 0.0f) {
                Matrix.translateM(fArr, 0, boneData.pivotX * 1.0f, boneData.pivotY * 1.0f, boneData.pivotZ * 1.0f);
                if (sample6 != 0.0f) {
                    Matrix.rotateM(state2.localMatrix, 0, sample6, 0.0f, 0.0f, 1.0f);
                }
                if (sample5 != 0.0f) {
                    Matrix.rotateM(state2.localMatrix, 0, sample5, 0.0f, 1.0f, 0.0f);
                }
                if (sample4 != 0.0f) {
                    Matrix.rotateM(state2.localMatrix, 0, sample4, 1.0f, 0.0f, 0.0f);
                }
                Matrix.translateM(fArr, 0, (-boneData.pivotX) * 1.0f, (-boneData.pivotY) * 1.0f, (-boneData.pivotZ) * 1.0f);
            }
            // worldMatrix starts as a copy of the local matrix, and the loop below prepends the
            // ancestors.
            for (i2 = 0; i2 < 16; i2++) {
                state2.worldMatrix[i2] = fArr[i2];
            }
        }
        // Walk up the parent chain and apply each parent's local transform.
        for (int i4 = 0; i4 < this.nodeCount; i4++) {
            BoneData boneData2 = (BoneData) this.nodes.get(i4);
            BoneState boneState = (BoneState) state.boneStates.get(i4);
            // Each step multiplies the parent's local matrix on
            // the left, so the result does not depend on node order. The chain must end at a parent
            // id no node has. A cycle, or a node whose parent id equals its own id, loops
            // forever.
            while (true) {
                // Example: C has parent B, B has parent A, and A is a root. C first becomes
                // B.local × C.local, then A.local × that.
                int findNodeIndex = findNodeIndex(boneData2.parentId);
                if (findNodeIndex == -1) {
                    break;
                }
                boneData2 = (BoneData) this.nodes.get(findNodeIndex);
                BoneState boneState2 = (BoneState) state.boneStates.get(findNodeIndex);
                // multiplyMM must not write into an array it reads, so the current world matrix is
                // copied to tempMatrix first.
                for (int i5 = 0; i5 < 16; i5++) {
                    this.tempMatrix[i5] = boneState.worldMatrix[i5];
                }
                Matrix.multiplyMM(boneState.worldMatrix, 0, boneState2.localMatrix, 0, this.tempMatrix, 0);
            }
        }
    }
}
