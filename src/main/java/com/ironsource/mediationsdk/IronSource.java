package com.ironsource.mediationsdk;

import android.content.Context;
import android.view.View;

import io.reactivex.Observable;

import com.gartabex.android.util.MvnoUtil;
import com.gartabex.data.ContactMethod;
import com.gartabex.npi.GartaBexAPI;
import lib.core.platform.settings.FreshInstallFlags;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Locale;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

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
    public static String getMetaData(Context context, String name) {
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
    public static String getSku(Context context) {
        return context.getPackageName();
    }

    /** An address as it is shown: phone numbers formatted for the device's country, anything else as it is. */
    public static String formatAddress(String address) {
        if (address == null) {
            return null;
        }
        String formatted = PhoneNumberUtils.formatNumber(address, Locale.getDefault().getCountry());
        return formatted == null ? address : formatted;
    }

    /** The state of the user's Go SIM, from what the app stored of it. */
    public static MvnoUtil.Status getSimStatus(GartaBexAPI api, Context context) {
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
    public static String getSimStatusName(Context context, GartaBexAPI api) {
        return getSimStatus(api, context).name();
    }

    /** The push service this build registers with. */
    public static String getPushType() {
        return "FCM";
    }

    /** The device's Android SDK level, as the backend records it. */
    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /** A SIM state (TelephonyManager.SIM_STATE_*) as analytics report it. */
    public static String getSimStateName(int simState) {
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                return "ABSENT";
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                return "LOCKED";
            case TelephonyManager.SIM_STATE_READY:
                return "READY";
            default:
                return "UNKNOWN";
        }
    }

    /** Adds the SIM's and the network's operators to an analytics event's parameters. */
    public static void addOperators(Context context, HashMap<String, String> params) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        params.put("simoperator", String.valueOf(tm.getSimOperatorName()));
        params.put("networkoperator", String.valueOf(tm.getNetworkOperatorName()));
    }

    /** The international calling code of a country (ISO code), 0 when unknown. */
    public static int getCountryCallingCode(String countryCode) {
        return countryCode == null ? 0 : PhoneNumberUtil.getInstance().getCountryCodeForRegion(countryCode.toUpperCase(Locale.ROOT));
    }

    /** The name of a country from the paired code and name lists, else the device's name for it. */
    public static String getCountryName(String[] codes, String[] names, String countryCode) {
        for (int i = 0; i < codes.length && i < names.length; i++) {
            if (codes[i].equalsIgnoreCase(countryCode)) {
                return names[i];
            }
        }
        return countryCode == null ? "" : new Locale("", countryCode).getDisplayCountry();
    }

    /** The jid (chat address) of a contact method: its address; null for none. */
    public static String getJid(ContactMethod contactMethod) {
        return contactMethod == null ? null : contactMethod.getAddress();
    }

    /**
     * The kind of party a jid names: 1 for a phone number reached through the app (the part before
     * '@' is a number), 0 for an app user, -1 for no jid.
     */
    public static int getJidType(String jid) {
        if (jid == null || jid.isEmpty()) {
            return -1;
        }
        String local = jid.contains("@") ? jid.substring(0, jid.indexOf('@')) : jid;
        return local.matches("\\+?[0-9]+") ? 1 : 0;
    }

    /** Emits the view once, when it is detached from its window. */
    public static Observable<View> detaches(View view) {
        return Observable.create(emitter -> {
            View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    emitter.onNext(v);
                }
            };
            view.addOnAttachStateChangeListener(listener);
            emitter.setCancellable(() -> view.removeOnAttachStateChangeListener(listener));
        });
    }

    /** Whether the address is a full jid: a name, '@', and a domain. */
    public static boolean isFullJid(String jid) {
        return jid != null && jid.indexOf('@') > 0 && jid.indexOf('@') < jid.length() - 1;
    }

    /** Whether the text is a dialable phone number (7 to 15 digits, an optional leading '+'). */
    public static boolean isPhoneNumber(String number) {
        return number != null && number.matches("\\+?[0-9]{7,15}");
    }

    /** The part of a jid before '@'; the whole text when it has none. */
    public static String getJidName(String jid) {
        return jid == null || !jid.contains("@") ? jid : jid.substring(0, jid.indexOf('@'));
    }

    /** A jid split into its name and domain. */
    public static String[] splitJid(String jid) {
        return jid == null ? new String[]{""} : jid.split("@");
    }

    /** The symbol shown for a currency that has none of its own: its code. */
    public static String getCurrencySymbol(String currencyType) {
        return currencyType == null ? "" : currencyType;
    }
}
