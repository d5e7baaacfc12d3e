package com.gartabex.user;

/**
 * Told by the user service about the signed-in user's data (main thread).
 */
public interface UserListener {

    void onFetchUserCompleted(String outcome);

    void onFetchUserFailed(String errorMessage);

    void onAvatarUploadSuccess(Object callbackTag);

    void onAvatarUploadFailed(int statusCode, Object callbackTag);

    void onMatchableDeleted();

    void onErrorDeletingMatchable();

    void onUserDeviceUpdateComplete();

    void onUserDeviceUpdateFailed();

    void onUserBalanceUpdated();

    void onDeviceDeregistered();
}
