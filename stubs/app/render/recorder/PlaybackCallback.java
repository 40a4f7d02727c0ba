// Plain stand-in for the GL renderer the project used (not rebuilt): the recorder's listener.
package app.render.recorder;

public interface PlaybackCallback {
    void onStart();

    void onStop();

    void onCompletion();
}
