package com.taltator.addapptr.ad.networkhelpers;

import android.text.TextUtils;


import com.taltator.addapptr.AdNetwork;
import com.taltator.addapptr.module.AccountRulesManager;
import com.taltator.addapptr.module.Logger;

/**
 * Rewrites DFP keys for child accounts found by AccountRulesManager.
 */
public class DFPHelper {

	/**
	 * Add child account id to parameter (key) string.
	 * The child account id is appended, comma separated, to the second part of the key.
	 *
	 * @param keyString the original ad network key i.e. parameter
	 * @return the key with the child account id added, or the original key if none was found
	 */
	public static String addChildAccountIdToKey(String keyString) {
		// get parts between delimiter
		String[] parts = keyString.split("/");
		// Example: "abc" splits into one part and is returned unchanged.
		if (parts.length < 2) {
			if (Logger.isLoggable(5)) {
				Logger.w(DFPHelper.class, "Failed to amend DFP key with child account id, key does not have enough parts.");
			}
			// the key needs at least two parts, only the second (index 1) one is amended
			return keyString;
		}
		String rootAccountWithReportingId = parts[1];
		String childId = AccountRulesManager.getChildAccountId(AdNetwork.DFP, rootAccountWithReportingId);
		// With no child id, the key is returned exactly as passed in.
		if (childId != null) {
			String appId = rootAccountWithReportingId;
			rootAccountWithReportingId = String.join(",", appId, childId);
			parts[1] = rootAccountWithReportingId;
			// String.split drops trailing empty parts, so a trailing "/" is not restored by this
			// join. A leading "/" survives as an empty first part.
			keyString = TextUtils.join("/", parts);

			if (Logger.isLoggable(2)) {
				Logger.v(DFPHelper.class, "Child account id found, new DFP key: " + keyString);
			}
		}
		return keyString;
	}
}
