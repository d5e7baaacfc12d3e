/*
 * Shows the SDK's tab screens in a centered dialog sized just under the screen. onCreate copies
 * launch arguments into static fields of CytaTixSDKCore and parses a campaign from JSON. Unless
 * that leaves the SDK in syncing mode, it starts a background task that reloads cached campaigns
 * under a semaphore. onCreateView and refreshTabsFragment push a new CytaTixTabsFragment onto the
 * child back stack, and the back-key listener set in onResume either pops that stack or dismisses
 * the dialog. Static fields hold the live instance, its child manager and the window size, and a
 * static flag blocks a second show until onDismiss.
 */
package com.cytatix.sdk;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays the Cytatix tabs inside a Dialog
 */
public class CytaTixDialogFragment extends DialogFragment {

    /**
     * Set to the newest instance in onCreate; isShown, the back-key listener and
     * ImageListAnimatingPageAdapter's constructor all read it.
     */
    public static CytaTixDialogFragment cytaTixDialogFragment;
    public static final String TAG = CytaTixDialogFragment.class.getSimpleName();
    /**
     * Static, so it blocks show on every instance, not just this one, until onDismiss resets it.
     */
    private static boolean dialogShowing = false;
    /**
     * Reassigned in onCreateView and refreshTabsFragment; the back-key listener reads its back
     * stack count and top entry.
     */
    static FragmentManager fragmentManager;
    /**
     * Stamped in onResume and read in onPause, so each pause reports only the time since the
     * latest resume.
     */
    static long openTimeMillis;
    static View rootView;
    /**
     * Derived from the screen size in applyWindowLayout and then applied to the dialog window.
     */
    static int width;
    static int height;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Replaces the default handler for every thread in the process, not only this fragment's
        // thread.
        Thread.setDefaultUncaughtExceptionHandler(new CytatixExceptionHandler(getActivity()));

        super.onCreate(savedInstanceState);
        // A retained instance survives configuration changes, which is why onDestroyView clears
        // the dismiss message.
        setRetainInstance(true);

        Bundle args = getArguments();

        if(args != null) {
            CytaTixSDKCore.pendingUrl = args.getString("accountName");
            CytaTixSDKCore.registrationError = args.getString("tab");
            CytaTixSDKCore.syncCount = args.getInt("campaignPosition");

            Boolean receiving = args.getBoolean("receiving");

            // getBoolean falls back to false when the key is absent, so a missing "receiving"
            // argument means not syncing.
            CytaTixSDKCore.syncing = receiving != null && receiving ? true : false;

            String campaignJson = args.getString("campaign");
            CytaTixSDKCore.pendingToken = args.getString("url");

            // A missing or malformed JSON string is logged. pendingCampaign is then cleared.
            try {
                CytaTixSDKCore.pendingCampaign = new Campaign(new JSONObject(campaignJson));
            } catch (Throwable e) {
                CytaTixSDKCore.pendingCampaign = null;
                Log.e("CytatixSDK", "Could not parse malformed JSON: \"" + campaignJson + "\"");
            }

            // Only a campaign with non-empty content becomes the single entry of campaignList.
            // Otherwise syncing is turned off, so the background load below runs.
            if (CytaTixSDKCore.pendingCampaign != null && CytaTixSDKCore.pendingCampaign.content != null && CytaTixSDKCore.pendingCampaign.content.length() > 0) {
                if (CytaTixSDKCore.campaignList != null) {
                    CytaTixSDKCore.campaignList.clear();
                } else {
                    CytaTixSDKCore.campaignList = new ArrayList<>();
                }

                CytaTixSDKCore.campaignList.add(CytaTixSDKCore.pendingCampaign);
            } else {
                CytaTixSDKCore.syncing = false;
            }
        }

        cytaTixDialogFragment = this;

        // In syncing mode the campaign from the arguments is used as is, and nothing is reloaded.
        if(!CytaTixSDKCore.syncing) {
            CampaignLoadTask campaignLoadTask = new CampaignLoadTask();
            campaignLoadTask.execute();
        }
    }

    /**
     * Deliberately empty: it skips super, so nothing is written to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.im_fr_cytatix_dialog, container, false);
        // Called before the dialog feature calls below; it returns early when no dialog is
        // attached.
        applyWindowLayout();

        final DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        rootView.setBackgroundResource(R.drawable.im_cytatix_view_border);

        // Indicate that Dialog has no title to show
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The transparent window lets the border drawable on rootView form the visible edge.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        LinearLayout root = (LinearLayout) rootView.findViewById(R.id.cytatix_root);

        fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        CytaTixTabsFragment activeFrag = new CytaTixTabsFragment();

        // rootView's own id serves as the container. After this first entry the back stack count
        // is 1, which the back-key listener treats as the root.
        transaction.replace(rootView.getId(), activeFrag, "fragment1").addToBackStack("tabs_frag");
        transaction.commitAllowingStateLoss();

        return rootView;
    }

    /**
     * Records whether the network is connected, then pops the top entry and pushes a new tabs
     * fragment. The flag showStickersOnCreate is passed on to that fragment, and the stack depth
     * is left unchanged.
     */
    public void refreshTabsFragment(boolean showStickersOnCreate) {
        CytaTixSDKCore.syncRequested = CytaTixSDK.isNetworkConnected(CytaTixSDKCore.getContext());
        LinearLayout root = (LinearLayout) rootView.findViewById(R.id.cytatix_root);

        fragmentManager = getChildFragmentManager();

        // Pop the current top fragment
        fragmentManager.popBackStack();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        CytaTixTabsFragment activeFrag = new CytaTixTabsFragment();
        activeFrag.showStickersOnCreate = showStickersOnCreate;
        transaction.replace(rootView.getId(), activeFrag, "fragment1").addToBackStack("tabs_frag");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // With a retained instance, clearing the dismiss message keeps the dialog's teardown
        // during a configuration change from dismissing the fragment.
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }

        super.onDestroyView();
        Runtime.getRuntime().gc();
    }

    @Override
    public void onPause() {
        // Track time in dialog
        Calendar now = Calendar.getInstance();
        // Reports elapsed milliseconds as a string. For example, resuming at 1000 and pausing at
        // 4500 sends "3500".
        IDM_Event.trackTimeInDialog(String.valueOf(now.getTimeInMillis() - openTimeMillis));
        super.onPause();
        // Image loading is paused while the dialog is hidden and resumed in onResume and
        // applyWindowLayout.
        CytatixImageLoader.getInstance().pause();
    }

    @Override
    public void onResume() {

        // Start time in dialog
        Calendar now = Calendar.getInstance();
        openTimeMillis = now.getTimeInMillis();
        super.onResume();

        CytatixImageLoader.getInstance().resume();

        applyWindowLayout();

        // Without a dialog there is no window to attach the key listener to.
        if(null == getDialog()) {
            return;
        }

        getDialog().setOnKeyListener( new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Only the key release is handled and consumed, so ACTION_DOWN returns false
                    // and each press acts once.
                    if(event.getAction() == KeyEvent.ACTION_UP) {
                        try {
                            // Close the dialog when receiving or when only one fragment is on the back stack, otherwise pop the back stack
                            if(CytaTixSDKCore.syncing || fragmentManager.getBackStackEntryCount() <= 1) {

                                // Clearing these means the next open starts outside syncing mode
                                // and with no pending URL.
                                CytaTixSDKCore.syncing = false;
                                CytaTixSDKCore.pendingUrl = null;
                                CytaTixSDKCore.syncCount = 0;

                                IDM_Event.trackExit(IDM_Event.ExitFrom.library);
                                cytaTixDialogFragment.dismiss();
                                fragmentManager.popBackStack();
                            }
                            else {

                                CytaTixSDKCore.pendingUrl = null;
                                CytaTixSDKCore.syncCount = 0;

                                // The name of the top entry decides which flag is reset before the
                                // pop. For example, "search_frag" clears receivingSticker and
                                // "info_frag" clears libraryOpen.
                                FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);

                                if("search_frag".equalsIgnoreCase(entry.getName())) {
                                    CytaTixSDKCore.receivingSticker = false;
                                }
                                else if("info_frag".equalsIgnoreCase(entry.getName())) {
                                    CytaTixSDKCore.libraryOpen = false;
                                }

                                fragmentManager.popBackStack();
                            }
                        } catch (Throwable e) {
                            // ignore
                        }
                        // The back key is reported as handled even when the code above threw.
                        return true;
                    }
                    else {
                        return false;
                    }
                }
                else {
                    return false;
                }
            }
        });

    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // A repeat call while the flag is still set is ignored instead of adding a second dialog.
        if(dialogShowing) {
            return;
        }
        else {
            dialogShowing = true;
        }

        super.show(fragmentManager, tag);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dialogShowing = false;
        super.onDismiss(dialog);
    }

    private void applyWindowLayout() {

        if (null == getDialog()) {
            return;
        }

        final Window dialogWindow = getDialog().getWindow();
        // Position the dialog
        dialogWindow.setGravity(Gravity.CENTER);

        // Also resumes image loading, because this runs from both onCreateView and onResume.
        CytatixImageLoader.getInstance().resume();

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        final DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        final int screenWidth = dm.widthPixels;
        final int screenHeight = dm.heightPixels;

        // Calculate dialog height/width
        width = screenWidth - CytatixViewUtils.dpToPx(20);
        height = screenHeight - CytatixViewUtils.dpToPx(45);

        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // Zero offsets keep the window exactly where CENTER gravity puts it.
        layoutParams.y = 0;
        layoutParams.x = 0;
        layoutParams.width = width;  // Gets the width as an int
        layoutParams.height = height; // Gets the height as an int

        dialogWindow.setAttributes(layoutParams);
    }

    /**
     * Returns false when no instance exists yet or when isVisible throws.
     */
    public static boolean isShown() {
        if(cytaTixDialogFragment == null) {
            return false;
        }

        try {
            return cytaTixDialogFragment.isVisible();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Rebuilds CytaTixSDKCore.cachedCampaigns from the content resolver while holding a permit
     * from taskGate, so loads are limited to the gate's permit count.
     */
    class CampaignLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                CytaTixSDKCore.taskGate.acquire();

                try {
                    // With no context, cachedCampaigns keeps its previous value.
                    if(CytaTixSDKCore.getContext() != null) {
                        CytaTixSDKCore.cachedCampaigns = IPR_Campaign.parseCampaigns(Campaign.queryCampaigns(CytaTixSDKCore.getContext().getContentResolver()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A JSONException is caught inside and printed, so this line still returns the
                // permit. Any other exception returns it in the outer handler.
                CytaTixSDKCore.taskGate.release();
             } catch(Exception e) {
                CytaTixSDKCore.taskGate.release();
            }

            return null;
        }
    }
}
