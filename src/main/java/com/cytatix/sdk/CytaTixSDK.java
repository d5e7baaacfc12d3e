package com.cytatix.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import android.telephony.TelephonyManager;

import java.util.Date;

import org.json.JSONObject;

/**
 * <b>CytaTix</b>
 * <p>
 * Use the SDK to configure and launch the CytaTix Library.
 * You must explicitly call the init method prior to attempting
 * to open the CytaTix library.
 */
public final class CytaTixSDK {

    /**
     * The Interface CytaTixSDKCallback.
     */
    public static interface StickerCallbackClass {

        /**
         * Receives the chosen sticker's URL, campaign id, send instance id, text and text
         * alignment.
         */
        void stickerSelectedCallback(String stickerUrl, String campaignId,  String sendInstanceId, String text, String textAlignment);
    }

    /**
     * Holds only the most recently registered callback. It stays null until
     * registerStickerCallback is called.
     */
    static StickerCallbackClass stickerCallback;

    /**
     * Set optional callback.
     *
     * @param incomingCallback the incoming callback
     */
    public static void registerStickerCallback(StickerCallbackClass incomingCallback) {
        // A later registration replaces the earlier one, and passing null clears it.
        stickerCallback = incomingCallback;
    }

    /**
     * Init.
     *
     * @param applicationContext the application context
     * @param apiKey             the api key
     * @param apiSecret          the api secret
     * @param useStagingServer   the use staging server
     * @param firstName          the first name
     * @param lastName           the last name
     * @param email              the email
     * @param phoneNumber        the phone number
     * @param accountNameOrId    the account name or id
     * @param age                the age
     * @param gender             the gender
     * @param race               the race
     * @param employmentStatus   the employment status
     * @param income             the income
     * @param married            the married
     * @param hasKids            the has kids
     */
    public static final void init(Context applicationContext, String apiKey, String apiSecret, boolean useStagingServer,
                                  String firstName, String lastName, String email, String phoneNumber, String accountNameOrId, Integer age,
                                  String gender, String race, String employmentStatus, String income, Boolean married, Boolean hasKids) {

        // These checks run before any static state is written, so a rejected call leaves earlier
        // values in place.
        if (applicationContext == null) {
            throw new IllegalArgumentException("applicationContext is null");
        }
        // The key and secret are checked only by exact length, 40 and 80 characters. Their content
        // is not checked here.
        if (apiKey == null || apiKey.length() != 40) {
            throw new IllegalArgumentException("apiKey is not valid");
        }
        if (apiSecret == null || apiSecret.length() != 80) {
            throw new IllegalArgumentException("apiSecret is not valid");
        }

        // Initialize the Uncaught Exception Handler
        Thread.setDefaultUncaughtExceptionHandler(new CytatixExceptionHandler(applicationContext));

        /******************************************************************/
        /********* Capture info about the device for later use*************/
        /******************************************************************/
        int screenConfiguration = 0xf & applicationContext.getResources().getConfiguration().screenLayout;

        String screenSize = null;
        // The low four bits of screenLayout hold the size class. Any value not listed, including
        // SCREENLAYOUT_SIZE_UNDEFINED (0), falls to the default text.
        switch (screenConfiguration) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                screenSize = "Small screen";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                screenSize = "Normal screen";
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                screenSize = "Large screen";
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                screenSize = "Extra Large screen";
                break;
            default:
                screenSize = "Screen size is neither large, normal or small";
        }

        // Device values are captured once per init into static fields that getDeviceInfo reads
        // back.
        TelephonyManager manager = (TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
        CytaTixSDKCore.screenDensity = Float.toString(applicationContext.getResources().getDisplayMetrics().density);
        CytaTixSDKCore.screenSize = screenSize;
        CytaTixSDKCore.carrierName = manager.getNetworkOperatorName();
        CytaTixSDKCore.osVersion = System.getProperty("os.version");
        CytaTixSDKCore.release = android.os.Build.VERSION.RELEASE;
        CytaTixSDKCore.device = android.os.Build.DEVICE;
        CytaTixSDKCore.model = android.os.Build.MODEL;
        CytaTixSDKCore.product = android.os.Build.PRODUCT;
        CytaTixSDKCore.brand = android.os.Build.BRAND;
        CytaTixSDKCore.display = android.os.Build.DISPLAY;
        CytaTixSDKCore.cpuAbi = android.os.Build.CPU_ABI;
        CytaTixSDKCore.cpuAbi2 = android.os.Build.CPU_ABI2;
        // This is the fixed text "unknown", not a value read from the device.
        CytaTixSDKCore.unknownValue = "unknown";
        CytaTixSDKCore.hardware = android.os.Build.HARDWARE;
        CytaTixSDKCore.buildId = android.os.Build.ID;
        CytaTixSDKCore.manufacturer = android.os.Build.MANUFACTURER;
        CytaTixSDKCore.serial = android.os.Build.SERIAL;
        CytaTixSDKCore.deviceUser = android.os.Build.USER;
        CytaTixSDKCore.deviceHost = android.os.Build.HOST;

        /******************************************************************/
        /*********** Store User Information for linked accounts ***********/
        /******************************************************************/
        CytaTixSDKCore.userFirstName = firstName;
        CytaTixSDKCore.userLastName = lastName;
        CytaTixSDKCore.userEmail = email;
        CytaTixSDKCore.userPhoneNumber = phoneNumber;
        CytaTixSDKCore.userAccountId = accountNameOrId;
        // Boxed age, married and hasKids keep null apart from 0 or false. Null values are stored
        // as given.
        CytaTixSDKCore.userAge = age;
        CytaTixSDKCore.userGender = gender;
        CytaTixSDKCore.userRace = race;
        CytaTixSDKCore.userEmploymentStatus = employmentStatus;
        CytaTixSDKCore.userIncome = income;
        CytaTixSDKCore.userMarried = married;
        CytaTixSDKCore.userHasKids = hasKids;

        // Runs last, after every static field above is filled, so any work it starts sees them
        // set.
        CytaTixSDKCore.initialize(applicationContext, apiKey, apiSecret, useStagingServer);
    }

    /**
     * Checks if is network connected.
     *
     * @param context the context
     * @return true, if is network connected
     */
    static boolean isNetworkConnected(Context context) {

        // Assume network not connected
        boolean hasConnectedWifi = false;
        boolean hasConnectedData = false;

        // Only networks whose type name is WIFI or MOBILE count, compared case-insensitively.
        // Other network types are ignored.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfoArray = cm.getAllNetworkInfo();

        for (NetworkInfo netInfo : netInfoArray) {
            if ("WIFI".equalsIgnoreCase(netInfo.getTypeName())) {
                if (netInfo.isConnected()) {
                    hasConnectedWifi = true;
                }
            }

            if ("MOBILE".equalsIgnoreCase(netInfo.getTypeName())) {
                if (netInfo.isConnected()) {
                    hasConnectedData = true;
                }
            }
        }

        // True when at least one WiFi or mobile network reports connected.
        return hasConnectedWifi || hasConnectedData;
    }

    /**
     * Open the CytaTix library for the fragment in which this method is called.  This allows Open to allow Open CytaTix to be set anywhere in the OnClick method.
     *
     * @param context   the context
     * @param editText  the edit text the library registers for its events
     */
    public static final void OpenCytatixLibrary(final Context context, final CytaTixEditText editText) {
        // Thrown on the caller's thread before any session state is reset.
        if (editText == null) {
            throw new IllegalArgumentException("Must pass a valid CytaTixEditText instance");
        }

        if (editText != null) {
            try {
                // Closes any open library dialog so only one is shown. A failure to dismiss is
                // ignored and opening continues.
                if (null != CytaTixDialogFragment.cytaTixDialogFragment) {
                    CytaTixDialogFragment.cytaTixDialogFragment.dismiss();
                }
            } catch (Exception e) {

            }
            // Registered before the dialog is posted, so the field receives library events from
            // the start.
            editText.registerForOttoEvents();
        }

        // Resets per-session state, so the new library starts with no campaign list, pending URL
        // or sync in progress.
        CytaTixSDKCore.campaignList = null;
        CytaTixSDKCore.syncing = false;
        CytaTixSDKCore.pendingUrl = null;
        CytaTixSDKCore.syncCount = 0;
        CytaTixSDKCore.libraryOpen = false;
        CytaTixSDKCore.receivingSticker = false;

        //Record whether or not the network is available when the library is opened and hold it in a static so that we can query it from anywhere.
        CytaTixSDKCore.syncRequested = isNetworkConnected(context);

        // Fragment work runs on the main thread. The context must be a FragmentActivity, or the
        // cast throws ClassCastException.
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                CytaTixDialogFragment cytaTixDialogFragment = new CytaTixDialogFragment();

                FragmentActivity activity = (FragmentActivity) context;
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();

                // The text is read when the runnable runs, not when OpenCytatixLibrary was called.
                String userText = editText.getText().toString();
                IDM_Event.LibraryTab selectedTab = IDM_Event.LibraryTab.cytatix;

                IDM_Event.trackLibraryOpened(userText, selectedTab);

                // Each entry point uses its own tag: "dialog" here, "dialog2" for a received
                // campaign and "dialog3" for stickers.
                cytaTixDialogFragment.show(fragmentTransaction, "dialog");

                context.getSharedPreferences("CytatixPreferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = context.getSharedPreferences("CytatixPreferences", Context.MODE_PRIVATE).edit();
                // Stored as epoch milliseconds in the same preferences file that CytaTixSDKCore
                // uses.
                editor.putLong("im_library_last_open_date", new Date().getTime());
                editor.commit();
            }
        });
    }

    /**
     * Handel the tap event.  Open the corresponding campaign if available.
     * If there is no campaign then the url is not in the library, so the browser is opened
     * on the url instead.
     *
     * @param campaign the campaign
     * @param url      the url
     * @param text     the text reported with the click event
     * @param context  the context
     */
    final static void handleLibraryUrl(final Campaign campaign, final String url, final String text, final Context context) {
        // Refreshes the network flag for this tap, the same way opening the library does.
        CytaTixSDKCore.syncRequested = isNetworkConnected(context);

        try {
            if (null != CytaTixDialogFragment.cytaTixDialogFragment) {
                CytaTixDialogFragment.cytaTixDialogFragment.dismiss();
            }
        } catch (Exception e) {

        }
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // '+' becomes "%20" only for extracting the send instance id, for example "a+b"
                // becomes "a%20b". The browser and the bundle still get the URL unchanged.
                String sendInstanceId = CytatixTextUtils.getSendInstanceIdFromCytatixUrl(url.replace("+", "%20"));

                // A campaign without a campaignId is treated like no campaign, and the URL goes to
                // the browser.
                if (null != campaign && null != campaign.campaignId) {
                    FragmentActivity activity = (FragmentActivity) context;
                    FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                    CytaTixDialogFragment cytaTixDialogFragment = new CytaTixDialogFragment();

                    // The campaign is re-read by id from the content provider and passed to the
                    // dialog as a JSON string.
                    JSONObject jsonCampaign = Campaign.queryJson(CytaTixSDKCore.getContext().getContentResolver(), campaign.campaignId);

                    Bundle args = new Bundle();
                    // "receiving" true opens a received campaign. The sticker library passes
                    // false.
                    args.putBoolean("receiving", true);
                    args.putString("campaign", jsonCampaign.toString());
                    args.putString("url", url);
                    args.putString("tab", "cytatix");
                    cytaTixDialogFragment.setArguments(args);

                    /*
                     * if there is a campaign and a sendInstanceId then it could be a click of a campaign that was sent by a user so be sure to count it
                     */
                    IDM_Event.trackClick(campaign.campaignId, text, sendInstanceId);
                    cytaTixDialogFragment.show(fragmentTransaction, "dialog2");
                    // Skips the browser fallback below.
                    return;

                }

                // No campaign was found for this url, so just let the link go through to the browser.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK is required because the activity is started from the application
                // context, not from an Activity.
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CytaTixSDKCore.getContext().startActivity(browserIntent);
                // Unmatched URLs are tracked with an "unknown: " prefix where a campaign id would
                // go.
                IDM_Event.trackClick("unknown: " + url, text, sendInstanceId);
            }
        });

    }

    /**
     * Open the CytaTix sticker library for the fragment in which this method is called.  This allows Open to allow Open CytaTix Sticker to be set anywhere in the OnClick method.
     *
     * @param context      the context
     * @param editText     the edit text
     */
    public static final void OpenStickerLibrary(final Context context, final CytaTixEditText editText) {

        if (editText == null) {
            throw new IllegalArgumentException("Must pass a valid CytaTixEditText instance");
        }

        if (editText != null) {
            try {
                if (null != CytaTixDialogFragment.cytaTixDialogFragment) {
                    CytaTixDialogFragment.cytaTixDialogFragment.dismiss();
                }
            } catch (Exception e) {

            }
            editText.registerForOttoEvents();
        }

        //Record whether or not the network is available when the library is opened.
        CytaTixSDKCore.syncRequested = isNetworkConnected(context);

        // Unlike OpenCytatixLibrary, this does not reset campaignList, syncing or the other session
        // fields.
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                FragmentActivity activity = (FragmentActivity) context;
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                CytaTixDialogFragment cytaTixDialogFragment = new CytaTixDialogFragment();

                Bundle args = new Bundle();
                args.putBoolean("receiving", false);
                args.putString("tab", "sticker");
                cytaTixDialogFragment.setArguments(args);
                // Tracked with empty text; the edit text's contents are not read here.
                IDM_Event.trackLibraryOpened("", IDM_Event.LibraryTab.sticker);
                cytaTixDialogFragment.show(fragmentTransaction, "dialog3");
            }
        });
    }


}
