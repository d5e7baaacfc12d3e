package com.drarino.appkit.enums;

import com.google.gson.annotations.SerializedName;

/**
 * The kind of surface an experience shows its matches in.
 */
public enum EmExperienceType {
    @SerializedName("ft") FilterTray
}
