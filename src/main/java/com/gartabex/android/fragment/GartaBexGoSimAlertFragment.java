/*
 * Shows an alert offering to activate a SIM now or later. Click handling is attached in onResume
 * and removed in onPause, so the buttons respond only while the fragment is resumed. Both buttons
 * set the same fresh-install flag and send an analytics event. A successful activation result
 * opens the APN settings screen and closes the host activity.
 */
package com.gartabex.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.gartabex.android.fragment.BaseFragment;
import lib.core.platform.settings.FreshInstallFlags;

import com.ironsource.mediationsdk.IronSource;
import com.gartabex.android.activity.ApnSettingsActivity;
import com.gartabex.android.activity.GartabexGoSimActivateActivity;

import java.util.HashMap;

import me.gartabex.smsfreetext.phonecalls.R;

public class GartaBexGoSimAlertFragment extends BaseFragment implements View.OnClickListener{
    public static String TAG = "GartaBexGoSimAlertFragment";

    public Button mayBeLaterButton, activateButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gartabex_go_sim_card_alert, container, false);

        // The casts assume these ids are Buttons in the inflated layout. Both fields are null
        // until onCreateView runs, which happens before onResume uses them.
        mayBeLaterButton = ((Button) rootView.findViewById(R.id.may_be_later_button));
        activateButton = ((Button) rootView.findViewById(R.id.activate_button));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listeners are attached on every resume and cleared on every pause, so a click is only
        // handled while the fragment is in the foreground.
        mayBeLaterButton.setOnClickListener(this);
        activateButton.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Setting the listeners to null undoes onResume; the views themselves are kept for the
        // next resume.
        mayBeLaterButton.setOnClickListener(null);
        activateButton.setOnClickListener(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.may_be_later_button: {
                // The host is finished before the flag and event are written; the code after the
                // null check does not depend on the activity staying open.
                if(getLifecycleActivity()!=null) {
                    getLifecycleActivity().finish();

                    FreshInstallFlags freshInstallFlags = gartaBexAPI.freshInstallFlags;
                    freshInstallFlags.putBoolean("com.gartabex.android.GARTABEX_GO_SIM_ALERT_ACTIVITY_VIEWED", true);

                    HashMap<String, String> activateLaterTapEvent = new HashMap<>();

                    // When the telephony service is unavailable, the map is not passed to
                    // addOperators and the event is sent with an empty map.
                    if(getLifecycleActivity()!=null && ((TelephonyManager)getLifecycleActivity().getSystemService(Context.TELEPHONY_SERVICE))!=null){
                        IronSource.addOperators(getLifecycleActivity(), activateLaterTapEvent);
                    }

                    gartaBexAPI.getNpAnalyticsManager().analyticsWrapper.sendEvent("mvnoActivateLaterTap", activateLaterTapEvent);
                }
                break;
            }

            case R.id.activate_button: {
                if(getLifecycleActivity()!=null){
                    Intent activateSimIntent = new Intent(getLifecycleActivity(), GartabexGoSimActivateActivity.class);
                    // The request code is shared with MoreFragment. onActivityResult below reacts
                    // only to this same code.
                    getLifecycleActivity().startActivityForResult(activateSimIntent, MoreFragment.REQUEST_CODE_ACTIVATE_SIM);

                    FreshInstallFlags freshInstallFlags = gartaBexAPI.freshInstallFlags;
                    freshInstallFlags.putBoolean("com.gartabex.android.GARTABEX_GO_SIM_ALERT_ACTIVITY_VIEWED", true);

                    HashMap<String, String> activateTapEvent = new HashMap<>();

                    if(getLifecycleActivity()!=null && ((TelephonyManager)getLifecycleActivity().getSystemService(Context.TELEPHONY_SERVICE))!=null){
                        IronSource.addOperators(getLifecycleActivity(), activateTapEvent);
                    }

                    gartaBexAPI.getNpAnalyticsManager().analyticsWrapper.sendEvent("mvnoActivateTap", activateTapEvent);
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IronSource.debug(TAG, "redeem " + "MoreFragment"
                + " onActivityResult, " + "requestCode: " + requestCode
                + ", resultCode: " + resultCode);
        // Only a RESULT_OK for the SIM activation request leads on to APN settings. A cancelled
        // result or any other request code is logged and otherwise ignored.
        if (requestCode == MoreFragment.REQUEST_CODE_ACTIVATE_SIM
                && resultCode == Activity.RESULT_OK) {
            IronSource.debug(TAG, "redeem Received a successful sim activation response so lets show ApnSettingsActivity.");

            // APN settings is started before the host is finished, so the new screen replaces the
            // alert.
            Intent apnSettingsActivity = new Intent(getLifecycleActivity(), ApnSettingsActivity.class);
            startActivity(apnSettingsActivity);
            if(getLifecycleActivity()!=null) {
                getLifecycleActivity().finish();
            }
        }
    }
}
