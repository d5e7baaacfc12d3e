package com.gartabex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartabex.android.R;
import com.gartabex.android.handler.FindGifSearchHandler;
import com.gartabex.network.responses.TrendingGifsResponse;
import com.squareup.picasso.Picasso;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * The GIF search screen (started from a conversation's GIF button): trending GIFs first, then the
 * GIFs matching the words searched, from the GIF server through GiphyService. A tapped GIF is
 * handed back to the conversation (extra "zalnomex") and the screen closes.
 */
public class FindGifsActivity extends BaseActivity {

    private GifAdapter gifAdapter;
    private Picasso picasso;

    private final FindGifSearchHandler gifSearchHandler = new FindGifSearchHandler() {
        @Override
        protected void onGifSuccessfullyLoaded(ArrayList<TrendingGifsResponse.GifImage> gifList) {
            gifAdapter.setGifList(gifList);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_gifs);
        setupActionBar(true, false);
        setTitle(R.string.title_find_gifs);

        picasso = new Picasso.Builder(this).build();
        gifAdapter = new GifAdapter(picasso, this::onGifTapped);
        RecyclerView recyclerView = findViewById(R.id.find_gifs_recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(gifAdapter);

        final EditText searchInput = findViewById(R.id.find_gifs_search_editText);
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }
            searchGifs(searchInput.getText().toString().trim());
            return true;
        });

        searchGifs("");
    }

    @Override
    protected void onDestroy() {
        if (picasso != null) {
            picasso.shutdown();
        }
        super.onDestroy();
    }

    /** Trending GIFs for an empty query, else the GIFs matching it. */
    private void searchGifs(String query) {
        if (query.isEmpty()) {
            gartaBexAPI.giphyService.getTrendingGifs(gifSearchHandler);
        } else {
            gartaBexAPI.giphyService.searchGifs(query, gifSearchHandler);
        }
    }

    /** The GIF itself (its original rendition) goes back to the screen that asked. */
    private void onGifTapped(TrendingGifsResponse.GifImage gif) {
        TrendingGifsResponse.GifImages images = gif.getGifImages();
        if (images == null || images.getOriginal() == null) {
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("zalnomex", new Zalnomex(images.getOriginal().getUrl())));
        finish();
    }

    static class GifAdapter extends RecyclerView.Adapter<GifAdapter.GifViewHolder> {

        private final Picasso picasso;
        private final Consumer<TrendingGifsResponse.GifImage> listener;
        private ArrayList<TrendingGifsResponse.GifImage> gifList = new ArrayList<>();

        GifAdapter(Picasso picasso, Consumer<TrendingGifsResponse.GifImage> listener) {
            this.picasso = picasso;
            this.listener = listener;
        }

        void setGifList(ArrayList<TrendingGifsResponse.GifImage> gifList) {
            this.gifList = gifList;
            notifyDataSetChanged();
        }

        @Override
        public GifViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GifViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cutouts_grid_item, parent, false));
        }

        @Override
        public void onBindViewHolder(GifViewHolder holder, int position) {
            holder.itemView.setOnClickListener(v -> listener.accept(gifList.get(holder.getAdapterPosition())));
            // A still frame shows in the grid; a GIF without one shows nothing.
            TrendingGifsResponse.GifImages images = gifList.get(position).getGifImages();
            TrendingGifsResponse.GifImageData still = images == null ? null
                    : images.getFixedWidthStill() != null ? images.getFixedWidthStill() : images.getOriginalStill();
            if (still != null && still.getUrl() != null) {
                picasso.load(still.getUrl()).into(holder.imageView);
            } else {
                holder.imageView.setImageDrawable(null);
            }
        }

        @Override
        public int getItemCount() {
            return gifList.size();
        }

        static class GifViewHolder extends RecyclerView.ViewHolder {
            final ImageView imageView;

            GifViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.sticker_view);
            }
        }
    }
}
