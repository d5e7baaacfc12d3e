package core.shared.billing.impl;

import com.gartabex.billing.StoreService;
import com.gartabex.network.responses.StickersResponse;

/**
 * Claims a free sticker pack, on the store's executor.
 */
public class FreeStickerPurchaseTask implements Runnable {

    final StoreService storeService;
    final StickersResponse.StickerEntitlement entitlement;

    public FreeStickerPurchaseTask(StoreService storeService, StickersResponse.StickerEntitlement entitlement) {
        this.storeService = storeService;
        this.entitlement = entitlement;
    }

    @Override
    public void run() {
        storeService.purchaseFreeSticker(entitlement);
    }
}
