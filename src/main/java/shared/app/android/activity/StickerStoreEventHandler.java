package shared.app.android.activity;

import com.gartabex.android.activity.StickerStoreActivity;
import com.gartabex.android.fragment.MyStickersFragment;
import com.gartabex.android.fragment.StickerStoreFragment;
import com.gartabex.network.responses.StickersResponse;

import shared.app.billing.StickerStoreListener;

/**
 * Hands the sticker catalogue, when it comes in, to the sticker store screen, its My Stickers list
 * and its store list.
 */
public class StickerStoreEventHandler implements StickerStoreListener {

    final StickerStoreActivity activity;

    public StickerStoreEventHandler(StickerStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStickersEntitlementLoaded(StickersResponse.StickersEntitlement stickersEntitlement) {
        StickerStoreActivity.setStickersEntitlement(activity, stickersEntitlement);
        MyStickersFragment myStickers = StickerStoreActivity.getMyStickersFragment(activity);
        if (myStickers != null && myStickers.isAdded()) {
            myStickers.loadStickers(stickersEntitlement);
        }
        // the store list shows the packs once its products are in (it waits for them if not)
        StickerStoreFragment storeList = activity.stickerStoreFragment;
        if (storeList != null && storeList.isAdded() && !storeList.products.isEmpty()) {
            storeList.filterAndShowStickers(stickersEntitlement);
        }
    }
}
