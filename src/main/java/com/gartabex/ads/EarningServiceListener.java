package com.gartabex.ads;

/**
 * Told what the earning networks do: videos shown, watched and credited, game demos finished, and
 * the errors on the way.
 */
public interface EarningServiceListener {

    enum EarningErrorCode {
        FAILED,
        NO_VIDEO,
        PRELOAD_FAILED,
        GAME_DEMO_FAILED,
        NO_GAME_DEMO
    }

    void onAdListenerSet();

    void onShowVideo();

    void onVideoClosed();

    void onVideoCredited(int amount);

    void onShowVideoError(EarningErrorCode errorCode);

    void onPreloadVideoError(EarningErrorCode errorCode);

    void onGameDemoFinished();

    void onGameDemoError(EarningErrorCode errorCode);
}
