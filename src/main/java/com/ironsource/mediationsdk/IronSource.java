package com.ironsource.mediationsdk;

import android.content.Context;

import com.gartabex.android.util.MvnoUtil;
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

    /** The push token of this install, once push registration has given one. */
    public static volatile String pushToken;

    /** The push service the app registers with. */
    public static String getPushType() {
        return "fcm";
    }

    /** This install's push token, or null before push registration. */
    public static String LY() {
        return pushToken;
    }
}
