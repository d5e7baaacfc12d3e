package core.shared.android.fragment;

import com.gartabex.android.activity.StickerStoreActivity;
import com.gartabex.android.fragment.StickerStoreFragment;
import com.gartabex.billing.Product;
import com.gartabex.billing.impl.ProductImpl;
import com.gartabex.network.responses.StickersResponse;

import java.util.Comparator;

/**
 * Orders the store's products by the promotion slot of the packs they sell (lowest first).
 */
public class ProductOrderComparator implements Comparator<Product> {

    final StickerStoreFragment fragment;

    public ProductOrderComparator(StickerStoreFragment fragment) {
        this.fragment = fragment;
    }

    int slot(Product product) {
        int slot = Integer.MAX_VALUE;
        StickersResponse.StickersEntitlement packs = StickerStoreActivity.getStickersEntitlement((StickerStoreActivity) fragment.getLifecycleActivity());
        if (packs != null && product != null && product.getProductEntitlements() != null) {
            for (ProductImpl.ProductEntitlement entitlement : product.getProductEntitlements()) {
                for (StickersResponse.StickerEntitlement pack : packs.getStickerEntitlements()) {
                    if (pack.getId().equalsIgnoreCase(entitlement.getSkuId())) {
                        slot = Math.min(slot, pack.getStickerAsset().getStickerInformation().promoSlot);
                    }
                }
            }
        }
        return slot;
    }

    @Override
    public int compare(Product a, Product b) {
        return Integer.compare(slot(a), slot(b));
    }
}
