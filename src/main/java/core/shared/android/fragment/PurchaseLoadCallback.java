package core.shared.android.fragment;

import com.gartabex.android.fragment.StickerStoreFragment;
import com.gartabex.network.responses.StickersResponse;

/**
 * A pack bought in the sticker store is on the device: as for a claimed pack, and the purchase is
 * confirmed.
 */
public class PurchaseLoadCallback extends FreeStickerLoadCallback {

    public PurchaseLoadCallback(StickerStoreFragment fragment) {
        super(fragment);
    }

    @Override
    public void onStickerPackDownloaded(StickersResponse.StickerEntitlement entitlement, boolean success) {
        super.onStickerPackDownloaded(entitlement, success);
        if (fragment.isAdded()) {
            fragment.showDialog(StickerStoreFragment.purchaseSuccessDialogTag);
        }
    }
}
