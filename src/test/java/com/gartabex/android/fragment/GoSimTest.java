package com.gartabex.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.Host;
import com.gartabex.android.activity.ApnSettingsActivity;
import com.gartabex.android.activity.BaseActivity;
import com.gartabex.android.activity.GartabexGoSimActivateActivity;
import com.gartabex.android.util.MvnoUtil;
import com.gartabex.npi.GartaBexAPI;
import com.ironsource.mediationsdk.IronSource;

import backend.MvnoRoutes;
import backend.StandIn;
import shared.messaging.core.network.ServerUrlHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.UUID;

import me.gartabex.smsfreetext.phonecalls.R;

@RunWith(RobolectricTestRunner.class)
public class GoSimTest {

    private GartaBexApplication app;
    private GartaBexAPI api;
    private final String user = "go" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    private final String serial = "8901" + Math.abs(UUID.randomUUID().getMostSignificantBits() % 1_000_000_000_000L);

    private final String appServer = ServerUrlHelper.baseUrl;

    @After
    public void pointTheAppBackAtItsServer() {
        ServerUrlHelper.baseUrl = appServer; // later test classes start without a stand-in
    }

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        app = (GartaBexApplication) RuntimeEnvironment.getApplication();
        api = app.getApi();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setReadPhoneStatePermission(true);
        shadowOf(tm).setSimSerialNumber(serial);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MvnoRoutes.issueSim(serial, "GO4242", 2.5);
        Host.signIn(app, user, "secret1");
    }

    /** The activation screen with the code typed in and Activate tapped; returns once the carrier answered. */
    private GartabexGoSimActivateActivity activate(String typed) throws Exception {
        return activate(new Intent(app, GartabexGoSimActivateActivity.class), typed);
    }

    private GartabexGoSimActivateActivity activate(Intent intent, String typed) throws Exception {
        GartabexGoSimActivateActivity screen = (GartabexGoSimActivateActivity) Host.launch(intent);
        GartabexGoSimActivateFragment form = form(screen);
        form.activationCodeEditText.setText(typed);
        form.activateButton.performClick();
        for (int i = 0; i < 100 && !screen.isFinishing() && !hasErrorDialog(form); i++) {
            Host.runFor(20);
        }
        return screen;
    }

    private static GartabexGoSimActivateFragment form(GartabexGoSimActivateActivity screen) {
        return (GartabexGoSimActivateFragment) screen.getSupportFragmentManager().findFragmentByTag(GartabexGoSimActivateFragment.TAG);
    }

    private static boolean hasErrorDialog(GartabexGoSimActivateFragment form) {
        for (Fragment dialog : form.getChildFragmentManager().getFragments()) {
            if (!GartabexGoSimActivateFragment.loadingDialogTag.equals(dialog.getTag())) {
                return true;
            }
        }
        return false;
    }

    private static <T extends Fragment> T show(T fragment) {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        host.addFragment(android.R.id.content, fragment, "shown");
        host.getSupportFragmentManager().executePendingTransactions();
        return fragment;
    }

    @Test
    public void aSimActivatedWithItsCodeReadsBackActive() throws Exception {
        GartabexGoSimActivateActivity screen = activate("GO 4242");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(serial, api.freshInstallFlags.getSimSerial());
        assertTrue(api.freshInstallFlags.isSimActivated());
        assertEquals(MvnoUtil.Status.NO_DATA, IronSource.getSimStatus(api, app));
    }

    @Test
    public void aWrongCodeShowsTheCarriersErrorAndLeavesTheSimInactive() throws Exception {
        GartabexGoSimActivateActivity screen = activate("WRONG1");
        assertFalse(screen.isFinishing());
        assertNotNull(form(screen).getChildFragmentManager().findFragmentByTag(GartabexGoSimActivateFragment.nonExistentCodeDialogTag));
        assertFalse(api.freshInstallFlags.isSimActivated());
    }

    @Test
    public void theActivateButtonWaitsForAFullCode() throws Exception {
        GartabexGoSimActivateFragment form = form((GartabexGoSimActivateActivity) Host.launch(new Intent(app, GartabexGoSimActivateActivity.class)));
        assertFalse(form.activateButton.isEnabled());
        form.activationCodeEditText.setText("GO424");
        assertFalse(form.activateButton.isEnabled());
        form.activationCodeEditText.setText("GO4242");
        assertTrue(form.activateButton.isEnabled());
        form.activationCodeEditText.setText("");
        assertFalse(form.activateButton.isEnabled());
    }

    @Test
    public void theMenuShowsTheCarriersBalanceAndRefreshUpdatesIt() throws Exception {
        activate("GO4242");
        GartabexGoMainMenuFragment menu = show(new GartabexGoMainMenuFragment());
        // a tap on the word laid over the refresh button reaches the button
        TextView word = (TextView) ((ViewGroup) menu.btnRefresh.getParent()).getChildAt(1);
        assertEquals("Refresh", word.getText().toString());
        Host.tap(word);
        for (int i = 0; i < 100 && !menu.dataBalanceLabel.getText().toString().startsWith("2.50"); i++) {
            Host.runFor(20);
        }
        assertEquals("2.50 GB left", menu.dataBalanceLabel.getText().toString());
        assertEquals(View.GONE, menu.lowBalanceNotice.getVisibility());
        assertEquals(MvnoUtil.Status.ACTIVE, IronSource.getSimStatus(api, app));

        MvnoRoutes.setDataBalance(serial, 0.25);
        menu.btnRefresh.performClick();
        for (int i = 0; i < 100 && !menu.dataBalanceLabel.getText().toString().startsWith("0.25"); i++) {
            Host.runFor(20);
        }
        assertEquals("0.25 GB left", menu.dataBalanceLabel.getText().toString());
        assertEquals(View.VISIBLE, menu.lowBalanceNotice.getVisibility());
        assertEquals(View.VISIBLE, menu.addDataCard.getVisibility());
        assertNull(menu.btnRefresh.getAnimation());
    }

    @Test
    public void theMenusAccountLinksOpenTheirPages() throws Exception {
        GartabexGoMainMenuFragment menu = show(new GartabexGoMainMenuFragment());
        int[] openedOutside = {R.id.card_add_data, R.id.card_add_line, R.id.card_restart, R.id.menu_add_credit, R.id.menu_manage};
        for (int id : openedOutside) {
            menu.getView().findViewById(id).performClick();
            Intent opened = shadowOf(menu.getActivity()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertTrue(opened.getDataString(), opened.getDataString().startsWith("http://www.messaging.example/go/"));
        }
        menu.getView().findViewById(R.id.menu_help).performClick();
        assertEquals("http://www.messaging.example/go/help",
                shadowOf(menu.getActivity()).getNextStartedActivity().getStringExtra("com.android.gartabex.GARTABEX_WEB_URL"));
    }

    @Test
    public void anExpiredSimShowsTheExpiredMenuAndItsActivationIsRefused() throws Exception {
        activate("GO4242");
        MvnoRoutes.setExpiry(serial, System.currentTimeMillis() - 1000);
        GartabexGoMainMenuFragment menu = show(new GartabexGoMainMenuFragment());
        assertEquals(View.GONE, menu.restartCard.getVisibility());
        menu.btnRefresh.performClick();
        for (int i = 0; i < 100 && menu.restartCard.getVisibility() != View.VISIBLE; i++) {
            Host.runFor(20);
        }
        assertEquals(View.VISIBLE, menu.restartCard.getVisibility());
        assertEquals(View.GONE, menu.dataBalanceCard.getVisibility());
        assertEquals(MvnoUtil.Status.INACTIVE, IronSource.getSimStatus(api, app));

        GartabexGoSimActivateActivity screen = activate("GO4242");
        assertFalse(screen.isFinishing());
        assertNotNull(form(screen).getChildFragmentManager().findFragmentByTag(GartabexGoSimActivateFragment.expiredCodeDialogTag));
        assertFalse(api.freshInstallFlags.isSimActivated());
    }

    @Test
    public void theSimAlertOffersActivationNowOrLater() throws Exception {
        // the code names no screen for the alert: a plain BaseActivity hosts it here
        GartaBexGoSimAlertFragment alert = show(new GartaBexGoSimAlertFragment());
        Activity host = alert.getActivity();
        alert.activateButton.performClick();
        Intent asked = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(GartabexGoSimActivateActivity.class.getName(), asked.getComponent().getClassName());
        assertTrue(api.freshInstallFlags.preferences.getBoolean("com.gartabex.android.GARTABEX_GO_SIM_ALERT_ACTIVITY_VIEWED", false));

        // the SIM activated there, the alert opens the APN settings
        GartabexGoSimActivateActivity screen = activate(asked, "GO4242");
        shadowOf(host).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(ApnSettingsActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.isFinishing());

        GartaBexGoSimAlertFragment later = show(new GartaBexGoSimAlertFragment());
        later.mayBeLaterButton.performClick();
        assertTrue(later.getActivity().isFinishing());
    }

    @Test
    public void aResendSendsTheSimsCodeToTheTypedAddress() throws Exception {
        GartabexGoResendCodeFragment resend = show(new GartabexGoResendCodeFragment());
        assertEquals(user, resend.emailEditText.getText().toString()); // the user's own address first
        resend.emailEditText.setText("not an address");
        assertFalse(resend.requestCodeButton.isEnabled());
        resend.emailEditText.setText("me@example.com");
        resend.requestCodeButton.performClick();
        for (int i = 0; i < 100 && resend.getChildFragmentManager().findFragmentByTag(GartabexGoResendCodeFragment.successDialogTag) == null; i++) {
            Host.runFor(20);
        }
        assertNotNull(resend.getChildFragmentManager().findFragmentByTag(GartabexGoResendCodeFragment.successDialogTag));
        assertEquals("me@example.com", MvnoRoutes.codeSentTo(serial));
    }
}
