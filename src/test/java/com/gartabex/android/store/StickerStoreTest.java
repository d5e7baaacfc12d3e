package com.gartabex.android.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.Host;
import com.gartabex.android.activity.DownloadStickerActivity;
import com.gartabex.android.activity.StickerStoreActivity;
import com.gartabex.android.fragment.DownloadStickerFragment;
import com.gartabex.android.fragment.MyStickersFragment;
import com.gartabex.android.fragment.StickerStoreFragment;
import com.gartabex.network.responses.StickersResponse;

import java.util.ArrayList;
import java.util.List;

import me.gartabex.smsfreetext.phonecalls.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerStoreTest {

    GartaBexApplication app;
    StickerStoreActivity store;
    StickerStoreFragment storeList;

    @Before
    public void openTheStore() throws Exception {
        backend.StandIn.start();
        app = (GartaBexApplication) RuntimeEnvironment.getApplication();
        Host.signIn(app, "stickers" + System.nanoTime() + "@example.com", "secret1");
        store = (StickerStoreActivity) Host.launch(new Intent(app, StickerStoreActivity.class));
        Screens.waitFor(() -> StickerStoreActivity.getStickersEntitlement(store) != null);
        storeList = Screens.add(store, android.R.id.content, new StickerStoreFragment());
        Screens.waitFor(() -> StickerStoreFragment.getAdapter(storeList).listItems.size() == 2);
    }

    List<String> names(List<StickersResponse.StickerEntitlement> packs) {
        List<String> names = new ArrayList<>();
        for (StickersResponse.StickerEntitlement pack : packs) {
            names.add(pack.getStickerAsset().getStickerInformation().getBrandName());
        }
        return names;
    }

    List<String> myStickers() {
        MyStickersFragment mine = StickerStoreActivity.getMyStickersFragment(store);
        return mine.listView.getVisibility() == View.VISIBLE ? names(MyStickersFragment.getAdapter(mine).items) : List.of();
    }

    @Test
    public void aFreePackDownloadsAndIsOwnedAPaidOneComesBackUnpaid() throws Exception {
        assertEquals(List.of("Smiles", "Cats"), names(StickerStoreFragment.getAdapter(storeList).listItems));
        assertEquals(View.VISIBLE, StickerStoreActivity.getMyStickersFragment(store).noStickersView.getVisibility());
        View rows = storeList.recyclerView;
        assertTrue(Screens.texts(rows).containsAll(List.of("Smiles", "Free Download", "Cats", "USD 0.99")));

        Screens.withText(rows, "Free Download").performClick();
        Screens.waitFor(() -> myStickers().contains("Smiles"));
        assertEquals(List.of("Smiles"), myStickers());
        assertEquals(List.of("Cats"), names(StickerStoreFragment.getAdapter(storeList).listItems));
        StickersResponse.StickerEntitlement smiles = StickerStoreActivity.getStickersEntitlement(store).getStickerEntitlements()[0];
        assertTrue(app.getApi().stickerStoreService.isStickerPackDownloaded(smiles));

        Screens.withText(rows, "USD 0.99").performClick();
        Screens.waitFor(() -> Screens.errorShown(storeList) != null);
        assertEquals(app.getString(R.string.message_purchase_error), Screens.errorShown(storeList));
        assertEquals(List.of("Smiles"), myStickers());
    }

    @Test
    public void aPacksDetailsClaimAFreePackAndRefuseAnUnpaidOne() throws Exception {
        ((View) Screens.withText(storeList.recyclerView, "Smiles").getParent()).performClick();
        Activity detail = Host.follow(store, 500);
        DownloadStickerFragment pack = ((DownloadStickerActivity) detail).fragment;
        Host.runFor(100);
        assertEquals(app.getString(R.string.free_download_text), pack.downloadButton.getText().toString());
        pack.downloadButton.performClick();
        Screens.waitFor(() -> app.getString(R.string.downloaded_text).equals(pack.purchaseStatusTextView.getText().toString()));
        assertEquals(app.getString(R.string.downloaded_text), pack.purchaseStatusTextView.getText().toString());
        assertEquals(View.GONE, pack.downloadButton.getVisibility());

        ((View) Screens.withText(storeList.recyclerView, "Cats").getParent()).performClick();
        DownloadStickerFragment cats = ((DownloadStickerActivity) Host.follow(store, 500)).fragment;
        Host.runFor(100);
        assertEquals("$ 0.99", cats.priceTextView.getText().toString());
        cats.downloadButton.performClick();
        Screens.waitFor(() -> Screens.errorShown(cats) != null);
        assertEquals(app.getString(R.string.message_purchase_error), Screens.errorShown(cats));
    }
}
