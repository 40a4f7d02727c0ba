/*
 * Adapts MediaPlayer to VideoPlayer: each listener setter wraps the given listener, so callbacks
 * receive this adapter and not a bare MediaPlayer.
 */
package app.video.player;

import android.media.MediaPlayer;

public class AndroidVideoPlayer extends MediaPlayer implements VideoPlayer {

    @Override
    public void setOnPreparedListener2(VideoPlayer.OnPreparedListener listener) {
        setOnPreparedListener(mp -> listener.onPrepared(AndroidVideoPlayer.this));
    }

    @Override
    public void setOnCompletionListener2(VideoPlayer.OnCompletionListener listener) {
        setOnCompletionListener(mp -> listener.onCompletion(AndroidVideoPlayer.this));
    }

    @Override
    public void setOnErrorListener2(VideoPlayer.OnErrorListener listener) {
        // The listener's boolean goes back to MediaPlayer as its own error-handled result.
        setOnErrorListener((mp, what, extra) -> listener.onError(AndroidVideoPlayer.this, what, extra));
    }
}
