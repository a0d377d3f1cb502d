/*
 * Static hub of the rendering code. setUp compiles the flat, transition and font programs and
 * creates their renderers. setProjection then gives each renderer the same pixel projection, and
 * the static roadMesh, attributes and shader fields are shared with the 3D drawing. setUp must run
 * on a thread with a current GL context and before setProjection, which dereferences the
 * renderers. The class also carries small helpers for null checks, log tags and message
 * formatting.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

public class Graphics {
    // Library helpers (lib): null check, encoder fallback, clock provider, log tag, message format.
    public static final ConverterOptions converterOptions = new ConverterOptions();
    public static final Clock clock = new Clock();

    public static <T> T checkNotNull(T value) {
        // Returns value unchanged, so the call can wrap an expression.
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static String logTag(String name) {
        return name;
    }

    /**
     * Fills each %s of template with the next argument: ("%s (%s)", "index", 3) gives "index (3)".
     */
    public static String formatMessage(String template, Object... args) {
        // Uses String.format, so %d and the other specifiers also work, and a specifier that does
        // not match its argument throws an IllegalFormatException.
        return String.format(template, args);
    }

    /** The road strip that Scenery.update moves and the race draw pass draws. */
    public static RoadMesh roadMesh = new RoadMesh();
    /** The shadow-map draw of Mesh.draw with part > 0. */
    public static DepthAttributes attributes = new DepthAttributes();
    /** The 3D program (MODEL or ROAD) that Mesh.draw sets up; the race draw pass chooses it. */
    public static ModelShader shader;
    public static QuadRenderer quadRenderer;
    public static TransitionRenderer transitionRenderer;
    public static FontShader fontShader;

    /**
     * Flat-colour program: it takes positions only and multiplies the colour's alpha by opacity in
     * the fragment stage.
     */
    private static final String QUAD_VERTEX = "uniform mat4 modelviewprojection_matrix;\n"
            + "attribute vec4 vertex_position;\n"
            + "void main() { gl_Position = modelviewprojection_matrix * vertex_position; }\n";
    private static final String QUAD_FRAGMENT = "precision mediump float;\n"
            + "uniform vec4 color;\nuniform float opacity;\n"
            + "void main() { gl_FragColor = vec4(color.rgb, color.a * opacity); }\n";
    private static final String TEXTURED_VERTEX = "uniform mat4 modelviewprojection_matrix;\n"
            + "attribute vec4 vertex_position;\nattribute vec2 texture_coordinate;\n"
            + "varying vec2 uv;\n"
            + "void main() { uv = texture_coordinate; gl_Position = modelviewprojection_matrix * vertex_position; }\n";
    /**
     * ratio_u and ratio_v scale, and trans_u and trans_v shift, the sampled uv, so only a
     * sub-rectangle of the texture is shown; opacity scales only alpha.
     */
    private static final String TRANSITION_FRAGMENT = "precision mediump float;\n"
            + "uniform sampler2D sampler_texture_1;\nuniform float opacity;\n"
            + "uniform float trans_u;\nuniform float trans_v;\nuniform float ratio_u;\nuniform float ratio_v;\n"
            + "varying vec2 uv;\n"
            + "void main() {\n"
            + "  vec4 c = texture2D(sampler_texture_1, vec2(uv.x * ratio_u + trans_u, uv.y * ratio_v + trans_v));\n"
            + "  gl_FragColor = vec4(c.rgb, c.a * opacity);\n}\n";
    /**
     * The first texture supplies only coverage (its alpha), while colour comes from the second
     * texture tinted by r, g and b. Dividing uv by uv_normalisation and adding trans_u and trans_v
     * picks the glyph's cell in the atlas.
     */
    private static final String FONT_FRAGMENT = "precision mediump float;\n"
            + "uniform sampler2D sampler_texture_1;\nuniform sampler2D sampler_texture_2;\n"
            + "uniform float opacity;\nuniform float trans_u;\nuniform float trans_v;\n"
            + "uniform float uv_normalisation;\nuniform float r;\nuniform float g;\nuniform float b;\n"
            + "varying vec2 uv;\n"
            + "void main() {\n"
            + "  float glyph = texture2D(sampler_texture_1, uv / uv_normalisation + vec2(trans_u, trans_v)).a;\n"
            + "  vec3 back = texture2D(sampler_texture_2, uv).rgb;\n"
            + "  gl_FragColor = vec4(vec3(r, g, b) * back, glyph * opacity);\n}\n";

    /** Creates the 2D renderers and compiles their programs; call from onSurfaceCreated. */
    public static void setUp(Context context) {
        quadRenderer = new QuadRenderer();
        quadRenderer.programHandle = buildProgram(QUAD_VERTEX, QUAD_FRAGMENT);
        transitionRenderer = new TransitionRenderer();
        transitionRenderer.programHandle = buildProgram(TEXTURED_VERTEX, TRANSITION_FRAGMENT);
        fontShader = new FontShader();
        fontShader.program = buildProgram(TEXTURED_VERTEX, FONT_FRAGMENT);
        // Both fields hold the same program id, so code that reads either the font name or the
        // base-class name finds it.
        fontShader.programHandle = fontShader.program;
    }

    /** Sets every 2D projection to pixels with (0,0) at the top-left and y pointing down. */
    public static void setProjection(int width, int height) {
        // orthoM with bottom = height and top = 0 flips y so that it grows downward, and near -1
        // and far 1 keep quads at z = 0 visible.
        Matrix.orthoM(quadRenderer.projectionMatrix, 0, 0, width, height, 0, -1, 1);
        Matrix.orthoM(transitionRenderer.projectionMatrix, 0, 0, width, height, 0, -1, 1);
        Matrix.orthoM(fontShader.projectionMatrix, 0, 0, width, height, 0, -1, 1);
    }

    /** Compiles and links a vertex and fragment shader; logs what the driver reports on failure. */
    public static int buildProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        int[] types = {GLES20.GL_VERTEX_SHADER, GLES20.GL_FRAGMENT_SHADER};
        String[] sources = {vertexSource, fragmentSource};
        // Index 0 is the vertex shader and index 1 the fragment shader.
        for (int i = 0; i < 2; i++) {
            int shader = GLES20.glCreateShader(types[i]);
            GLES20.glShaderSource(shader, sources[i]);
            GLES20.glCompileShader(shader);
            int[] status = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
            // A failed compile is only logged. The shader is still attached, and the program id is
            // returned either way.
            if (status[0] == 0) {
                Log.e("Graphics", "shader: " + GLES20.glGetShaderInfoLog(shader));
            }
            GLES20.glAttachShader(program, shader);
        }
        GLES20.glLinkProgram(program);
        return program;
    }

}
