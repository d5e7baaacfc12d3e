/*
 * Checks that server extras exist and include the slot id key.
 */
package com.mopub.nativeads;

import java.util.Map;

public class CTHelper {
    public static final String KEY_CT_SLOTID = "CT_SLOTID";

    public static boolean extrasAreValid(Map<String, String> serverExtras) {
        return serverExtras != null && serverExtras.containsKey(KEY_CT_SLOTID);
    }
}
