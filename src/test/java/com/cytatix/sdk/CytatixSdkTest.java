package com.cytatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.gartabex.android.fragment.CytaTixStickersTrayPageFragment;
import com.gartabex.android.view.FontableCytatixTextView;
import com.gartabex.android.view.FontableEmojiEditText;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import backend.BackendServer;
import backend.CytatixRoutes;
import backend.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CytatixSdkTest {

    private static final Uri CAMPAIGNS = Uri.parse("content://me.gartabex.smsfreetext.phonecalls.cytatix/Campaign_table");
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private int fixes;

    @Before
    public void setUp() throws Exception {
        // the SDK as a fresh process has it: no gate held by requests an earlier test left unrun
        // (the searches' tasks wait behind it), no fix or listening pages from an earlier test
        CytaTixSDKCore.taskGate = new TaskGate();
        CytaTixSDKCore.locationManager = null;
        server = StandIn.start();
        CytatixRoutes.reset();
        CytatixRoutes.putImage("coffee.png", png(0xFF8D6E63));
        CytatixRoutes.putAccount(JsonParser.parseString("{\"id\":\"a1\",\"name\":\"Coffee Co\",\"url\":\"http://inmoji.me/coffee\","
                + "\"image_url\":\"" + server.url() + "/images/coffee.png\",\"categories\":[{\"name\":\"Food\"}],"
                + "\"campaigns\":[{\"id\":\"c1\",\"title\":\"Free coffee\",\"send_url\":\"http://inmoji.me/coffee1\","
                + "\"image_url\":\"" + server.url() + "/images/coffee.png\"}]}").getAsJsonObject());
    }

    @Test
    public void syncsCampaignsThenTheLibraryInsertsALinkThatShowsAndOpensTheCampaign() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup().visible();
        FragmentActivity activity = controller.get();
        hostFor(300); // the app came to the foreground: the SDK registers the device and syncs

        Cursor campaigns = app.getContentResolver().query(CAMPAIGNS, new String[]{"col_CAMPAIGN_ID"}, null, null, null);
        assertTrue(campaigns.moveToFirst());
        assertEquals("c1", campaigns.getString(0));
        campaigns.close();

        FontableEmojiEditText editText = openLibrary(activity);
        LinearLayout content = (LinearLayout) editText.getParent();
        assertTrue(CytaTixDialogFragment.isShown());
        View tile = (View) find(CytaTixDialogFragment.rootView, "Coffee Co").getParent();
        tile.performClick();
        hostFor(300);
        View add = visible(CytaTixDialogFragment.rootView, R.id.add_cytatix_button);
        add.performClick();
        hostFor(300);
        String text = editText.getText().toString().trim();
        assertTrue(text, text.matches("http://inmoji\\.me/coffee1/s[0-9a-z]+"));

        FontableCytatixTextView textView = new FontableCytatixTextView(activity, Robolectric.buildAttributeSet().build());
        content.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        textView.setClickable(true); // a message shown in a conversation takes taps
        textView.setText(text);
        hostFor(500);
        CytatixAnimatedImageSpan span = ((Spanned) textView.getText()).getSpans(0, text.length(), CytatixAnimatedImageSpan.class)[0];
        assertEquals("c1", span.campaign.campaignId);
        assertTrue(server.requests().contains("GET /images/coffee.png"));
        tap(textView, 10, textView.getLayout().getLineBaseline(0) - 5);
        hostFor(500);
        assertTrue(CytaTixDialogFragment.isShown());
        assertEquals("Free coffee", ((TextView) visible(CytaTixDialogFragment.rootView, R.id.link_campaign_title)).getText().toString());

        controller.pause().stop(); // to the background: the queued events are posted
        IDM_Event.executor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
        hostFor(1000);
        List<String> names = new ArrayList<>();
        for (JsonObject event : CytatixRoutes.events()) {
            names.add(event.get("name").getAsString());
        }
        assertTrue(names.toString(), names.size() >= 3);
        assertEquals(0, IDM_Event.queryAll(app.getContentResolver()).length());
    }

    @Test
    public void anEventQueuedWhileTheEventsArePostedStaysForTheNextPost() throws Exception {
        BackendServer actions = new BackendServer().route("POST", "/actions", r -> {
            IDM_Event.trackLibraryOpened("while posting", IDM_Event.LibraryTab.sticker);
            IDM_Event.executor.submit(() -> { }).get();
            return BackendServer.Reply.json(201, new JsonObject());
        }).start();
        ApiConfig.baseUrl = actions.url();
        IDM_Event.trackLibraryOpened("before posting", IDM_Event.LibraryTab.sticker);
        IDM_Event.executor.submit(() -> { }).get();
        assertEquals(201, new IPR_Event().processAPICall(app, new Bundle()));
        JSONArray left = IDM_Event.queryAll(app.getContentResolver());
        actions.stop();
        assertEquals(left.toString(), 1, left.length());
        assertTrue(left.toString(), left.toString().contains("while posting"));
    }

    @Test
    public void theLocationScreenListsThePlacesNearbyThatMatchTheSearchAndAPickUpdatesTheSendInstance() throws Exception {
        putCampaign("Corner Spots", "\"type\":\"location\",\"company_name\":\"Corner Spots\",\"base_url\":\"http://inmoji.me/spots\"");
        FragmentActivity activity = foreground();
        at(37.7749, -122.4194);
        CytatixSenderLocationCampaignFragment page = openCampaign(activity, "Corner Spots", CytatixSenderLocationCampaignFragment.class);
        assertEquals(4, rows(page)); // every place nearby
        search(page, "coffee");
        assertEquals(2, rows(page));
        search(page, "tacos");
        assertEquals(0, rows(page));
        assertEquals(View.VISIBLE, page.errorView.getVisibility());
        search(page, "books");
        assertEquals(2, rows(page));
        pick(page, 1);
        assertTrue(CytatixRoutes.sendInstanceContents().toString().contains("im_name=City+Lights+Books"));
    }

    @Test
    public void theMoviesScreenListsTheFavouriteFilmsShowingNearbyAndAPickUpdatesTheSendInstance() throws Exception {
        putCampaign("Cinema Club", "\"company_name\":\"West World Media\",\"url\":\"http://inmoji.me/movies\"");
        FragmentActivity activity = foreground();
        at(0, 0); // out at sea
        CytatixWWMSenderFragment page = openCampaign(activity, "Cinema Club", CytatixWWMSenderFragment.class);
        assertEquals(0, rows(page));
        assertEquals(View.VISIBLE, page.errorView.getVisibility());
        at(34.05, -118.25); // Los Angeles: Night Desk; Paper Planets, no favourite, is left out
        page = openCampaign(activity, "Cinema Club", CytatixWWMSenderFragment.class);
        assertEquals(1, rows(page));
        assertEquals("Night Desk", ((CytatixMovieData) page.locations.get(0)).title);
        at(37.7749, -122.4194); // San Francisco
        page = openCampaign(activity, "Cinema Club", CytatixWWMSenderFragment.class);
        assertEquals(1, rows(page));
        assertEquals("The Long Tide", ((CytatixMovieData) page.locations.get(0)).title);
        pick(page, 0);
        assertTrue(CytatixRoutes.sendInstanceContents().toString().contains("http://inmoji.me/movies?im_movie_id=m1"));
    }

    @Test
    public void theEventsScreenListsTheEventsNearbyThatMatchTheSearchAndAPickUpdatesTheSendInstance() throws Exception {
        putCampaign("Live Shows", "\"company_name\":\"Ticketmaster\",\"ticket_url\":\"http://inmoji.me/shows\"");
        FragmentActivity activity = foreground();
        at(37.7749, -122.4194);
        CytatixTicketmasterSenderCampaignFragment page = openCampaign(activity, "Live Shows", CytatixTicketmasterSenderCampaignFragment.class);
        assertEquals(3, rows(page)); // every event nearby
        search(page, "jazz");
        assertEquals(2, rows(page));
        search(page, "opera");
        assertEquals(0, rows(page));
        assertEquals(View.VISIBLE, page.errorView.getVisibility());
        search(page, "rock");
        assertEquals(1, rows(page));
        pick(page, 0);
        assertTrue(CytatixRoutes.sendInstanceContents().toString().contains("http://inmoji.me/shows?im_ticketmasterEventId=e2"));
    }

    @Test
    public void serverSettingsArriveWithTheSyncAndSetHowLongTheLibraryStaysFresh() throws Exception {
        CytatixRoutes.putSetting("update_interval_sec", "3600");
        CytatixRoutes.putSetting("edittext_popup_title", "Psst");
        Robolectric.buildActivity(FragmentActivity.class).setup().visible();
        hostFor(300);
        assertEquals("Psst", CytaTixSDKCore.getStringSetting("edittext_popup_title", "Did you know?"));
        assertEquals("Did you know?", CytaTixSDKCore.getStringSetting("edittext_popup_message", "Did you know?"));
        assertTrue(!CytaTixSDKCore.isExpired(new Date(System.currentTimeMillis() - 60000)));
        assertTrue(CytaTixSDKCore.isExpired(new Date(System.currentTimeMillis() - 3700000)));
        assertTrue(CytaTixSDKCore.isExpired(null));
    }

    @Test
    public void sendLinksCarryTheSendInstanceIdInTheFormTheCampaignUses() throws Exception {
        Campaign shortened = new Campaign(new JSONObject("{\"id\":\"c\",\"send_url\":\"http://s.shortlink.example/abc\"}"));
        assertEquals("http://s.shortlink.example/abc/Xy12", CytatixTextUtils.getUrlStringForCampaignSendInstance(shortened, "Xy12", "ignored"));
        assertEquals("Xy12", CytatixTextUtils.getSendInstanceIdFromCytatixUrl("http://s.shortlink.example/abc/Xy12"));
        Campaign plain = new Campaign(new JSONObject("{\"id\":\"c\"}"));
        String full = CytatixTextUtils.getUrlStringForCampaignSendInstance(plain, "F1", "http://lp.landing.example/p?x=1");
        assertEquals("http://lp.landing.example/p?x=1&sender_fid=F1&im_end=1", full);
        assertEquals("http://lp.landing.example/p?sender_fid=F1&im_end=1",
                CytatixTextUtils.getUrlStringForCampaignSendInstance(plain, "F1", "http://lp.landing.example/p?"));
        assertEquals(null, CytatixTextUtils.getSendInstanceIdFromCytatixUrl("http://example.org/a/b"));
    }

    @Test
    public void theMessageFieldKeepsItsTextAndCursorWhenItsStateIsParcelled() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FontableEmojiEditText editText = new FontableEmojiEditText(activity, Robolectric.buildAttributeSet().build());
        editText.setText("hello there");
        editText.setSelection(3);
        Parcel parcel = Parcel.obtain(); // the process is killed in the background and restored
        editText.onSaveInstanceState().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Parcelable state = CytaTixEditText.SavedState.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        FontableEmojiEditText restored = new FontableEmojiEditText(activity, Robolectric.buildAttributeSet().build());
        restored.onRestoreInstanceState(state);
        assertEquals("hello there", restored.getText().toString());
        assertEquals(3, restored.getSelectionStart());
    }

    @Test(expected = IllegalArgumentException.class)
    public void initRefusesAKeyOfTheWrongLength() {
        CytaTixSDK.init(app, "short", app.getString(R.string.cytatix_api_secret), false,
                null, null, null, null, null, null, null, null, null, null, null, null);
    }

    /** Puts an account with one campaign (the given fields besides its id and title) into the library. */
    private void putCampaign(String account, String fields) {
        String id = account.replace(" ", "");
        CytatixRoutes.putAccount(JsonParser.parseString("{\"id\":\"" + id + "\",\"name\":\"" + account + "\",\"url\":\"http://inmoji.me/" + id + "\",\"image_url\":\""
                + server.url() + "/images/coffee.png\",\"categories\":[{\"name\":\"Food\"}],\"campaigns\":[{\"id\":\"c" + id + "\",\"title\":\"Pick one\","
                + "\"image_url\":\"" + server.url() + "/images/coffee.png\"," + fields + "}]}").getAsJsonObject());
    }

    /** The app in the foreground, allowed the device's location: the SDK registers, syncs and follows the location. */
    private FragmentActivity foreground() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        hostFor(300);
        return activity;
    }

    /** The device reports where it is. */
    private void at(double latitude, double longitude) throws Exception {
        fixes++;
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(2 * fixes));
        fix.setElapsedRealtimeNanos(TimeUnit.MINUTES.toNanos(2 * fixes)); // fixes come minutes apart
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        hostFor(50);
    }

    /** Opens the library and taps the account: its campaign's page, as the sender sees it. */
    private <T extends CytatixSenderLocationCampaignFragment> T openCampaign(FragmentActivity activity, String account, Class<T> type) throws Exception {
        openLibrary(activity);
        ((View) find(CytaTixDialogFragment.rootView, account).getParent()).performClick();
        T page = null;
        for (int i = 0; i < 100 && page == null; i++) {
            hostFor(50);
            page = shownFragment(activity.getSupportFragmentManager(), type);
        }
        answered(page);
        return page;
    }

    private static <T extends Fragment> T shownFragment(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            T found = fragment.getClass() == type && fragment.isAdded() ? type.cast(fragment) : shownFragment(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The rows the page's list shows. */
    private static int rows(CytatixSenderLocationCampaignFragment page) {
        ListView list = page.campaignLocationList;
        return list.getVisibility() == View.VISIBLE && list.getAdapter() != null ? list.getAdapter().getCount() : 0;
    }

    private void search(CytatixSenderLocationCampaignFragment page, String words) throws Exception {
        ((EditText) page.searchTextLayout.findViewById(R.id.search_box)).setText(words);
        page.searchTextLayout.findViewById(R.id.search_button).performClick();
        answered(page);
    }

    /** Lets the host run until the page's search has answered: its list, or that none was found, shows. */
    private void answered(CytatixSenderLocationCampaignFragment page) throws Exception {
        for (int i = 0; i < 600 && (page.loadingProgressBar.getVisibility() == View.VISIBLE
                || rows(page) == 0 && page.errorView.getVisibility() != View.VISIBLE); i++) {
            hostFor(50);
        }
    }

    /** Taps a row, then "add": the link goes into the message and the send instance gets the pick. */
    private void pick(CytatixSenderLocationCampaignFragment page, int row) throws Exception {
        ListView list = page.campaignLocationList;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        visible(CytaTixDialogFragment.rootView, R.id.add_cytatix_button).performClick();
        hostFor(500);
    }

    /** The message field and the sticker tray, as a conversation shows them; the tray's "send" button opens the library for the field. */
    private FontableEmojiEditText openLibrary(FragmentActivity activity) throws Exception {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        FontableEmojiEditText editText = new FontableEmojiEditText(activity, Robolectric.buildAttributeSet().build());
        content.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
        LinearLayout tray = new LinearLayout(activity);
        tray.setId(View.generateViewId());
        content.addView(tray, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        activity.setContentView(content);
        activity.getSupportFragmentManager().beginTransaction()
                .add(tray.getId(), CytaTixStickersTrayPageFragment.getInstance()).commitNow();
        hostFor(100);
        assertTrue(editText.requestFocus());
        activity.findViewById(R.id.get_sticker_button).performClick();
        hostFor(300);
        return editText;
    }

    /** The host's part: lets time pass on the main thread and runs each service the app starts. */
    private void hostFor(long millis) throws Exception {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                Robolectric.buildIntentService(ISVC_RestCallService.class, next).create().handleIntent();
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(5);
        }
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View visible(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = visible(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static byte[] png(int argb) throws Exception {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, argb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
