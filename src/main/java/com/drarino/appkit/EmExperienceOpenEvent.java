package com.drarino.appkit;

import com.drarino.appkit.enums.EmExperienceType;
import com.google.gson.annotations.SerializedName;

class EmExperienceOpenEvent extends EmEvent {

    @SerializedName("ex")
    protected String _experienceID;

    @SerializedName("et")
    protected EmExperienceType _experienceType;

    @SerializedName("as")
    protected Long _timestamp = System.currentTimeMillis();

    EmExperienceOpenEvent(EmExperience experience) {
        _experienceID = experience.getExperienceID();
        _experienceType = experience.getExperienceType();
    }

    @Override
    String getTopic() {
        return "exp-open";
    }

    @Override
    EmEventPriority getEventPriority() {
        return EmEventPriority.Eventual;
    }
}
