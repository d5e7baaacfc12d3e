package com.cytatix.sdk;

/**
 * The place-search services a location campaign can use.
 */
enum LocationType {
    ping_up, factual, starbucks;

    /** The type of the given name, in any case ("Factual" is factual). */
    static LocationType fromString(String name) {
        for (LocationType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown location type: " + name);
    }
}
