/*
 * Serializable holder for a locale availability result. It keeps the requested country, the
 * responding country and an array of locale entries. Each entry has an id, an availability flag,
 * and country, division and subdivision codes, each paired with a display label. The
 * SerializedName annotation binds tptnLocales to the JSON key of the same name for Gson.
 */
package com.gartabex.data.impl;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AvailableLocalesImpl implements Serializable {

    public static final long serialVersionUID = -1L;

    public String requestCountry;
    public String responseCountry;

    @SerializedName("tptnLocales")
    public TptnLocales[] tptnLocales;

    public static class TptnLocales implements Serializable {

        public boolean available;
        public String country;
        public String countryLabel;
        public String division;
        public String divisionLabel;
        public String localeId;
        public String subdivision;
        public String subdivisionLabel;

        public boolean getAvailable() { return available; }

        public String getCountry() {
            return country;
        }

        public String getCountryLabel() {
            return countryLabel;
        }

        public String getDivision() {
            return division;
        }

        public String getDivisionLabel() {
            return divisionLabel;
        }

        public String getLocaleId() {
            return localeId;
        }

        public String getSubdivision() {
            return subdivision;
        }

        public String getSubdivisionLabel() {
            return subdivisionLabel;
        }
    }
}
