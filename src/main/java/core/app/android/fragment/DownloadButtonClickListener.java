package core.app.android.fragment;

import android.view.View;

import com.gartabex.android.fragment.DownloadStickerFragment;

/**
 * The pack screen's download button, for a pack the user owns that is not on the device.
 */
public class DownloadButtonClickListener implements View.OnClickListener {

    final DownloadStickerFragment fragment;

    public DownloadButtonClickListener(DownloadStickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onPurchaseFreeStickerSuccess(DownloadStickerFragment.accessStickerEntitlement(fragment));
    }
}
