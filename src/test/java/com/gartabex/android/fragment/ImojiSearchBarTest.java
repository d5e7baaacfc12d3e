package com.gartabex.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.drarino.appkit.EmExperience;
import com.drarino.appkit.EmModel;
import com.gartabex.android.Host;
import com.gartabex.android.R;
import com.gartabex.android.interfaces.MultiMediaMenuInterface;
import com.gartabex.android.util.PermissionsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import backend.BackendServer;
import backend.StandIn;

/**
 * Typed text goes through the content kit (streams pulled from the stand-in) and the matched
 * content shows in the search bar.
 */
@RunWith(RobolectricTestRunner.class)
public class ImojiSearchBarTest {

    /** A host as the multimedia menu would be: feeds typing to the kit, shows its matches in the bar. */
    public static class SearchHost extends BaseBlockingDrarinoFragment implements MultiMediaMenuInterface {
        final List<String> sent = new ArrayList<>();
        ImojiSearchBarFragment bar;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout frame = new FrameLayout(inflater.getContext());
            frame.setId(R.id.imoji_recyclerView + 1);
            return frame;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            bar = ImojiSearchBarFragment.getInstance();
            getChildFragmentManager().beginTransaction().add(view.getId(), bar).commitNow();
        }

        @Override
        public void onDrarinoModelChanged(EmExperience experience, EmModel emModel) {
            bar.updateDrarinoModel(emModel.getMatches());
        }

        @Override
        public void onImojiStickerSelected(String url, String contentId, String mimeType) {
            sent.add(url + " " + contentId + " " + mimeType);
        }
    }

    private BackendServer backend;
    private SearchHost host;
    private RecyclerView results;

    @Before
    public void setUp() throws Exception {
        backend = StandIn.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        host = new SearchHost();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        results = host.bar.getView().findViewById(R.id.imoji_recyclerView);
        // the kit pulls its streams in the background: wait until a typed trigger word matches
        for (int i = 0; i < 40 && count() == 0; i++) {
            type("pizza");
        }
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void type(String text) throws InterruptedException {
        host.onTextChanged(text);
        Host.runFor(1700);
    }

    private int count() {
        return results.getAdapter().getItemCount();
    }

    @Test
    public void typedTriggerWordShowsMatchedContentAndTapSendsIt() throws Exception {
        type("Let's get PIZZA tonight");
        assertEquals(2, count());
        assertEquals(2, results.getChildCount());

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PermissionsUtil.SIMPLE_STORAGE);
        results.getChildAt(0).performClick();
        assertEquals(1, host.sent.size());
        assertTrue(host.sent.get(0), host.sent.get(0).matches(backend.url() + "/cxp/piz/piz00\\d-full\\.png\\?ma=.* piz00\\d image/png"));
    }

    @Test
    public void goingToBackgroundPushesQueuedContentEventsToTheStreamsServer() throws Exception {
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        String events = "";
        for (int i = 0; i < 40 && !events.contains("app-deactivate"); i++) {
            Host.runFor(100);
            try (Scanner in = new Scanner(new URL(backend.url() + "/v2/streams/devapp/_events").openStream()).useDelimiter("\\A")) {
                events = in.next();
            }
        }
        assertTrue(events, events.contains("\"app-deactivate\""));
        assertTrue(events, events.contains("\"con-view\""));
    }

    @Test
    public void termsMatchWholeWordsOnly() throws Exception {
        type("pizzas and cats");
        assertEquals(0, count());
        type("a kitten");
        assertEquals(1, count());
    }

    @Test
    public void bannedWordDropsBrandedContent() throws Exception {
        type("coffee");
        assertEquals(1, count());
        type("heck, coffee");
        assertEquals(0, count());
    }
}
