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
import com.gartabex.billing.Order;
import com.gartabex.billing.StoreListener;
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
        Host.waitFor(() -> StickerStoreFragment.getAdapter(storeList).listItems.size() == 3);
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
        Host.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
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
        Host.waitFor(() -> myStickers().contains("Smiles"));
        Screens.withText(rows, "Free Download").performClick();
        Host.waitFor(() -> myStickers().contains("Dogs"));
        assertEquals(List.of("Dogs", "Smiles"), myStickers());
        assertEquals(0xFFFFC107, imageColour(StickerStoreActivity.getMyStickersFragment(store).listView, "Smiles"));
        assertEquals(List.of("Cats"), names(StickerStoreFragment.getAdapter(storeList).listItems));
        for (StickersResponse.StickerEntitlement pack : MyStickersFragment.getAdapter(StickerStoreActivity.getMyStickersFragment(store)).items) {
            assertTrue(app.getApi().stickerStoreService.isStickerPackDownloaded(pack));
        }
    }

    @Test
    public void anUnpaidPurchaseIsRefusedAPaidOneGrantedOnceAndAMadeUpTokenRefused() throws Exception {
        View rows = storeList.recyclerView;
        Screens.withText(rows, "USD 0.99").performClick();
        Host.waitFor(() -> Screens.errorShown(storeList) != null);
        assertEquals(app.getString(R.string.message_purchase_error), Screens.errorShown(storeList));
        assertNull("one message, from the list bought from", Screens.errorShown(StickerStoreActivity.getMyStickersFragment(store)));
        assertEquals(List.of(), myStickers());

        List<Order> paid = new ArrayList<>();
        app.getApi().storeService.addStoreListener(new StoreListener() {
            @Override
            public void onPurchaseSuccess(Order order, int requestCode) {
                paid.add(order);
            }
        });
        InAppBilling.setPaid("sku.pack.cats");
        Screens.withText(rows, "USD 0.99").performClick();
        Host.waitFor(() -> myStickers().contains("Cats"));
        assertEquals(List.of("Cats"), myStickers());
        assertEquals(List.of("Smiles", "Dogs"), names(StickerStoreFragment.getAdapter(storeList).listItems));

        UserServiceImpl users = (UserServiceImpl) app.getApi().userService;
        assertFalse(register("plan.unlimited", "order-1", "made-up").isSuccess());
        assertFalse(users.fetchUser().hasEntitlement("unlimited.calling"));
        // the paid order posted again, by a second account, is refused: the first account alone owns the pack
        Host.signIn(app, "second" + System.nanoTime() + "@example.com", "secret1");
        assertFalse(register(paid.get(0).productId, paid.get(0).orderId, paid.get(0).purchaseToken).isSuccess());
        assertFalse(users.fetchUser().hasEntitlement("stickers.cats"));
    }

    Response<JsonElement> register(String productId, String orderId, String purchaseToken) {
        return app.getApi().network.sendRequest(new GartabexRequest<Object>(app.getApi().urlHelper.url("/purchases"), "POST",
                Map.of("productId", productId, "orderId", orderId, "purchaseToken", purchaseToken), false,
                new GartabexRequest.Header[]{((UserServiceImpl) app.getApi().userService).ticketHeader()}), new Response<>(JsonElement.class));
    }

    @Test
    public void aPacksDetailsClaimAFreePackAndRefuseAnUnpaidOne() throws Exception {
        ((View) Screens.withText(storeList.recyclerView, "Smiles").getParent()).performClick();
        Activity detail = Host.follow(store, 500);
        DownloadStickerFragment pack = ((DownloadStickerActivity) detail).fragment;
        Host.runFor(100);
        assertEquals(app.getString(R.string.free_download_text), pack.downloadButton.getText().toString());
        pack.downloadButton.performClick();
        Host.waitFor(() -> app.getString(R.string.downloaded_text).equals(pack.purchaseStatusTextView.getText().toString()));
        assertEquals(app.getString(R.string.downloaded_text), pack.purchaseStatusTextView.getText().toString());
        assertEquals(View.GONE, pack.downloadButton.getVisibility());

        ((View) Screens.withText(storeList.recyclerView, "Cats").getParent()).performClick();
        DownloadStickerFragment cats = ((DownloadStickerActivity) Host.follow(store, 500)).fragment;
        Host.runFor(100);
        assertEquals("$ 0.99", cats.priceTextView.getText().toString());
        cats.downloadButton.performClick();
        Host.waitFor(() -> Screens.errorShown(cats) != null);
        assertEquals(app.getString(R.string.message_purchase_error), Screens.errorShown(cats));
    }
}
