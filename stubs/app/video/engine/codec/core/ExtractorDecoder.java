// Plain stand-in for the transcoding part of the GL renderer library: decodes the video track read
// from the shared extractor into the texture source's surface, lets the source draw each frame into
// the encoder's input surface and hands the encoded samples to the muxer.
package app.video.engine.codec.core;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

public class ExtractorDecoder {
    private static final long FRAME_WAIT_MS = 100;
    private final MediaExtractor extractor;
    private final int track;
    private final MediaFormat format;
    private final MuxerWrapper muxer;
    private final TextureSource source;
    private final MediaCodec.BufferInfo decoded = new MediaCodec.BufferInfo();
    private final Object frameLock = new Object();
    private MediaCodec decoder;
    private MediaCodec encoder;
    private Surface inputSurface;
    private Surface outputSurface;
    private HandlerThread frameThread;
    private EGLDisplay display;
    private EGLSurface eglSurface;
    private final int[] outTrack = {-1};
    private boolean frameReady;
    private boolean inputDone;
    private boolean decodeDone;
    private boolean finished;

    public ExtractorDecoder(MediaExtractor extractor, int track, MediaFormat format, MuxerWrapper muxer, TextureSource source) {
        this.extractor = extractor;
        this.track = track;
        this.format = format;
        this.muxer = muxer;
        this.source = source;
    }

    public void start() throws IOException {
        extractor.selectTrack(track);
        encoder = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        inputSurface = encoder.createInputSurface();
        if (inputSurface != null) makeInputSurfaceCurrent();
        frameThread = new HandlerThread("frames");
        frameThread.start();
        SurfaceTexture texture = source.getSurfaceTexture();
        texture.setOnFrameAvailableListener(t -> {
            synchronized (frameLock) {
                frameReady = true;
                frameLock.notifyAll();
            }
        }, new Handler(frameThread.getLooper()));
        outputSurface = new Surface(texture);
        MediaFormat in = extractor.getTrackFormat(track);
        decoder = MediaCodec.createDecoderByType(in.getString(MediaFormat.KEY_MIME));
        decoder.configure(in, outputSurface, null, 0);
        decoder.start();
        encoder.start();
    }

    /** Draws into the encoder's surface with the GL context current on this thread (the renderer's). */
    private void makeInputSurfaceCurrent() {
        display = EGL14.eglGetCurrentDisplay();
        int[] id = new int[1];
        EGL14.eglQueryContext(display, EGL14.eglGetCurrentContext(), EGL14.EGL_CONFIG_ID, id, 0);
        EGLConfig[] configs = new EGLConfig[1];
        EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_CONFIG_ID, id[0], EGL14.EGL_NONE}, 0, configs, 0, 1, new int[1], 0);
        eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], inputSurface, new int[]{EGL14.EGL_NONE}, 0);
        EGL14.eglMakeCurrent(display, eglSurface, eglSurface, EGL14.eglGetCurrentContext());
    }

    /**
     * Queues the next sample of the track into the codec when it is the extractor's current one.
     * Returns 0 when nothing was queued, 1 for a sample, 2 for the end of the stream.
     */
    static int feed(MediaExtractor extractor, int track, MediaCodec codec) {
        int current = extractor.getSampleTrackIndex();
        if (current >= 0 && current != track) return 0;
        int i = codec.dequeueInputBuffer(0);
        if (i < 0) return 0;
        int size = current < 0 ? -1 : extractor.readSampleData(codec.getInputBuffer(i), 0);
        if (size < 0) {
            codec.queueInputBuffer(i, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            extractor.unselectTrack(track);
            return 2;
        }
        codec.queueInputBuffer(i, 0, size, extractor.getSampleTime(), 0);
        extractor.advance();
        return 1;
    }

    /** Returns true when any sample moved on. */
    public boolean process() {
        if (finished) return false;
        boolean work = false;
        if (!inputDone) {
            int fed = feed(extractor, track, decoder);
            inputDone = fed == 2;
            work = fed > 0;
        }
        return decode() | drain() | work;
    }

    private boolean decode() {
        if (decodeDone) return false;
        int o = decoder.dequeueOutputBuffer(decoded, 0);
        if (o < 0) return o != MediaCodec.INFO_TRY_AGAIN_LATER;
        boolean render = decoded.size > 0;
        decoder.releaseOutputBuffer(o, render);
        if (render) {
            awaitFrame();
            source.onFrameAvailable(decoded.presentationTimeUs);
            encodeFrame(decoded.presentationTimeUs);
        }
        if ((decoded.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            decodeDone = true;
            if (inputSurface != null) encoder.signalEndOfInputStream();
            else encoder.queueInputBuffer(encoder.dequeueInputBuffer(-1), 0, 0, decoded.presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
        return true;
    }

    /** Waits a while for the released frame to reach the surface texture; draws what it has after. */
    private void awaitFrame() {
        synchronized (frameLock) {
            long end = System.currentTimeMillis() + FRAME_WAIT_MS;
            while (!frameReady && System.currentTimeMillis() < end) {
                try {
                    frameLock.wait(Math.max(1, end - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    break;
                }
            }
            frameReady = false;
        }
    }

    /** Posts the drawn frame to the encoder; one that gave no input surface gets it read back as a buffer. */
    private void encodeFrame(long timeUs) {
        if (inputSurface != null) {
            EGLExt.eglPresentationTimeANDROID(display, eglSurface, timeUs * 1000);
            EGL14.eglSwapBuffers(display, eglSurface);
            return;
        }
        int i = encoder.dequeueInputBuffer(-1);
        ByteBuffer frame = encoder.getInputBuffer(i);
        GLES20.glReadPixels(0, 0, format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, frame);
        encoder.queueInputBuffer(i, 0, frame.capacity(), timeUs, 0);
    }

    private boolean drain() {
        int moved = muxer.writeOutput(encoder, outTrack, 0, 0);
        finished = moved == 2;
        return moved > 0;
    }

    public boolean isFinished() {
        return finished;
    }

    public void release() {
        if (decoder != null) decoder.release();
        if (encoder != null) encoder.release();
        if (outputSurface != null) outputSurface.release();
        if (eglSurface != null) EGL14.eglDestroySurface(display, eglSurface);
        if (inputSurface != null) inputSurface.release();
        if (frameThread != null) frameThread.quitSafely();
    }
}
