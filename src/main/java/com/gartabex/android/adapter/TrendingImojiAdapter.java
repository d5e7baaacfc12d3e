/*
 * Shows a grid of imojis where a tap sends the imoji through ImojiUtil and a long press saves it
 * as a favorite. Saving passes the imoji's identifier and its Gson JSON form to the imoji service
 * from GartaBexAPI, then shows a short toast. Images load through the Picasso instance shared by
 * CategoriesImojiAdapter. The list is replaced whole by setImojiList, which does not notify the
 * RecyclerView.
 */
package com.gartabex.android.adapter;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gartabex.android.R;
import com.gartabex.android.util.ImojiUtil;
import com.gartabex.multimedia.ImageLoaderService;
import com.gartabex.npi.GartaBexAPI;
import com.squareup.picasso.Picasso;

import io.imoji.sdk.objects.Imoji;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class TrendingImojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    private final LayoutInflater layoutInflater;
    private final ImageLoaderService imageLoaderService;
    private final GartaBexAPI gartaBexAPI;
    private List<Imoji> imojiList;

    /**
     * Only stored and returned by its accessors; nothing in this class reads it while binding.
     */
    private boolean trendingImoji;

    private final OkHttpClient client;
    private final Picasso picasso;

    public TrendingImojiAdapter(Activity activity, LayoutInflater layoutInflater, GartaBexAPI gartaBexAPI,
                                ImageLoaderService imageLoaderService) {
        this.activity = activity;
        this.imojiList = new ArrayList<>();
        this.layoutInflater = layoutInflater;
        this.imageLoaderService = imageLoaderService;
        this.gartaBexAPI = gartaBexAPI;

        CategoriesImojiAdapter.initShared(activity);
        client = CategoriesImojiAdapter.sharedClient;
        picasso = CategoriesImojiAdapter.sharedPicasso;
    }

    public Imoji getItem(int position) {
        return imojiList.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = layoutInflater.inflate(R.layout.cutouts_grid_item, parent, false);
        return new ImojiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ImojiViewHolder imojiViewHolder = (ImojiViewHolder) holder;

        // Pixels, so an empty cell is at least 120 pixels tall before its image arrives.
        imojiViewHolder.trendingImojiImageView.setMinimumHeight(120);

        final Imoji imoji = getItem(position);

        final String imageUrl = imoji.getStandardFullSizeUri().toString();

        // Loads on every bind with no tag check. Picasso drops any earlier request for the same
        // view, so a recycled cell shows only its current imoji.
        picasso.load(imageUrl).into(imojiViewHolder.trendingImojiImageView);

        imojiViewHolder.trendingImojiFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The imoji is looked up when the tap happens, using the position captured at bind
                // time.
                ImojiUtil.getImojiAndSendIt(activity, getItem(position));
            }
        });
        imojiViewHolder.trendingImojiFrameLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The whole imoji is stored as JSON under its identifier.
                Imoji imoji = getItem(position);
                gartaBexAPI.getImojiService().saveFavoriteImoji(imoji.getIdentifier(), new Gson().toJson(imoji));
                // Shown right after saveFavoriteImoji returns.
                Toast.makeText(activity, R.string.favorite_imoji_saved, Toast.LENGTH_SHORT).show();
                // Consumes the long press so the tap listener does not also send the imoji.
                return true;
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return -1;
    }

    @Override
    public int getItemCount() {
        return imojiList.size();
    }

    /**
     * Keeps the caller's list itself; callers must notify the RecyclerView afterwards.
     */
    public void setImojiList(List<Imoji> imojiList) {
        this.imojiList = imojiList;
    }

    public void setTrendingImoji(boolean trendingImoji) {
        this.trendingImoji = trendingImoji;
    }

    public boolean isTrendingImoji() {
        return trendingImoji;
    }

    /**
     * Looks up the image and frame by id once per inflated cell.
     */
    private class ImojiViewHolder extends RecyclerView.ViewHolder {
        private ImageView trendingImojiImageView;
        private LinearLayout trendingImojiFrameLayout;

        public ImojiViewHolder(View itemView) {
            super(itemView);
            this.trendingImojiImageView = (ImageView) itemView.findViewById(R.id.sticker_view);
            this.trendingImojiFrameLayout = (LinearLayout) itemView.findViewById(R.id.gif_frameLayout);
        }
    }
}
