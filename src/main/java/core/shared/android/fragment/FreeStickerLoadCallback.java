package core.shared.android.fragment;

import android.view.View;

import com.app.core.util.ScreenUtil;
import com.gartabex.android.activity.StickerStoreActivity;
import com.gartabex.android.fragment.MyStickersFragment;
import com.gartabex.android.fragment.StickerStoreFragment;
import com.gartabex.billing.StickerStoreService;
import com.gartabex.network.responses.StickersResponse;

/**
 * A pack claimed in the sticker store is on the device: it leaves the store's list and My
 * Stickers lists it.
 */
public class FreeStickerLoadCallback implements StickerStoreService.DownloadCallback {

    final StickerStoreFragment fragment;

    public FreeStickerLoadCallback(StickerStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStickerPackDownloaded(StickersResponse.StickerEntitlement entitlement, boolean success) {
        ScreenUtil.setViewVisibility(fragment.progressBar, View.GONE);
        if (!fragment.isAdded()) {
            return;
        }
        StickerStoreFragment.getAdapter(fragment).listItems.remove(entitlement);
        StickerStoreFragment.getAdapter(fragment).notifyDataSetChanged();
        StickerStoreActivity store = (StickerStoreActivity) fragment.getLifecycleActivity();
        MyStickersFragment myStickers = StickerStoreActivity.getMyStickersFragment(store);
        if (myStickers != null && StickerStoreActivity.getStickersEntitlement(store) != null) {
            myStickers.loadStickers(StickerStoreActivity.getStickersEntitlement(store));
        }
    }
}
