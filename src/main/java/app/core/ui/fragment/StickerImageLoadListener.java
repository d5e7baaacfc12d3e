package app.core.ui.fragment;

import com.gartabex.android.fragment.MyStickersFragment;
import com.gartabex.billing.StickerStoreService;
import com.gartabex.network.responses.StickersResponse;

/**
 * A pack under My Stickers has been loaded onto the device: its row is shown again.
 */
public class StickerImageLoadListener implements StickerStoreService.DownloadCallback {

    final MyStickersFragment fragment;

    public StickerImageLoadListener(MyStickersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStickerPackDownloaded(StickersResponse.StickerEntitlement entitlement, boolean success) {
        if (success && MyStickersFragment.getAdapter(fragment) != null) {
            MyStickersFragment.getAdapter(fragment).notifyDataSetChanged();
        }
    }
}
