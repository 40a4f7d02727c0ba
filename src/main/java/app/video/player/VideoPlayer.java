/*
 * A playback contract whose calls match MediaPlayer's, so an adapter such as AndroidVideoPlayer
 * gets most of it by inheritance. Only its three listener setters need wrapping, because they take
 * the nested listener types, and those types pass a VideoPlayer back to the callback.
 */
package app.video.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;

public interface VideoPlayer {
    int getCurrentPosition();

    int getDuration();

    int getVideoWidth();

    int getVideoHeight();

    boolean isPlaying();

    void pause() throws IllegalStateException;

    void prepareAsync() throws IllegalStateException;

    void release();

    void reset();

    void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setLooping(boolean looping);

    void setSurface(Surface surface);

    void setVolume(float leftVolume, float rightVolume);

    void seekTo(int msec) throws IllegalStateException;

    void start() throws IllegalStateException;

    void stop() throws IllegalStateException;

    boolean isLooping();

    /**
     * These setters take this interface's listeners and carry a 2 suffix, which keeps them apart
     * from MediaPlayer's own setters for the same events.
     */
    void setOnCompletionListener2(OnCompletionListener listener);

    void setOnErrorListener2(OnErrorListener listener);

    void setOnPreparedListener2(OnPreparedListener listener);

    interface OnPreparedListener {
        void onPrepared(VideoPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(VideoPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(VideoPlayer mp, int what, int extra);
    }
}
