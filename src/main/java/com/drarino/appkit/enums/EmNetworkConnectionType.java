package com.drarino.appkit.enums;

import com.google.gson.annotations.SerializedName;

public enum EmNetworkConnectionType {
    @SerializedName("wifi") Wifi,
    @SerializedName("cell") Cellular
}
