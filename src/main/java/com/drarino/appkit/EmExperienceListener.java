package com.drarino.appkit;

/**
 * Told on the main thread each time an experience builds a model from typed text.
 */
public interface EmExperienceListener {
    void onModelChanged(EmExperience experience, EmModel model);
}
