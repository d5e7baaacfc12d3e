package com.drarino.appkit.enums;

import com.google.gson.annotations.SerializedName;

public enum EmGender {
    @SerializedName("m") Male,
    @SerializedName("f") Female
}
