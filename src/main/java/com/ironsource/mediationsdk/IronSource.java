package com.ironsource.mediationsdk;

import android.content.Context;

import com.gartabex.android.util.MvnoUtil;
import com.gartabex.data.ContactMethod;
import com.gartabex.npi.GartaBexAPI;
import lib.core.platform.settings.FreshInstallFlags;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import java.util.Locale;

/**
 * The app's own logger and small helpers (the class only shares its name with an ad SDK).
 */
public final class IronSource {

    private IronSource() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    /** A value of the app's manifest meta-data (e.g. "platform", "market"), or "" when it has none. */
    public static String F(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The app's id as the backend knows it (its SKU): the package name. */
    public static String Hb(Context context) {
        return context.getPackageName();
    }

    /** An address as it is shown: phone numbers formatted for the device's country, anything else as it is. */
    public static String _g(String address) {
        if (address == null) {
            return null;
        }
        String formatted = PhoneNumberUtils.formatNumber(address, Locale.getDefault().getCountry());
        return formatted == null ? address : formatted;
    }

    /** The state of the user's Go SIM, from what the app stored of it. */
    public static MvnoUtil.Status a(GartaBexAPI api, Context context) {
        FreshInstallFlags flags = api.freshInstallFlags;
        if (flags.getSimSerial() == null || flags.getSimSerial().isEmpty()) {
            return MvnoUtil.Status.NONE;
        }
        if (!flags.isSimActivated()) {
            return MvnoUtil.Status.INACTIVE;
        }
        return flags.getDataBalance() < 1 ? MvnoUtil.Status.NO_DATA : MvnoUtil.Status.ACTIVE;
    }

    /** The Go SIM's state as analytics report it. */
    public static String a(Context context, GartaBexAPI api) {
        return a(api, context).name();
    }

    /** The jid (chat address) of a contact method: its address; null for none. */
    public static String g(ContactMethod contactMethod) {
        return contactMethod == null ? null : contactMethod.getAddress();
    }

    /**
     * The kind of party a jid names: 1 for a phone number reached through the app (the part before
     * '@' is a number), 0 for an app user, -1 for no jid.
     */
    public static int dh(String jid) {
        if (jid == null || jid.isEmpty()) {
            return -1;
        }
        String local = jid.contains("@") ? jid.substring(0, jid.indexOf('@')) : jid;
        return local.matches("\\+?[0-9]+") ? 1 : 0;
    }
}
