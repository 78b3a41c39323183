package com.milelia.rec.screen.media.render;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws an external (SurfaceTexture) texture over the whole current surface, turned by the
 * ScreenOrientation last set. Call it on the thread whose EGL context is current.
 */
public class TextureDrawer {
    /**
     * The position passes through unchanged, so the quad fills the viewport. Each texture
     * coordinate is multiplied by the 4x4 matrix given to draw().
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";
    /**
     * The #extension line must come before any other statement. Without it samplerExternalOES does
     * not compile and the constructor throws.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    // Full-screen quad as a triangle strip: bottom-left, bottom-right, top-left, top-right.
    private static final float[] POSITIONS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Each pair belongs to the vertex at the same index in POSITIONS. It is transformed by
     * uTexMatrix before sampling.
     */
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    // The same quad with its texture coordinates turned a quarter turn either way.
    private static final float[] TEX_COORDS_CW = {1f, 0f, 1f, 1f, 0f, 0f, 0f, 1f};
    private static final float[] TEX_COORDS_CCW = {0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f};

    private final FloatBuffer positions = floatBuffer(POSITIONS);
    /**
     * Not final because setRotation swaps it. draw() reads whichever buffer was set last.
     */
    private FloatBuffer texCoords = floatBuffer(TEX_COORDS);
    private final int program;
    private final int positionLoc;
    private final int texCoordLoc;
    private final int texMatrixLoc;

    /**
     * Needs a current EGL context. Throws RuntimeException if either shader fails to compile or
     * the program fails to link.
     */
    public TextureDrawer() {
        program = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordLoc = GLES20.glGetAttribLocation(program, "aTextureCoord");
        texMatrixLoc = GLES20.glGetUniformLocation(program, "uTexMatrix");
    }

    /**
     * Creates an external texture for a SurfaceTexture and returns its name.
     */
    public static int createTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        // External textures have no mipmaps and accept only clamp-to-edge wrapping. Linear
        // filtering with CLAMP_TO_EDGE is within what the OES extension allows.
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // The texture is left bound to GL_TEXTURE_EXTERNAL_OES on the current unit.
        return textures[0];
    }

    /**
     * Allocates a new direct buffer on every call and takes effect at the next draw(). Any value
     * other than VERTICAL or LANDSCAPE, null included, restores the unturned quad.
     */
    public void setRotation(ScreenOrientation rotation) {
        if (rotation == ScreenOrientation.VERTICAL) {
            texCoords = floatBuffer(TEX_COORDS_CW);
        } else if (rotation == ScreenOrientation.LANDSCAPE) {
            texCoords = floatBuffer(TEX_COORDS_CCW);
        } else {
            texCoords = floatBuffer(TEX_COORDS);
        }
    }

    /**
     * texMatrix needs at least 16 floats, a column-major 4x4 matrix such as SurfaceTexture
     * supplies. Each call clears the surface to opaque black before drawing.
     */
    public void draw(int textureId, float[] texMatrix) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // GLES 2.0 requires transpose to be false, so the matrix must already be column-major.
        GLES20.glUniformMatrix4fv(texMatrixLoc, 1, false, texMatrix, 0);
        GLES20.glEnableVertexAttribArray(positionLoc);
        // Stride 8 is two floats of 4 bytes per vertex. The buffers start at position 0 because
        // floatBuffer rewinds them.
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 8, positions);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 8, texCoords);
        // Four vertices in a triangle strip make two triangles that cover the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Unbinding the attributes, texture and program leaves later drawing on this context at
        // default state.
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glUseProgram(0);
    }

    /**
     * Deletes only the program. The texture made by createTexture is not deleted here.
     */
    public void release() {
        GLES20.glDeleteProgram(program);
    }

    /**
     * GL reads the data outside the Java heap, so the buffer is direct and in native byte order.
     * It takes 4 bytes per float, e.g. 8 floats take 32 bytes.
     */
    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewinds to 0 so GL reads from the first value.
        buffer.put(values).position(0);
        return buffer;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // The shader is deleted before throwing, and the exception carries GL's info log.
        if (compiled[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("could not compile shader " + type + ": " + log);
        }
        return shader;
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // The program is deleted before throwing, and the exception carries the link log.
        if (linked[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("could not link program: " + log);
        }
        return program;
    }
}
