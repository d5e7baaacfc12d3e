package com.gartabex.android.interfaces;

/**
 * The choices of the earn-credits dialog, handled by the fragment that shows it.
 */
public interface EarningCreditsDialogInterface {
    void onEarnCredits();

    void onInviteUser();

    void onCompleteOffers();

    void onWatchVideo();

    void onBuyCredits();

    void onDialogCancelled();

    void onMakeCall();
}
