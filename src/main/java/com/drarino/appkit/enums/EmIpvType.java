package com.drarino.appkit.enums;

import com.google.gson.annotations.SerializedName;

public enum EmIpvType {
    @SerializedName("4") IPv4,
    @SerializedName("6") IPv6
}
