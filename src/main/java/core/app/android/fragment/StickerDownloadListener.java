package core.app.android.fragment;

import android.view.View;

import com.app.core.util.ScreenUtil;
import com.gartabex.android.fragment.DownloadStickerFragment;
import com.gartabex.billing.StickerStoreService;
import com.gartabex.network.responses.StickersResponse;

/**
 * A pack downloaded from its screen: the screen shows what it now holds.
 */
public class StickerDownloadListener implements StickerStoreService.DownloadCallback {

    final DownloadStickerFragment fragment;

    public StickerDownloadListener(DownloadStickerFragment fragment, StickersResponse.StickerEntitlement pack) {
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
