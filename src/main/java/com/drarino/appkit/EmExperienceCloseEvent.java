package com.drarino.appkit;

class EmExperienceCloseEvent extends EmExperienceOpenEvent {

    EmExperienceCloseEvent(EmExperience experience) {
        super(experience);
    }

    @Override
    String getTopic() {
        return "exp-close";
    }
}
