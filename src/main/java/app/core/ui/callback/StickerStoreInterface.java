package app.core.ui.callback;

import android.widget.Button;
import android.widget.ProgressBar;

import com.gartabex.network.responses.StickersResponse.StickerEntitlement;

/**
 * What the My Stickers list and its rows tell the screen that shows them.
 */
public interface StickerStoreInterface {

    void onStickerPackBooleanStatusChange();

    void onStickerPackSelected(StickerEntitlement stickerEntitlement);

    void onItemSelected(int position);

    void onItemMoved(int from, int to);

    void onStickersChanged();

    void onListReOrderComplete();

    void loadStickerPackImage(StickerEntitlement stickerEntitlement, ProgressBar progressBar, Button button);
}
