package core.app.android.fragment;

import android.view.View;

import com.gartabex.android.fragment.DownloadStickerFragment;
import com.gartabex.billing.Product;
import com.gartabex.billing.StoreService;

import java.math.BigDecimal;

import core.shared.billing.impl.FreeStickerPurchaseTask;

/**
 * The pack screen's buy or free-download button: claims a free pack, or buys a paid one.
 */
public class PurchaseButtonClickListener implements View.OnClickListener {

    final DownloadStickerFragment fragment;

    public PurchaseButtonClickListener(DownloadStickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        StoreService store = fragment.gartaBexAPI.storeService;
        Product product = DownloadStickerFragment.accessProduct(fragment);
        fragment.showProgressDialog("");
        if (product.getDisplayPriceAsBigDecimal().equals(BigDecimal.ZERO)) {
            store.executorService.execute(new FreeStickerPurchaseTask(store, DownloadStickerFragment.accessStickerEntitlement(fragment)));
        } else {
            store.makeConsumablePurchase(fragment.getLifecycleActivity(), product, 1338);
        }
    }
}
