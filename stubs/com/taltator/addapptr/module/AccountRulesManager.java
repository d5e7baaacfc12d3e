/* Stand-in for the AddApptr mediation SDK (its parts not in this repository): the members that its bundled network helpers call. */
package com.taltator.addapptr.module;

import com.taltator.addapptr.AdNetwork;

import java.util.HashMap;
import java.util.Map;

public class AccountRulesManager {
    /** Child account ids by network and root account, as the mediation's rules set them. */
    public static final Map<String, String> CHILD_ACCOUNTS = new HashMap<>();

    public static String getChildAccountId(AdNetwork network, String rootAccountId) {
        return CHILD_ACCOUNTS.get(network + "/" + rootAccountId);
    }
}
