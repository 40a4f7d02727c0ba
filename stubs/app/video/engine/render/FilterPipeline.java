// Plain stand-in for the GL renderer the project used (not rebuilt): one source, an ordered list
// of filters and the end points (display, optional recorder). Each frame runs on the thread that
// asks for it; without a GL context the GLES20 calls do nothing, so a capture gives a blank
// bitmap of the output size.
package app.video.engine.render;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.render.recorder.VideoRecorder;
import app.video.player.VideoPlayer;

public class FilterPipeline implements GLSurfaceView.Renderer {

    public interface CaptureCallback {
        void onCaptured(Bitmap bitmap);
    }

    public final List<GlFilter> filters = new ArrayList<>();
    public final List<PassthroughFilter> outputs = new ArrayList<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Object source;
    public SurfaceTexture surfaceTexture;
    public int sourceTexture, width, height;
    public boolean started, sourceUploaded;

    /** A pipeline of source and filters with the display end point and, with video on, a VideoRecorder writing to recordPath. */
    public static FilterPipeline create(Object source, List<? extends GlFilter> filters, String recordPath, boolean video, boolean audio) {
        FilterPipeline pipeline = new FilterPipeline();
        pipeline.onSurfaceCreated(null, null);
        pipeline.setInput(source);
        for (GlFilter filter : filters) pipeline.addFilter(filter);
        pipeline.setOutputFilter(new PassthroughFilter());
        if (video) {
            VideoRecorder recorder = new VideoRecorder();
            recorder.setOutputPath(recordPath);
            recorder.enableAudio(audio);
            pipeline.setOutputFilter(recorder);
        }
        return pipeline;
    }

    /** The source: a Camera, a Bitmap, a VideoPlayer, or a GlFilter drawn first each frame. */
    public synchronized void setInput(Object source) {
        this.source = source;
        if (source instanceof GlFilter) ((GlFilter) source).pipeline = this;
        sourceUploaded = false;
    }

    public Object getSource() {
        return source;
    }

    /** Texture the camera or video player streams into; each new frame is drawn. */
    public synchronized SurfaceTexture getSurfaceTexture() {
        if (surfaceTexture == null) {
            surfaceTexture = new SurfaceTexture(sourceTexture);
            surfaceTexture.setOnFrameAvailableListener(texture -> requestRender());
        }
        return surfaceTexture;
    }

    public synchronized void addFilter(GlFilter filter) {
        filters.add(filter);
        requestRender();
    }

    public synchronized void removeFilter(GlFilter filter) {
        filters.remove(filter);
        requestRender();
    }

    public List<GlFilter> getFilters() {
        return filters;
    }

    /** Adds an end point. */
    public synchronized void setOutputFilter(PassthroughFilter output) {
        outputs.add(output);
    }

    public List<PassthroughFilter> getOutputs() {
        return outputs;
    }

    @Override
    public synchronized void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        sourceTexture = ids[0];
    }

    @Override
    public synchronized void onSurfaceChanged(GL10 gl, int width, int height) {
        int oldWidth = this.width, oldHeight = this.height;
        this.width = width;
        this.height = height;
        for (GlFilter filter : filters) resize(filter, oldWidth, oldHeight);
        for (GlFilter output : outputs) resize(output, oldWidth, oldHeight);
        requestRender();
    }

    // Stages that follow the output size get the new one; stages with a size of their own keep it.
    private void resize(GlFilter filter, int oldWidth, int oldHeight) {
        if (filter.getWidth() == 0 || (filter.getWidth() == oldWidth && filter.getHeight() == oldHeight)) {
            filter.setOutputSize(width, height);
        }
    }

    public synchronized void startRender() {
        started = true;
        requestRender();
    }

    public void requestRender() {
        onDrawFrame(null);
    }

    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        if (!started) return;
        int texture = sourceTexture;
        if (source instanceof GlFilter) {
            texture = ((GlFilter) source).draw(texture);
        } else if (surfaceTexture != null) {
            try {
                surfaceTexture.updateTexImage();
            } catch (RuntimeException e) {
                // no GL context on this thread: the frame keeps the last texture
            }
        } else if (source instanceof Bitmap && !sourceUploaded) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sourceTexture);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, (Bitmap) source, 0);
            sourceUploaded = true;
        }
        for (GlFilter filter : filters) {
            resize(filter, width, height);
            texture = filter.draw(texture);
        }
        for (PassthroughFilter output : outputs) {
            resize(output, width, height);
            output.draw(texture);
        }
    }

    /** Reads the last frame back into a Bitmap (null before the output has a size), on the UI thread. */
    public void capture(CaptureCallback callback, boolean flag) {
        Bitmap bitmap = null;
        synchronized (this) {
            if (width > 0 && height > 0) {
                onDrawFrame(null);
                ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, filters.isEmpty() ? 0 : filters.get(filters.size() - 1).framebuffer);
                GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(pixels);
            }
        }
        Bitmap captured = bitmap;
        mainHandler.post(() -> callback.onCaptured(captured));
    }

    public synchronized void release() {
        started = false;
        for (GlFilter filter : filters) filter.release();
        for (GlFilter output : outputs) output.release();
        if (source instanceof GlFilter) ((GlFilter) source).release();
        if (source instanceof VideoPlayer) ((VideoPlayer) source).release();
        if (surfaceTexture != null) surfaceTexture.release();
        GLES20.glDeleteTextures(1, new int[]{sourceTexture}, 0);
    }
}
