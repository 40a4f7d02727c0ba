/*
 * Exposes the renderer's SurfaceTexture to the decoder. For each decoded frame it passes the
 * timestamp first to the optional frame listener, then to the renderer itself.
 */
package app.video.transcode;

import android.graphics.SurfaceTexture;

import app.video.engine.codec.core.TextureSource;

/**
 * 视频解码的输出surface
 */
public class TranscodeSurface implements TextureSource {
    public final Transcoder transcoder;

    public TranscodeSurface(Transcoder transcoder) {
        this.transcoder = transcoder;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return transcoder.renderer.getSurfaceTexture();
    }

    @Override
    public void onFrameAvailable(long time) {
        Transcoder.TranscoderFrameListener listener = transcoder.frameListener;
        if (listener != null) listener.onFrame(time);
        transcoder.renderer.onFrameAvailable(time);
    }
}
