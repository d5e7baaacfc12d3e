package core.shared.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartabex.android.activity.DownloadStickerActivity;
import com.gartabex.android.fragment.DownloadStickerFragment;
import com.gartabex.billing.Product;
import com.gartabex.network.responses.StickersResponse;
import com.gartabex.npi.GartaBexAPI;

import java.math.BigDecimal;
import java.util.List;

import core.shared.android.store.StoreUiListener;
import me.gartabex.smsfreetext.phonecalls.R;

/**
 * The sticker store's rows: each pack's store image and name, with its price on a button that buys
 * or claims it; a tap on the row opens the pack's details.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.Row> {

    static class Row extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final Button button;
        final ProgressBar progressBar;

        Row(View view) {
            super(view);
            image = view.findViewById(R.id.sticker_pack_image);
            title = view.findViewById(R.id.sticker_pack_title);
            button = view.findViewById(R.id.sticker_pack_button);
            progressBar = view.findViewById(R.id.sticker_pack_progress);
        }
    }

    final Context context;
    final GartaBexAPI api;
    final StoreUiListener listener;
    public List<StickersResponse.StickerEntitlement> listItems;

    public StickerAdapter(Context context, GartaBexAPI api, List<StickersResponse.StickerEntitlement> listItems, StoreUiListener listener) {
        this.context = context;
        this.api = api;
        this.listItems = listItems;
        this.listener = listener;
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_store_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Row row, int position) {
        final StickersResponse.StickerEntitlement pack = listItems.get(position);
        api.imageLoaderService.getImage(pack.getStickerAsset().getStickerInformation().getStoreImage(), row.image);
        row.title.setText(pack.getStickerAsset().getStickerInformation().getBrandName());
        Product product = api.storeService.findProduct(null, pack.getCode());
        boolean free = product == null || product.getDisplayPriceAsBigDecimal().compareTo(BigDecimal.ZERO) == 0;
        row.button.setText(free ? context.getString(R.string.free_download_text)
                : product.getCurrency() + " " + product.getDisplayPriceAsBigDecimal().toPlainString());
        row.button.setBackgroundResource(free ? R.drawable.btn_invite_dialog_ok : R.drawable.btn_invite_dialog_ok_orange);
        row.button.setVisibility(View.VISIBLE);
        row.progressBar.setVisibility(View.GONE);
        row.button.setOnClickListener(v -> listener.purchaseSticker(pack, row.progressBar, row.button));
        row.itemView.setOnClickListener(v -> v.getContext().startActivity(new Intent(v.getContext(), DownloadStickerActivity.class)
                .putExtra(DownloadStickerFragment.stickerGroupKey, pack)));
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }
}
