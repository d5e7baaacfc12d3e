package com.drarino.appkit.enums;

import com.google.gson.annotations.SerializedName;

public enum EmCountryCode {
    @SerializedName("US") USA,
    @SerializedName("CA") Canada,
    @SerializedName("DE") Germany,
    @SerializedName("FR") France
}
