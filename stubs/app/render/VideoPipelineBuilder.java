// Plain stand-in for the GL renderer the project used (not rebuilt): builder whose source is a
// video played by a VideoPlayer into the pipeline's texture; playback starts once prepared.
package app.render;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;

import app.render.core.display.FitHelper;
import app.video.engine.render.FilterPipeline;
import app.video.player.AndroidVideoPlayer;
import app.video.player.VideoPlayer;
import cn.garlavik.fennetec.core.environment.SurfaceFitView;

public class VideoPipelineBuilder extends PipelineBuilder {
    public final String uri;
    public boolean looping;
    public VideoPlayer.OnPreparedListener preparedListener;
    public VideoPlayer.OnCompletionListener completionListener;
    public VideoPlayer.OnErrorListener errorListener;

    public VideoPipelineBuilder(String uriOrPath) {
        super(new AndroidVideoPlayer(), 0, 0);
        uri = uriOrPath;
    }

    /** Loops the video. */
    public VideoPipelineBuilder setLooping(boolean loop) {
        looping = loop;
        return this;
    }

    public VideoPipelineBuilder createGroupBuilder(GlSourceConfig filter) {
        addFilter(filter);
        return this;
    }

    public VideoPipelineBuilder addSource(String path, boolean video, boolean audio) {
        enableRecord(path, video, audio);
        return this;
    }

    public VideoPipelineBuilder setOnPreparedListener(VideoPlayer.OnPreparedListener listener) {
        preparedListener = listener;
        return this;
    }

    public VideoPipelineBuilder setOnCompletionListener(VideoPlayer.OnCompletionListener listener) {
        completionListener = listener;
        return this;
    }

    public VideoPipelineBuilder setOnErrorListener(VideoPlayer.OnErrorListener listener) {
        errorListener = listener;
        return this;
    }

    public FilterPipeline setSurface(SurfaceFitView view) {
        return into(view);
    }

    @Override
    protected void connect(FilterPipeline pipeline, FitHelper fit) {
        VideoPlayer player = (VideoPlayer) source;
        player.setOnPreparedListener2(mp -> {
            if (mp.getVideoHeight() > 0) {
                if (pipeline.width == 0) pipeline.onSurfaceChanged(null, mp.getVideoWidth(), mp.getVideoHeight());
                fit.setAspectRatio((float) mp.getVideoWidth() / mp.getVideoHeight());
            }
            mp.start();
            if (preparedListener != null) preparedListener.onPrepared(mp);
        });
        if (completionListener != null) player.setOnCompletionListener2(completionListener);
        if (errorListener != null) player.setOnErrorListener2(errorListener);
        try {
            player.setDataSource(fit.view.getContext(), Uri.parse(uri));
            player.setLooping(looping);
            player.setSurface(new Surface(pipeline.getSurfaceTexture()));
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            if (errorListener != null) pipeline.mainHandler.post(() -> errorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        }
    }
}
