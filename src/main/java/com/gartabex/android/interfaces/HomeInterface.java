package com.gartabex.android.interfaces;

/**
 * A tab of the home screen, told when it is selected and left.
 */
public interface HomeInterface {

    void onTabSelected();

    void onTabDeselected();
}
