/*
 * Drives a menu screen for a mobile data plan, showing either a restart card or a data balance
 * with add-data and add-line cards, depending on SIM status. onCreateView builds a custom action
 * bar and inflates the layout, and initControls binds the views and registers the fragment as a
 * data-usage listener on the shared ContactSyncManager; onDestroy unregisters it. onResume and the
 * MenuRefreshRunnable posted from onDataRefreshed both rebuild the card visibility and balance
 * text. Taps on cards and menu rows open remotely configured URLs, an in-app settings screen or an
 * info page, and most of them also send an analytics event tagged with screen name, SIM state and
 * plan status.
 */
package com.gartabex.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import lib.common.util.log.DebugLog;
import app.core.client.time.TimeUtil;
import com.gartabex.configuration.FirebaseConfigServiceImpl;
import com.gartabex.android.fragment.BaseFragment;
import androidx.fragment.app.DialogFragment;
import app.core.client.ui.MenuRefreshRunnable;
import app.core.client.ui.TitleClickListener;
import app.core.mvno.DataUsageListener;
import app.core.sync.impl.ContactSyncManager;
import app.core.mvno.sync.DataRefreshTask;
import com.gartabex.npi.GartaBexAPI;
import lib.core.user.impl.UserServiceImpl;
import app.core.util.EntitlementUtil;

import com.ironsource.mediationsdk.IronSource;
import com.gartabex.android.activity.ApnSettingsActivity;
import com.gartabex.android.activity.BaseActivity;
import com.gartabex.android.util.MvnoUtil;

import java.util.HashMap;

import me.gartabex.smsfreetext.phonecalls.R;

/**
 * Receives view clicks through onClick and balance updates through onDataRefreshed, so it is both
 * the click handler for every bound control and a listener registered with the sync manager.
 */
public class GartabexGoMainMenuFragment extends BaseFragment implements View.OnClickListener, DataUsageListener {

    /**
     * Obtained from the host activity in onCreateView; it holds the custom single-line title view.
     */
    public ActionBar actionBar;
    public ImageButton infoButton;
    public View rootView;
    public TextView actionBarTitle;
    public TextView dataBalanceLabel;
    public TextView lastUpdatedLabel;
    public ImageView separator;
    public TextView lowBalanceNotice;
    public ImageView btnRefresh;
    /**
     * The view fields stay null until initControls runs from onCreateView, so updateMenuVisibility
     * and updateDataBalance assume the view has already been created.
     */
    public CardView dataBalanceCard;
    public CardView addDataCard;
    public CardView addLineCard;
    public CardView restartCard;
    public View phoneSetupMenu;
    public View addCreditMenu;
    public View manageAccountMenu;
    public View getHelpMenu;
    public View learnMoreMenu;
    /**
     * The same tag is used to show the info dialog, to build it in onCreateDialog and to route its
     * buttons, so all three stay in step only while they read this constant.
     */
    public static final String infoDialogTag = DebugLog.tagFor(GartabexGoMainMenuFragment.class, new StringBuilder(), "TAG_DIALOG_INFO");
    public static String TAG = GartabexGoMainMenuFragment.class.getName();

    /**
     * Picks which cards are visible from the current SIM status and, for any status other than
     * INACTIVE, refreshes the balance text as well.
     */
    public void updateMenuVisibility() {
        GartaBexAPI api = gartaBexAPI;
        // With no service or no signed-in user, nothing is shown or hidden and the layout keeps
        // whatever visibility it had.
        if (api.userService == null || ((UserServiceImpl) api.userService).currentUser == null) {
            return;
        }
        MvnoUtil.Status status = IronSource.getSimStatus(gartaBexAPI, getLifecycleActivity());
        // An INACTIVE SIM shows only the restart card, and the balance, add-data, add-line cards
        // and the separator are all hidden.
        if(status==MvnoUtil.Status.INACTIVE){
            restartCard.setVisibility(View.VISIBLE);
            addDataCard.setVisibility(View.GONE);
            addLineCard.setVisibility(View.GONE);
            dataBalanceCard.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
        }else{
            restartCard.setVisibility(View.GONE);
            // The add-data card is hidden first and then updateDataBalance may show it again, so
            // whether it appears depends only on the balance check.
            addDataCard.setVisibility(View.GONE);
            addLineCard.setVisibility(View.VISIBLE);
            dataBalanceCard.setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);
            updateDataBalance();
        }

    }

    /**
     * Shows the low-balance notice and the add-data card when the stored balance is below 1, and
     * otherwise uses the theme's unread-title colour for the balance text; it then fills in the
     * balance and last-update labels.
     */
    public void updateDataBalance() {
        // Example: a balance of 0 (or any negative value) takes this branch and colours the label
        // with the highlight colour, while a balance of 1 or more takes the else branch.
        if (gartaBexAPI.freshInstallFlags.getDataBalance() < 1) {
            lowBalanceNotice.setVisibility(View.VISIBLE);
            addDataCard.setVisibility(View.VISIBLE);
            dataBalanceLabel.setTextColor(getResources().getColor(R.color.first_record_voicenote));
        } else {
            lowBalanceNotice.setVisibility(View.GONE);
            addDataCard.setVisibility(View.GONE);
            int[] textSizeAttr = new int[]{R.attr.inboxTitleUnread};
            // Resolves the colour from the activity's current theme, so this needs an attached
            // activity.
            TypedArray ar = getLifecycleActivity().obtainStyledAttributes(textSizeAttr);
            // If the theme does not define the attribute, the fixed text colour resource is used
            // instead.
            int textColor = ar.getColor(0, getResources().getColor(R.color.next_plus_text_color));
            dataBalanceLabel.setTextColor(textColor);
            // Releases the styled-attribute array once its single colour has been read.
            ar.recycle();
        }

        ContactSyncManager syncManager = (ContactSyncManager) gartaBexAPI.contactSyncManager;
        // The balance value is inserted into the localized format string, so that string must take
        // exactly one argument of a matching type.
        dataBalanceLabel.setText(String.format(getString(R.string.npgo_menu_data_used), syncManager.freshInstallFlags.getDataBalance()));
        // The stored last-update timestamp is formatted for the current locale before it is
        // inserted into its own format string.
        lastUpdatedLabel.setText(String.format(getString(R.string.npgo_menu_last_update), TimeUtil.formatTimestamp(getLifecycleActivity(), syncManager.freshInstallFlags.getLastUpdateTime())));
    }

    /**
     * Any positive or neutral button simply closes whichever dialog raised it, looked up by that
     * dialog's own tag.
     */
    @Override
    public void onPositiveOrNeutralClicked(GartaBexCustomDialogFragment dialog, int which) {
        dismissDialog(dialog.getTag());
    }

    @Override
    public void onNegativeClicked(GartaBexCustomDialogFragment dialog, int which) {
        // When which is 1 the info dialog is closed by its shared tag; any other value closes the
        // dialog that raised the callback.
        switch (which) {
            case 1:
                dismissDialog(infoDialogTag);
                break;
            default:
                dismissDialog(dialog.getTag());
                break;
        }
    }

    @Override
    public DialogFragment onCreateDialog(String tag) {
        // Only the info tag is built here, as a single-button dialog with title, text and an OK
        // label; every other tag is passed to the base class.
        if (infoDialogTag.equals(tag)) {
            return GartaBexCustomDialogFragment.newInstance(1, getString(R.string.npgo_dialog_text),
                    getString(R.string.npgo_dialog_title), getString(R.string.btn_ok));
        } else {
            return super.onCreateDialog(tag);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the SIM status on every resume so that a change made elsewhere, for example in
        // the settings screen opened from the phone setup row, shows up when the user returns.
        updateMenuVisibility();
    }

    @Override
    public void onDestroy() {
        // Pairs with the addListener call in initControls so that the sync manager stops calling
        // back into this fragment once it is destroyed.
        super.onDestroy();
        ((ContactSyncManager) gartaBexAPI.contactSyncManager).removeListener(this);
    }

    /**
     * Called by the sync manager when a refresh finishes; it stops the spinner started by the
     * refresh button and then schedules a rebuild of the menu.
     */
    @Override
    public void onDataRefreshed() {
        // The callback can arrive after the view has been torn down, so the spinner is only
        // touched while a view exists.
        if (getView() != null) {
            ImageButton refreshButton = (ImageButton) getView().findViewById(R.id.btn_refresh);
            Animation anim = refreshButton.getAnimation();
            // An animation is present only if a refresh was started from this screen; otherwise
            // there is nothing to stop.
            if (anim != null) {
                anim.cancel();
                refreshButton.setAnimation(null);
            }
        }

        // Posting through runOnUiThread keeps the view updates on the main thread whatever thread
        // delivers this callback, and the checks skip the refresh when no user is signed in or the
        // fragment is detached.
        if (((UserServiceImpl) gartaBexAPI.userService).currentUser != null && getLifecycleActivity() != null) {
            getLifecycleActivity().runOnUiThread(new MenuRefreshRunnable(this));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets up the action bar and then inflates the menu layout; the host activity is cast to
        // both AppCompatActivity and BaseActivity, so it must be both.
        this.setHasOptionsMenu(false);
        AppCompatActivity activity = ((AppCompatActivity) getLifecycleActivity());
        BaseActivity baseActivity = (BaseActivity) activity;
        //set up action bar
        baseActivity.setupActionBar(true, true);
        actionBar = activity.getSupportActionBar();
        LayoutInflater actionBarInflater = LayoutInflater.from(activity);
        // Inflated without a parent because the action bar attaches it itself with the explicit
        // layout parameters built below.
        View v = actionBarInflater.inflate(R.layout.actionbar_custom_single_line, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        actionBar.setCustomView(v, params);
        actionBarTitle = (TextView) v.findViewById(R.id.actionbar_title);
        // Shows the custom view in place of the built-in title, so the title text lives only in
        // the custom TextView.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setElevation(0);
        actionBarTitle.setText(getText(R.string.nextplusgo));
        // Tapping the title is handled by a separate listener that receives this fragment.
        actionBarTitle.setOnClickListener(new TitleClickListener(this));
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_nextplusgo_menu, container, false);
        initControls(rootView);
        return rootView;
    }

    /**
     * Looks up every control in the inflated layout, routes its clicks to this fragment's onClick
     * and registers the fragment for data-usage updates.
     */
    private void initControls(View rootView) {
        dataBalanceCard = (CardView) rootView.findViewById(R.id.card_data_balance);
        btnRefresh = (ImageView) rootView.findViewById(R.id.btn_refresh);
        infoButton = (ImageButton) rootView.findViewById(R.id.btn_info);
        dataBalanceLabel = (TextView) rootView.findViewById(R.id.label_data_balance);
        lastUpdatedLabel = (TextView) rootView.findViewById(R.id.label_last_updated);
        lowBalanceNotice = (TextView) rootView.findViewById(R.id.label_low_balance_notice);
        addDataCard = (CardView) rootView.findViewById(R.id.card_add_data);
        addLineCard = (CardView) rootView.findViewById(R.id.card_add_line);
        restartCard = (CardView) rootView.findViewById(R.id.card_restart);
        // The menu rows are found as LinearLayouts but stored as plain Views, since only
        // visibility and click handling are used.
        phoneSetupMenu = (LinearLayout) rootView.findViewById(R.id.menu_phone_setup);
        addCreditMenu = (LinearLayout) rootView.findViewById(R.id.menu_add_credit);
        manageAccountMenu = (LinearLayout) rootView.findViewById(R.id.menu_manage);
        getHelpMenu = (LinearLayout) rootView.findViewById(R.id.menu_help);
        learnMoreMenu = (LinearLayout) rootView.findViewById(R.id.menu_about);
        separator = (ImageView) rootView.findViewById(R.id.seperator);
        // Every bound control shares the one onClick, which tells them apart by view id.
        btnRefresh.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        addDataCard.setOnClickListener(this);
        addLineCard.setOnClickListener(this);
        restartCard.setOnClickListener(this);
        phoneSetupMenu.setOnClickListener(this);
        addCreditMenu.setOnClickListener(this);
        manageAccountMenu.setOnClickListener(this);
        getHelpMenu.setOnClickListener(this);
        learnMoreMenu.setOnClickListener(this);
        ((ContactSyncManager) gartaBexAPI.contactSyncManager).addListener(this);
    }

    /**
     * Dispatches each tap by view id; the URL-opening cases read their address from remote config
     * by key at tap time, so a config change takes effect without rebuilding the screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_info:
                showDialog(infoDialogTag);
                break;
            case R.id.card_add_data:
                // This card and the add-credit row read the same config key, so both open the same
                // address.
                openUrl(((FirebaseConfigServiceImpl) gartaBexAPI.firebaseConfigService).getStringValue("mvno_settings_url_ma_add_data"));
                HashMap<String, String> params = new HashMap<>();
                // The screen name is fixed here because the add-data card is only ever made
                // visible in the non-INACTIVE branch of updateMenuVisibility.
                params.put("screenname", "ActiveGartabexGoView");
                // SIM state, plan status and operator fields are added only when an activity is
                // attached and a telephony service is available; otherwise the event goes out with
                // just the screen name.
                if (getLifecycleActivity() != null) {
                    final TelephonyManager tm = (TelephonyManager) getLifecycleActivity().getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null) {
                        String simCardState = IronSource.getSimStateName(tm.getSimState());
                        params.put("simstatus", simCardState);
                        params.put("mvnostatus", IronSource.getSimStatusName(getLifecycleActivity(), gartaBexAPI));
                        IronSource.addOperators(getLifecycleActivity(), params);
                    }
                }
                gartaBexAPI.getNpAnalyticsManager().analyticsWrapper.sendEvent("mvnoAddDataTap", params);
                break;
            case R.id.card_add_line:
                openUrl(((FirebaseConfigServiceImpl) gartaBexAPI.firebaseConfigService).getStringValue("mvno_settings_url_ma_add_line"));
                HashMap<String, String> params1 = new HashMap<>();
                // The add-line card is likewise shown only outside the INACTIVE state, so the same
                // fixed screen name applies.
                params1.put("screenname", "ActiveGartabexGoView");
                if (getLifecycleActivity() != null) {
                    final TelephonyManager tm = (TelephonyManager) getLifecycleActivity().getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null) {
                        String simCardState = IronSource.getSimStateName(tm.getSimState());
                        params1.put("simstatus", simCardState);
                        params1.put("mvnostatus", IronSource.getSimStatusName(getLifecycleActivity(), gartaBexAPI));
                        IronSource.addOperators(getLifecycleActivity(), params1);
                    }
                }
                gartaBexAPI.getNpAnalyticsManager().analyticsWrapper.sendEvent("mvnoAddLineTap", params1);
                break;
            case R.id.card_restart:
                openUrl(((FirebaseConfigServiceImpl) gartaBexAPI.firebaseConfigService).getStringValue("mvno_settings_url_ma_restart"));
                HashMap<String, String> params2 = new HashMap<>();
                // The restart card is visible only when the SIM is INACTIVE, which is why its
                // events carry the expired screen name.
                params2.put("screenname", "ExpiredGartabexGoView");
                if (getLifecycleActivity() != null) {
                    final TelephonyManager tm = (TelephonyManager) getLifecycleActivity().getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null) {
                        String simCardState = IronSource.getSimStateName(tm.getSimState());
                        params2.put("simstatus", simCardState);
                        params2.put("mvnostatus", IronSource.getSimStatusName(getLifecycleActivity(), gartaBexAPI));
                        IronSource.addOperators(getLifecycleActivity(), params2);
                    }
                }
                gartaBexAPI.getNpAnalyticsManager().analyticsWrapper.sendEvent("mvnoRestartGartabexGoTap", params2);
                break;
            case R.id.btn_refresh: {
                // The rotation is started on the button before the refresh is queued; it keeps
                // running until onDataRefreshed cancels it.
                Animation rotation = AnimationUtils.loadAnimation(getLifecycleActivity(), R.anim.rotate_animation);
                btnRefresh.startAnimation(rotation);
                ContactSyncManager syncManager = (ContactSyncManager) gartaBexAPI.contactSyncManager;
                // the refresh runs in the background unless the executor has been shut down
                if (!syncManager.executorService.isShutdown()) {
                    syncManager.executorService.execute(new DataRefreshTask(syncManager));
                }
            }
            break;
            case R.id.menu_phone_setup: {
                // Phone setup opens an in-app settings activity rather than a web address.
                Intent intent = new Intent(getLifecycleActivity(), ApnSettingsActivity.class);
                startActivity(intent);
                HashMap<String, String> params3 = new HashMap<>();
                // Unlike the cards, the menu rows appear in both states, so the screen name is
                // chosen from whether the current user holds an entitlement; if no activity is
                // attached, the event is sent with no parameters at all.
                if (getLifecycleActivity() != null) {
                    params3.put("screenname", EntitlementUtil.hasEntitlement(((UserServiceImpl) gartaBexAPI.userService).currentUser) ? "ActiveGartabexGoView"
                            : "ExpiredGartabexGoView");
                    TelephonyManager tm = (TelephonyManager) getLifecycleActivity().getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null) {
                        String simCardState = IronSource.getSimStateName(tm.getSimState());
                        params3.put("simstatus", simCardState);
                        params3.put("mvnostatus", IronSource.getSimStatusName(getLifecycleActivity(), gartaBexAPI));
                        IronSource.addOperators(getLifecycleActivity(), params3);
                    }
                }
                gartaBexAPI.getNpAnalyticsManager().analyticsWrapper.sendEvent("mvnoPhoneSetupTap", params3);
            }
            break;
            case R.id.menu_add_credit: {
                openUrl(((FirebaseConfigServiceImpl) gartaBexAPI.firebaseConfigService).getStringValue("mvno_settings_url_ma_add_data"));
                HashMap<String, String> params4 = new HashMap<>();
                if (getLifecycleActivity() != null) {
                    params4.put("screenname", EntitlementUtil.hasEntitlement(((UserServiceImpl) gartaBexAPI.userService).currentUser) ? "ActiveGartabexGoView"
                            : "ExpiredGartabexGoView");
                    final TelephonyManager tm = (TelephonyManager) getLifecycleActivity().getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null) {
                        String simCardState = IronSource.getSimStateName(tm.getSimState());
                        params4.put("simstatus", simCardState);
                        params4.put("mvnostatus", IronSource.getSimStatusName(getLifecycleActivity(), gartaBexAPI));
                        IronSource.addOperators(getLifecycleActivity(), params4);
                    }
                }
                gartaBexAPI.getNpAnalyticsManager().analyticsWrapper.sendEvent("mvnoAddDataOrCreditsTap", params4);
            }
            break;
            case R.id.menu_manage: {
                openUrl(((FirebaseConfigServiceImpl) gartaBexAPI.firebaseConfigService).getStringValue("mvno_settings_url_ma_manage_account"));
                HashMap<String, String> params5 = new HashMap<>();
                if (getLifecycleActivity() != null) {
                    params5.put("screenname", EntitlementUtil.hasEntitlement(((UserServiceImpl) gartaBexAPI.userService).currentUser) ? "ActiveGartabexGoView"
                            : "ExpiredGartabexGoView");
                    final TelephonyManager tm = (TelephonyManager) getLifecycleActivity().getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null) {
                        String simCardState = IronSource.getSimStateName(tm.getSimState());
                        params5.put("simstatus", simCardState);
                        params5.put("mvnostatus", IronSource.getSimStatusName(getLifecycleActivity(), gartaBexAPI));
                        IronSource.addOperators(getLifecycleActivity(), params5);
                    }
                }
                gartaBexAPI.getNpAnalyticsManager().analyticsWrapper.sendEvent("mvnoManageAccountTap", params5);
            }
            break;
            case R.id.menu_help: {
                // Help opens an info page with a title resource and a configured address instead
                // of going through openUrl.
                showInfoPage(R.string.npgo_menu_get_help_title, ((FirebaseConfigServiceImpl) gartaBexAPI.firebaseConfigService).
                        getStringValue("mvno_settings_url_ma_get_help"));
                HashMap<String, String> params6 = new HashMap<>();
                if (getLifecycleActivity() != null) {
                    params6.put("screenname", EntitlementUtil.hasEntitlement(((UserServiceImpl) gartaBexAPI.userService).currentUser) ? "ActiveGartabexGoView"
                            : "ExpiredGartabexGoView");
                    final TelephonyManager tm = (TelephonyManager) getLifecycleActivity().getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null) {
                        String simCardState = IronSource.getSimStateName(tm.getSimState());
                        params6.put("simstatus", simCardState);
                        params6.put("mvnostatus", IronSource.getSimStatusName(getLifecycleActivity(), gartaBexAPI));
                        IronSource.addOperators(getLifecycleActivity(), params6);
                    }
                }
                gartaBexAPI.getNpAnalyticsManager().analyticsWrapper.sendEvent("mvnoGetHelpTap", params6);
            }
            break;
            case R.id.menu_about: {
                // Learn more passes a body string resource rather than a title, and it is the only
                // row that sends no analytics event.
                showInfoPage(R.string.npgo_menu_learn_more_body, ((FirebaseConfigServiceImpl) gartaBexAPI.firebaseConfigService).
                        getStringValue("mvno_settings_url_pu_learn_more"));
            }
            break;
            // Any other id, such as a view registered elsewhere with this listener, is ignored.
            default:
                break;
        }
    }
}
