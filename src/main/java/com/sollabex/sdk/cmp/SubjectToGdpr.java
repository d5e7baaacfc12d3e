package com.sollabex.sdk.cmp;

/**
 * Whether the user is subject to the GDPR, as the CMP stores it ("1", "0"; anything else unknown).
 */
public enum SubjectToGdpr {
    CMPGDPRUnknown("-1"), CMPGDPRDisabled("0"), CMPGDPREnabled("1");

    private final String value;

    SubjectToGdpr(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static SubjectToGdpr getValueForString(String value) {
        for (SubjectToGdpr subject : values()) {
            if (subject.value.equals(value)) {
                return subject;
            }
        }
        return CMPGDPRUnknown;
    }
}
