package shared.app.billing;

import com.gartabex.network.responses.StickersResponse;

/**
 * Told by the stickers manager when the sticker catalogue has come in (main thread).
 */
public interface StickerStoreListener {

    void onStickersEntitlementLoaded(StickersResponse.StickersEntitlement stickersEntitlement);
}
