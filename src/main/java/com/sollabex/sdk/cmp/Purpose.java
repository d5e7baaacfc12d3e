/*
 * Numbered consent purposes 1 to 5 plus UNDEFINED (-1); valueOf(int) maps a number back, so getId
 * round-trips for the five real purposes, and any other number, e.g. 0 or 6, gives UNDEFINED.
 */
package com.sollabex.sdk.cmp;

public enum Purpose {
    
    STORAGE_AND_ACCESS(1), PERSONALIZATION(2), AD_SELECTION(3), CONTENT_DELIVERY(4), MEASUREMENT(5), UNDEFINED(-1);
    private final int id;

    Purpose(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }
    
    public static Purpose valueOf(int id) {
        switch (id) {
        case 1:
            return STORAGE_AND_ACCESS;
        case 2:
            return PERSONALIZATION;
        case 3:
            return AD_SELECTION;
        case 4:
            return CONTENT_DELIVERY;
		case 5:
			return MEASUREMENT;
        default:
            return UNDEFINED;
        }
    }

}
