package app.core.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartabex.network.responses.StickersResponse.StickerEntitlement;
import com.gartabex.npi.GartaBexAPI;

import java.util.HashMap;
import java.util.List;

import app.core.ui.callback.StickerStoreInterface;
import me.gartabex.smsfreetext.phonecalls.R;

/**
 * The rows of My Stickers: each pack's store image and name; a pack not yet on the device is loaded through the screen.
 */
public class MyStickersAdapter extends BaseAdapter {

    final Context context;
    final GartaBexAPI api;
    final StickerStoreInterface listener;
    public List<StickerEntitlement> items;
    public final HashMap<StickerEntitlement, Integer> positionMap = new HashMap<>();

    public MyStickersAdapter(Context context, GartaBexAPI api, List<StickerEntitlement> items, StickerStoreInterface listener) {
        this.context = context;
        this.api = api;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public StickerEntitlement getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.sticker_store_list_item, parent, false);
        }
        StickerEntitlement pack = getItem(position);
        api.imageLoaderService.getImage(pack.getStickerAsset().getStickerInformation().getStoreImage(), row.findViewById(R.id.sticker_pack_image));
        ((TextView) row.findViewById(R.id.sticker_pack_title)).setText(pack.getStickerAsset().getStickerInformation().getBrandName());
        Button button = row.findViewById(R.id.sticker_pack_button);
        ProgressBar progressBar = row.findViewById(R.id.sticker_pack_progress);
        button.setVisibility(View.GONE);
        if (!api.stickerStoreService.isStickerPackDownloaded(pack)) {
            progressBar.setVisibility(View.VISIBLE);
            listener.loadStickerPackImage(pack, progressBar, button);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        return row;
    }
}
