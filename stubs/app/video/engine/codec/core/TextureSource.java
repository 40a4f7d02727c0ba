// Plain stand-in for the transcoding part of the GL renderer library: where a decoder puts frames.
package app.video.engine.codec.core;

import android.graphics.SurfaceTexture;

public interface TextureSource {
    SurfaceTexture getSurfaceTexture();

    void onFrameAvailable(long time);
}
