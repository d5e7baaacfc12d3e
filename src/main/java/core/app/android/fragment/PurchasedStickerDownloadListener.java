package core.app.android.fragment;

import android.view.View;

import com.app.core.util.ScreenUtil;
import com.gartabex.android.fragment.DownloadStickerFragment;
import com.gartabex.billing.StickerStoreService;
import com.gartabex.network.responses.StickersResponse;

/**
 * A pack bought on its screen is downloaded: the screen shows what it now holds.
 */
public class PurchasedStickerDownloadListener implements StickerStoreService.DownloadCallback {

    final DownloadStickerFragment fragment;

    public PurchasedStickerDownloadListener(DownloadStickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStickerPackDownloaded(StickersResponse.StickerEntitlement entitlement, boolean success) {
        ScreenUtil.setViewVisibility(DownloadStickerFragment.accessDownloadProgressBar(fragment), View.GONE);
        if (fragment.isAdded()) {
            DownloadStickerFragment.accessCheckDownloadedStickerPack(fragment);
        }
    }
}
