package core.shared.android.store;

import android.widget.Button;
import android.widget.ProgressBar;

import com.gartabex.network.responses.StickersResponse;

/**
 * What the sticker store's rows ask of the store screen, and what it is told of the store's state.
 */
public interface StoreUiListener {

    void purchaseSticker(StickersResponse.StickerEntitlement stickerEntitlement, ProgressBar progressBar, Button purchaseButton);

    void onStoreShown();

    void onStoreHidden();

    void onStoreStateChanged(int state);

    void onStoreProgress(int type, int progress);

    void onStoreRefresh();
}
