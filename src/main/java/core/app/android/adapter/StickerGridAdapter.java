package core.app.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartabex.multimedia.ImageLoaderService;
import com.gartabex.network.responses.StickersResponse;

import java.util.ArrayList;

import me.gartabex.smsfreetext.phonecalls.R;

/**
 * The stickers of one pack, as a grid of images loaded by URL; a tap on one goes to the listener
 * when there is one.
 */
public class StickerGridAdapter extends RecyclerView.Adapter<StickerGridAdapter.Cell> {

    static class Cell extends RecyclerView.ViewHolder {
        Cell(View view) {
            super(view);
        }
    }

    final Context context;
    final ImageLoaderService imageLoader;
    final StickersResponse.StickerEntitlement pack;
    final boolean selectable;
    final View.OnClickListener listener;
    public ArrayList<String> stickerUrls = new ArrayList<>();

    public StickerGridAdapter(Context context, ImageLoaderService imageLoader, StickersResponse.StickerEntitlement pack,
                              boolean selectable, View.OnClickListener listener) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.pack = pack;
        this.selectable = selectable;
        this.listener = listener;
    }

    @Override
    public Cell onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Cell(LayoutInflater.from(context).inflate(R.layout.sticker_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Cell cell, int position) {
        imageLoader.getImage(stickerUrls.get(position), (ImageView) cell.itemView);
        cell.itemView.setTag(stickerUrls.get(position));
        cell.itemView.setOnClickListener(selectable ? listener : null);
    }

    @Override
    public int getItemCount() {
        return stickerUrls.size();
    }
}
