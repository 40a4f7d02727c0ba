// Stand-in for com.halilibo.bettervideoplayer.BetterVideoPlayer (library not served): a FrameLayout showing a
// SurfaceView and playing its source through android.media.MediaPlayer, reporting to a BetterVideoCallback.
package com.halilibo.bettervideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * Only plays the source on a bare SurfaceView: unlike the library's player, this stub draws no
 * playback controls and never calls onPreparing, onBuffering, onProgress, onToggleControls or
 * onStopped.
 */
public class BetterVideoPlayer extends FrameLayout implements SurfaceHolder.Callback {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private SurfaceHolder holder;
    private BetterVideoCallback callback;
    private boolean autoPlay;

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setCallback(BetterVideoCallback callback) {
        this.callback = callback;
    }

    /** Opens the file at path; events are delivered later on the main thread. */
    public void setSource(String path) {
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            if (callback != null) callback.onPrepared(this);
            if (autoPlay) start();
        });
        player.setOnCompletionListener(mp -> {
            if (callback != null) callback.onCompletion(this);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            reportError(new Exception("MediaPlayer error " + what + ", " + extra));
            return true;
        });
        try {
            if (holder != null) player.setDisplay(holder);
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            handler.post(() -> reportError(e));
        }
    }

    private void reportError(Exception e) {
        if (callback != null) callback.onError(this, e);
    }

    public void start() {
        if (player == null) return;
        player.start();
        if (callback != null) callback.onStarted(this);
    }

    /**
     * Unlike the library, pausing here reports no onPaused to the callback.
     */
    public void pause() {
        if (player != null) player.pause();
    }

    public void seekTo(int position) {
        if (player != null) player.seekTo(position);
    }

    public int getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void release() {
        if (player != null) player.release();
        player = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        if (player != null) player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
        if (player != null) player.setDisplay(null);
    }
}
