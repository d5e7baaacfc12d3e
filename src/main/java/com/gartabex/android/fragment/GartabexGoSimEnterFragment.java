/*
 * Shows a screen with two buttons, each of which logs an analytics event and then opens a page
 * whose address comes from remote config. One button opens the get-a-SIM URL and the other opens
 * the installation guide page. onCreateView inflates the layout, swaps the host's action bar title
 * for an empty custom view on a flat colored background, and makes this fragment the click
 * listener for both buttons. Both click paths build the same event arguments: the device id and a
 * SIM-state name, added only when the activity and the telephony service are both present.
 */
package com.gartabex.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.gartabex.configuration.FirebaseConfigServiceImpl;
import app.core.client.ui.TitleClickListener;
import com.gartabex.android.fragment.BaseFragment;

import com.ironsource.mediationsdk.IronSource;
import com.gartabex.android.activity.BaseActivity;

import java.util.HashMap;

import me.gartabex.smsfreetext.phonecalls.R;

public class GartabexGoSimEnterFragment extends BaseFragment implements View.OnClickListener {
    public static String TAG = "GartabexGoSimEnterFragment";

    public Button simGuideButton;
    public Button getSimButton;
    public ImageView simEnterAnimation;

    public androidx.appcompat.app.ActionBar actionBar;
    public TextView actionBarTitle;

    @Override
    public void onClick(View view) {
        // Buttons are told apart by id; a click from any other view matches neither branch and
        // does nothing.
        int viewId = view.getId();
        // Stands in for the imei whenever the device id comes back null or empty, so the key is
        // still sent.
        String result = "";
        if (R.id.btn_get_sim == viewId) {
            // Starts empty; if the fragment has no activity or there is no telephony service, the
            // event is sent with no arguments at all.
            HashMap<String, String> args = new HashMap<String, String>();
            Activity activity = getLifecycleActivity();
            if (activity != null) {
                TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    String deviceId = readDeviceId(tm);
                    // TextUtils.isEmpty is true for both null and "", so a SecurityException
                    // caught in readDeviceId ends up as imei="".
                    args.put("imei", TextUtils.isEmpty(deviceId) ? result : deviceId);
                    args.put("simstatus", IronSource.getSimStateName(tm.getSimState()));
                }
            }
            // The event goes out before the page opens, and the URL is read from remote config at
            // click time rather than cached when the view is built.
            gartaBexAPI.getNpAnalyticsManager().analyticsWrapper.sendEvent("mvnoGetASimTap", args);
            openUrl(((FirebaseConfigServiceImpl) gartaBexAPI.firebaseConfigService).getStringValue("mvno_settings_url_sa_get_sim"));
        } else if (R.id.btn_sim_guide == viewId) {
            HashMap<String, String> args = new HashMap<String, String>();
            Activity activity = getLifecycleActivity();
            if (activity != null) {
                TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    String deviceId = readDeviceId(tm);
                    args.put("imei", TextUtils.isEmpty(deviceId) ? result : deviceId);
                    args.put("simstatus", IronSource.getSimStateName(tm.getSimState()));
                }
            }
            gartaBexAPI.getNpAnalyticsManager().analyticsWrapper.sendEvent("mvnoInstallationGuideTap", args);
            // Same argument building as the get-SIM branch, but the page is shown through
            // showInfoPage with a title string resource.
            showInfoPage(R.string.npgo_web_sim_guide, ((FirebaseConfigServiceImpl) gartaBexAPI.firebaseConfigService).getStringValue("mvno_settings_url_sa_install_guide"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nextplusgo_sim_enter, container, false);
        setHasOptionsMenu(false);

        // Both casts assume the host is an AppCompatActivity that is also a BaseActivity; any
        // other host throws ClassCastException here.
        AppCompatActivity activity = (AppCompatActivity)getLifecycleActivity();
        ((BaseActivity)activity).setupActionBar(true, true);
        actionBar = activity.getSupportActionBar();

        LayoutInflater inflater2 = LayoutInflater.from(activity);
        // Inflated with a null parent because setCustomView attaches it with the explicit params
        // below: wrap content, vertically centred, left aligned.
        View v = inflater2.inflate(R.layout.actionbar_custom_single_line, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT);
        actionBar.setCustomView(v, layoutParams);
        actionBarTitle = (TextView) v.findViewById(R.id.actionbar_title);

        actionBar.setDisplayShowCustomEnabled(true);
        // Hides the built-in title so only the custom view is visible, and its text is set to
        // empty just below.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setElevation(0);
        actionBarTitle.setText("");
        int color = getResources().getColor(R.color.entitlement_page_product_content_background);
        ColorDrawable clrDrawable = new ColorDrawable(color);
        actionBar.setBackgroundDrawable(clrDrawable);
        actionBarTitle.setOnClickListener(new TitleClickListener(this));

        simGuideButton = (Button) view.findViewById(R.id.btn_sim_guide);
        getSimButton = (Button) view.findViewById(R.id.btn_get_sim);
        simEnterAnimation = (ImageView) view.findViewById(R.id.sim_enter_anim);
        // Both buttons share this fragment's onClick, which separates them by view id.
        simGuideButton.setOnClickListener(this);
        getSimButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast requires the sim_enter_anim image to hold an AnimationDrawable; start is called
        // again on every resume.
        AnimationDrawable simEnterAnimationDrawable = (AnimationDrawable) simEnterAnimation.getDrawable();
        simEnterAnimationDrawable.start();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /** The device id, or null when it is not readable on this device (then an empty value is sent). */
    private static String readDeviceId(TelephonyManager tm) {
        // getDeviceId throws SecurityException when the app lacks phone-state permission; catching
        // it here turns that case into null.
        try {
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }
}
