/*
 * The decoder's output target for GlTranscoder. It hands out the renderer's SurfaceTexture, and
 * for each decoded frame it gives the timestamp to the optional frame listener before it asks the
 * transcode config to render.
 */
package app.video.transcode;

import android.graphics.SurfaceTexture;

import app.video.engine.codec.core.TextureSource;

public class GlTranscodeSurface implements TextureSource {
    public final GlTranscoder transcoder;

    public GlTranscodeSurface(GlTranscoder transcoder) {
        this.transcoder = transcoder;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return transcoder.renderer.getSurfaceTexture();
    }

    @Override
    public void onFrameAvailable(long time) {
        GlTranscoder.GlTranscoderFrameListener listener = transcoder.frameListener;
        if (listener != null) listener.onFrame(time);
        transcoder.config.requestRender();
    }
}
