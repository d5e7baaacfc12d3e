package com.gartabex.android.interfaces;

/**
 * A landing page, told when its tab is selected.
 */
public interface DummyLandingInterface {

    void onDummyTabSelected();
}
