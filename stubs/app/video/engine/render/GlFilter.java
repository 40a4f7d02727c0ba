// Plain stand-in for the GL renderer the project used (not rebuilt): one filter stage drawing its
// input texture into its own framebuffer with a GLES20 program. Without a GL context (Robolectric,
// or no EGL surface) the GLES20 calls do nothing, but every hook still runs in order.
package app.video.engine.render;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlFilter {
    public static final String VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main(){\n" +
            "gl_Position = position;\n" +
            "textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";
    public static final String PASSTHROUGH_SHADER = "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main(){\n" +
            "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    public String fragmentSource = PASSTHROUGH_SHADER;
    public int programHandle, positionLocation, coordinateLocation, textureLocation;
    public int framebuffer, outputTexture, inputTexture, width, height;
    public boolean initialized;
    /** The pipeline that draws this stage as its source (set by FilterPipeline.setInput). */
    public FilterPipeline pipeline;
    public FloatBuffer vertexBuffer = floatBuffer(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
    public FloatBuffer coordinateBuffer = floatBuffer(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});

    public static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** The program is compiled on the next frame. */
    public void setFragmentSource(String source) {
        fragmentSource = source;
        initialized = false;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setOutputSize(int width, int height) {
        if (this.width == width && this.height == height) return;
        this.width = width;
        this.height = height;
        deleteFramebuffer();
    }

    public void setVertexBuffer(FloatBuffer buffer) {
        vertexBuffer = buffer;
    }

    public void initLocations() {
        positionLocation = GLES20.glGetAttribLocation(programHandle, "position");
        coordinateLocation = GLES20.glGetAttribLocation(programHandle, "inputTextureCoordinate");
        textureLocation = GLES20.glGetUniformLocation(programHandle, "inputImageTexture");
    }

    public void useProgram() {
        GLES20.glUseProgram(programHandle);
    }

    /** Vertices plus the input texture on unit 0. */
    public void bindInputTexture() {
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(coordinateLocation);
        GLES20.glVertexAttribPointer(coordinateLocation, 2, GLES20.GL_FLOAT, false, 0, coordinateBuffer);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
        GLES20.glUniform1i(textureLocation, 0);
    }

    public void applyUniforms() {
        useProgram();
        bindInputTexture();
    }

    /** One frame: draws the input into this stage's framebuffer and returns its texture. */
    public int draw(int input) {
        if (framebuffer == 0 && width > 0 && height > 0) {
            int[] ids = new int[1];
            GLES20.glGenFramebuffers(1, ids, 0);
            framebuffer = ids[0];
            GLES20.glGenTextures(1, ids, 0);
            outputTexture = ids[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTexture);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, outputTexture, 0);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        render(input);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return outputTexture;
    }

    public void render(int input) {
        inputTexture = input;
        if (!initialized) {
            programHandle = createProgram(VERTEX_SHADER, fragmentSource);
            initialized = true;
            initLocations();
        }
        GLES20.glViewport(0, 0, width, height);
        onDraw();
    }

    public void onDraw() {
        applyUniforms();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(program);
        return program;
    }

    public static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public void deleteFramebuffer() {
        if (framebuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebuffer}, 0);
            GLES20.glDeleteTextures(1, new int[]{outputTexture}, 0);
            framebuffer = 0;
            outputTexture = 0;
        }
    }

    public void release() {
        deleteFramebuffer();
        if (initialized) GLES20.glDeleteProgram(programHandle);
        initialized = false;
    }
}
