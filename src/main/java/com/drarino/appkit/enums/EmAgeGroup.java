/*
 * Maps an integer age to a Gson-serialized age bracket after a per-country minimum-age check,
 * returning null when the age is too low. The one-argument form applies the USA rule.
 */
package com.drarino.appkit.enums;

import com.google.gson.annotations.SerializedName;

public enum EmAgeGroup {
    @SerializedName("unknown") Unknown,
    @SerializedName("0-12") Age_0_12,
    @SerializedName("13-15") Age_13_15,
    @SerializedName("16-17") Age_16_17,
    @SerializedName("18-20") Age_18_20,
    @SerializedName("21-24") Age_21_24,
    @SerializedName("25-34") Age_25_34,
    @SerializedName("35-44") Age_35_44,
    @SerializedName("45-54") Age_45_54,
    @SerializedName("55-64") Age_55_64,
    @SerializedName("65+") Age_65_plus;

    public static EmAgeGroup getAgeGroup(int age){
        return getAgeGroup(age, EmCountryCode.USA);
    }
    public static EmAgeGroup getAgeGroup(int age, EmCountryCode countryCode){
        // Every policy rejects ages up to 13, so this method never returns Unknown or Age_0_12.
        if (!validateAgePolicy(age, countryCode)) {return null;}
        // The first threshold the age falls below picks the bracket: 30 fails each test up to the
        // age < 35 test, giving Age_25_34; 70 passes every test and gets Age_65_plus.
        return age < 16 ? Age_13_15 : age < 18 ? Age_16_17 : age < 21 ? Age_18_20 : age < 25 ? Age_21_24 :  age < 35 ? Age_25_34 : age < 45 ? Age_35_44 : age < 55 ? Age_45_54 : age < 65 ? Age_55_64 : Age_65_plus ;
    }

    private static boolean validateAgePolicy(int age, EmCountryCode countryCode) {
        // USA and Canada fall through to one shared check, and Germany and France likewise. So 14
        // passes for Canada, 17 is the lowest age that passes for France, and 19 is the lowest
        // elsewhere.
        switch(countryCode){
            case USA:
            case Canada: if (age<=13)  {return false;} break;
            case Germany:
            case France:if (age<=16)  {return false;} break;
            //REST OF THE WORLD
            default:if (age<=18)  {return false;}
        }
        return true;
    }
}
