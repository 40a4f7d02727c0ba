// Stand-in for BetterVideoPlayer's BetterVideoCallback (library not served): the events VideoDisplayFragment handles.
package com.halilibo.bettervideoplayer;

public interface BetterVideoCallback {
    void onBuffering(int percent);

    void onProgress(int progress, BetterVideoPlayer player);

    void onStarted(BetterVideoPlayer player);

    void onToggleControls(BetterVideoPlayer player, boolean isShowing);

    void onPaused(BetterVideoPlayer player);

    void onCompletion(BetterVideoPlayer player);

    void onPreparing(BetterVideoPlayer player);

    void onPrepared(BetterVideoPlayer player);

    void onStopped(BetterVideoPlayer player);

    void onError(BetterVideoPlayer player, Exception e);
}
