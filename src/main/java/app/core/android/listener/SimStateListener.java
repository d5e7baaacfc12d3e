package app.core.android.listener;

import com.gartabex.data.SimStatus;

/**
 * Told, on the main thread, how a SIM activation goes.
 */
public interface SimStateListener {

    void onActivationStarted();

    void onSimActivated(SimStatus status);

    /** @param errorCode the carrier's error code, or null when it gave none */
    void onActivationFailed(int responseCode, String errorCode);
}
