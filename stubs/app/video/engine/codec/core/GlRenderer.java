// Plain stand-in for the transcoding part of the GL renderer library: a pipeline source drawing
// the frames a producer (a decoder) puts into its SurfaceTexture, through an external (OES)
// texture, into its own framebuffer.
package app.video.engine.codec.core;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import app.video.engine.render.GlFilter;

public class GlRenderer extends GlFilter {
    public static final String OES_SHADER = "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform samplerExternalOES inputImageTexture;\n" +
            "void main(){\n" +
            "gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    public SurfaceTexture surfaceTexture;
    public int oesTexture;
    private final float[] matrix = new float[16];
    private EGLDisplay display;
    private EGLContext context;
    private EGLSurface pbuffer;

    /** Transcoding draws on a thread of its own: when it has no GL context, one is made current here. */
    public GlRenderer() {
        this(EGL14.eglGetCurrentContext().equals(EGL14.EGL_NO_CONTEXT));
    }

    protected GlRenderer(boolean ownContext) {
        setFragmentSource(OES_SHADER);
        if (ownContext) makeContext();
    }

    /** A recordable ES 2 context on a 1x1 pbuffer; the encoder's window surface joins it later. */
    private void makeContext() {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        EGL14.eglInitialize(display, new int[2], 0, new int[2], 1);
        EGLConfig[] configs = new EGLConfig[1];
        EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT | EGL14.EGL_PBUFFER_BIT,
                EGLExt.EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE}, 0, configs, 0, 1, new int[1], 0);
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        pbuffer = EGL14.eglCreatePbufferSurface(display, configs[0], new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
        EGL14.eglMakeCurrent(display, pbuffer, pbuffer, context);
    }

    public void setSize(int width, int height) {
        setOutputSize(width, height);
    }

    public SurfaceTexture getSurfaceTexture() {
        if (surfaceTexture == null) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            oesTexture = ids[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            surfaceTexture = new SurfaceTexture(oesTexture);
        }
        return surfaceTexture;
    }

    /** A new frame is in the texture: the pipeline this is the source of draws it. */
    public void onFrameAvailable(long time) {
        if (pipeline != null) pipeline.requestRender();
    }

    /** Latches the newest frame and draws it with the texture's transform; the input is not used. */
    @Override
    public int draw(int input) {
        SurfaceTexture texture = getSurfaceTexture();
        texture.updateTexImage();
        texture.getTransformMatrix(matrix);
        float[] coordinates = new float[8];
        float[] corner = new float[4];
        for (int i = 0; i < 4; i++) {
            Matrix.multiplyMV(corner, 0, matrix, 0, new float[]{i % 2, i / 2, 0, 1}, 0);
            coordinates[2 * i] = corner[0];
            coordinates[2 * i + 1] = corner[1];
        }
        coordinateBuffer = floatBuffer(coordinates);
        return super.draw(oesTexture);
    }

    /** As the base, but the texture is bound as an external one. */
    @Override
    public void bindInputTexture() {
        int texture = inputTexture;
        inputTexture = 0;
        super.bindInputTexture();
        inputTexture = texture;
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
    }

    @Override
    public void release() {
        super.release();
        if (surfaceTexture != null) {
            surfaceTexture.release();
            GLES20.glDeleteTextures(1, new int[]{oesTexture}, 0);
            surfaceTexture = null;
        }
        if (context != null) {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, pbuffer);
            EGL14.eglDestroyContext(display, context);
            context = null;
        }
    }
}
