package com.drarino.appkit.enums;

import com.google.gson.annotations.SerializedName;

public enum EmDeviceType {
    @SerializedName("phone") Phone,
    @SerializedName("tablet") Tablet
}
