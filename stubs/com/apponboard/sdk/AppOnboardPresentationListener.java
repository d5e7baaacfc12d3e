/* Stand-in for the AppOnboard game-demo SDK (not served): zones are ready once init ran (unless fill is off); a demo finishes only when a test calls finishPresentation. */
package com.apponboard.sdk;

public interface AppOnboardPresentationListener {
    void onAppOnboardPresentationFinished(AppOnboardPresentationResult result);
}
