package com.gartabex.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.Host;
import com.gartabex.android.R;
import com.gartabex.network.requests.GartabexRequest;
import com.gartabex.network.responses.EarningLedgerResponse;
import com.gartabex.npi.GartaBexAPI;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.MobVistaSDKFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import backend.StandIn;
import lib.core.user.impl.UserServiceImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The make-it-free screen: its tips, and a rewarded video through the earning networks, credited
 * to the signed-in account through the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeItFreeFragmentTest {

    private static final String EARN_DIALOG = "com.gartabex.android.fragment.DIALOG_EARN_CREDITS";

    private final GartaBexApplication app = (GartaBexApplication) RuntimeEnvironment.getApplication();
    private final GartaBexAPI api = app.getApi();
    private BackendServer backend;
    private MakeItFreeFragment fragment;

    @Before
    public void showScreen() throws Exception {
        backend = StandIn.start();
        Host.signIn(app, "earner", "secret");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new MakeItFreeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @After
    public void stop() {
        MobileAds.fill = true;
        MobVistaSDKFactory.fill = true;
        MVRewardVideoHandler.lastShown = null;
        backend.stop();
    }

    /** Taps the earn-credit tip and the dialog's video choice. */
    private void watchVideoFromTheTips() throws Exception {
        ListView list = fragment.getView().findViewById(R.id.list_view);
        list.performItemClick(null, 3, 0);
        fragment.getChildFragmentManager().executePendingTransactions();
        AlertDialog dialog = (AlertDialog) ((EarnCreditsDialogFragment) fragment.getChildFragmentManager().findFragmentByTag(EARN_DIALOG)).getDialog();
        shadowOf(dialog).clickOnItem(1); // complete offers, watch a video
        Host.runFor(200);
    }

    private List<EarningLedgerResponse.BalanceLedger> ledger() {
        EarningLedgerResponse response = api.network.sendRequest(new GartabexRequest<>(api.urlHelper.url("/earnings/ledger"), "GET",
                null, false, new GartabexRequest.Header[]{((UserServiceImpl) api.userService).ticketHeader()}), new EarningLedgerResponse());
        return response.getResponseBody().getBalanceLedger();
    }

    private boolean progressShowing() {
        return fragment.getChildFragmentManager().findFragmentByTag("com.gartabex.android.fragment.TAG_PROGRESS_DIALOG") != null;
    }

    @Test
    public void listsItsTips() {
        ListView list = fragment.getView().findViewById(R.id.list_view);
        assertEquals(4, list.getAdapter().getCount()); // the header and three tips
        TextView firstTitle = list.getAdapter().getView(1, null, list).findViewById(R.id.title_make_it_free);
        assertEquals(app.getString(R.string.tips_invite_friends).toUpperCase(), firstTitle.getText().toString());
    }

    @Test
    public void watchedVideoCreditsTheUserThroughTheBackend() throws Exception {
        watchVideoFromTheTips();
        assertNull("the earn dialog closes", fragment.getChildFragmentManager().findFragmentByTag(EARN_DIALOG));
        assertTrue(MobileAds.getRewardedVideoAdInstance(app).isShowing());
        assertTrue(!progressShowing());

        MobileAds.getRewardedVideoAdInstance(app).finishWatching(true, 25);
        List<EarningLedgerResponse.BalanceLedger> entries = null;
        for (int i = 0; i < 100 && (entries == null || entries.isEmpty()); i++) {
            Host.runFor(20);
            entries = ledger();
        }
        assertEquals(1, entries.size());
        assertEquals(25, entries.get(0).getAmount(), 0);
        assertEquals("AdMobEarning", entries.get(0).getVendor());
    }

    @Test
    public void videoClosedEarlyCreditsNothing() throws Exception {
        watchVideoFromTheTips();
        MobileAds.getRewardedVideoAdInstance(app).finishWatching(false, 25);
        Host.runFor(200);
        assertTrue(ledger().isEmpty());
    }

    @Test
    public void withoutAdMobInventoryTheNextNetworkShowsTheVideo() throws Exception {
        MobileAds.fill = false;
        watchVideoFromTheTips();
        assertNotNull(MVRewardVideoHandler.lastShown);
        assertEquals(app.getString(R.string.mobvista_us_app_id), MVRewardVideoHandler.lastShown.adUnit);
    }

    @Test
    public void configuredPriorityPicksTheFirstNetwork() throws Exception {
        Map<String, Object> priorities = new HashMap<>();
        priorities.put("vid_priority_admob", 1);
        priorities.put("vid_priority_mobvista", 2);
        FirebaseRemoteConfig.getInstance().setGivenValues(priorities);
        api.getFirebaseConfigService().syncConfig();
        watchVideoFromTheTips();
        assertNotNull(MVRewardVideoHandler.lastShown);
        assertTrue(!MobileAds.getRewardedVideoAdInstance(app).isShowing());
    }

    @Test
    public void withNoVideoAnywhereTheProgressCloses() throws Exception {
        MobileAds.fill = false;
        MobVistaSDKFactory.fill = false;
        watchVideoFromTheTips();
        assertNull(MVRewardVideoHandler.lastShown);
        assertTrue(!progressShowing());
        assertTrue(ledger().isEmpty());
    }
}
