/* Stand-in for the Verizon ads SDK (not served): initialising records the site id; no ads are served. */
package com.verizon.ads.edition;

import android.app.Application;

public class StandardEdition {
    public static String siteId;

    public static boolean initialize(Application application, String siteId) {
        StandardEdition.siteId = siteId;
        return true;
    }
}
