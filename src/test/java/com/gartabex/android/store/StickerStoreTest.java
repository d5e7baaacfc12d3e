package com.gartabex.android.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.android.vending.billing.InAppBilling;

import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.Host;
import com.gartabex.android.activity.DownloadStickerActivity;
import com.gartabex.android.activity.StickerStoreActivity;
import com.gartabex.android.fragment.DownloadStickerFragment;
import com.gartabex.android.fragment.MyStickersFragment;
import com.gartabex.android.fragment.StickerStoreFragment;
import com.gartabex.network.requests.GartabexRequest;
import com.gartabex.network.responses.Response;
import com.gartabex.network.responses.StickersResponse;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib.core.user.impl.UserServiceImpl;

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
        storeList = store.stickerStoreFragment;
        Screens.waitFor(() -> StickerStoreFragment.getAdapter(storeList).listItems.size() == 3);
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

    /** The colour of the pack's row image in the rows, once the image has come in, or 0. */
    int imageColour(View rows, String pack) throws InterruptedException {
        ImageView image = ((View) Screens.withText(rows, pack).getParent()).findViewById(R.id.sticker_pack_image);
        Screens.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(16, 16) : 0;
    }

    @Test
    public void theStoreListShowsItsPacksWithImagesAndTwoFreePacksClaimedGoUnderMyStickers() throws Exception {
        assertEquals(List.of("Smiles", "Cats", "Dogs"), names(StickerStoreFragment.getAdapter(storeList).listItems));
        View rows = storeList.recyclerView;
        assertTrue(Screens.texts(rows).containsAll(List.of("Smiles", "Free Download", "Cats", "USD 0.99", "Dogs")));
        assertEquals(0xFFFFC107, imageColour(rows, "Smiles"));
        assertEquals(0xFF8D6E63, imageColour(rows, "Cats"));
        assertEquals(View.VISIBLE, StickerStoreActivity.getMyStickersFragment(store).noStickersView.getVisibility());

        Screens.withText(rows, "Free Download").performClick();
        Screens.waitFor(() -> myStickers().contains("Smiles"));
        Screens.withText(rows, "Free Download").performClick();
        Screens.waitFor(() -> myStickers().contains("Dogs"));
        assertEquals(List.of("Dogs", "Smiles"), myStickers());
        assertEquals(0xFFFFC107, imageColour(StickerStoreActivity.getMyStickersFragment(store).listView, "Smiles"));
        assertEquals(List.of("Cats"), names(StickerStoreFragment.getAdapter(storeList).listItems));
        for (StickersResponse.StickerEntitlement pack : MyStickersFragment.getAdapter(StickerStoreActivity.getMyStickersFragment(store)).items) {
            assertTrue(app.getApi().stickerStoreService.isStickerPackDownloaded(pack));
        }
    }

    @Test
    public void anUnpaidPurchaseIsRefusedAPaidOneGrantedAndAMadeUpTokenRefused() throws Exception {
        View rows = storeList.recyclerView;
        Screens.withText(rows, "USD 0.99").performClick();
        Screens.waitFor(() -> Screens.errorShown(storeList) != null);
        assertEquals(app.getString(R.string.message_purchase_error), Screens.errorShown(storeList));
        assertNull("one message, from the list bought from", Screens.errorShown(StickerStoreActivity.getMyStickersFragment(store)));
        assertEquals(List.of(), myStickers());

        InAppBilling.setPaid("sku.pack.cats");
        Screens.withText(rows, "USD 0.99").performClick();
        Screens.waitFor(() -> myStickers().contains("Cats"));
        assertEquals(List.of("Cats"), myStickers());
        assertEquals(List.of("Smiles", "Dogs"), names(StickerStoreFragment.getAdapter(storeList).listItems));

        UserServiceImpl users = (UserServiceImpl) app.getApi().userService;
        Response<JsonElement> madeUp = app.getApi().network.sendRequest(new GartabexRequest<Object>(app.getApi().urlHelper.url("/purchases"), "POST",
                Map.of("productId", "plan.unlimited", "orderId", "order-1", "purchaseToken", "made-up"), false,
                new GartabexRequest.Header[]{users.ticketHeader()}), new Response<>(JsonElement.class));
        assertFalse(madeUp.isSuccess());
        assertFalse(users.fetchUser().hasEntitlement("unlimited.calling"));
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
