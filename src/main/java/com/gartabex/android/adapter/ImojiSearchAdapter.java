/*
 * Binds search results to a RecyclerView grid. Each bind logs an appear event, then loads either
 * an animated GIF (when a square-thumbnail GIF asset exists) or a static thumbnail through the
 * image loader. A click logs a select event and hands the item to the listener. Recycling logs a
 * disappear event and clears the image. Holders remember the GIF URL they last requested, so late
 * download callbacks for an earlier item are dropped.
 */
package com.gartabex.android.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drarino.appkit.EmAsset;
import com.drarino.appkit.EmContent;
import com.drarino.appkit.EmContentAppearEvent;
import com.drarino.appkit.EmContentDisappearEvent;
import com.drarino.appkit.EmContentSelectEvent;
import com.drarino.appkit.EmKit;
import com.drarino.appkit.enums.EmAssetFormat;
import com.drarino.appkit.enums.EmAssetType;
import com.gartabex.android.R;
import com.gartabex.android.interfaces.GifCallback;
import com.gartabex.multimedia.ImageLoaderService;
import com.gartabex.util.Logger;
import com.gartabex.util.SerialExecutor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ImojiSearchAdapter extends RecyclerView.Adapter<ImojiSearchAdapter.ImojiSearchViewHolder> {

    private static final String TAG = "ImojiSearchAdapter";

    private final LayoutInflater layoutInflater;
    private final ImageLoaderService imageLoaderService;
    /**
     * When false, binding starts no downloads, and a recycled view stays blank.
     */
    private boolean shouldDownloadImages;
    /**
     * Owned by the adapter; setDrarinoList copies into it rather than keeping the caller's list.
     */
    private List<EmContent> drarinoList;
    private final EmKit emKit;

    /**
     * Must be set before any item is clicked, because the click handler calls it unconditionally.
     */
    private OnImojiClickedListener onImojiClickedListener;


    public ImojiSearchAdapter(final LayoutInflater layoutInflater, final ImageLoaderService imageLoaderService, final SerialExecutor executor) {
        this.drarinoList = new ArrayList<>();
        this.shouldDownloadImages = true;
        this.layoutInflater = layoutInflater;
        this.imageLoaderService = imageLoaderService;
        this.emKit = EmKit.getInstance();
    }


    @Override
    public int getItemViewType(final int position) {
        // Every item uses one layout, so a single view type is enough.
        return 0;
    }

    @Override
    public ImojiSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, and attachToRoot stays false because RecyclerView
        // attaches the view itself.
        final View inflate = layoutInflater.inflate(R.layout.search_imoji_search_view, parent, false);
        return new ImojiSearchViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final ImojiSearchViewHolder viewHolder, final int position) {
        final EmContent emContent = drarinoList.get(position);
        // Reset first so that a pending callback from this holder's earlier item no longer matches
        // and is dropped.
        viewHolder.boundGifUri = null;

        // Logged on every bind, so scrolling back to an item logs it again.
        emKit.logEvent(new EmContentAppearEvent(emContent, null, null));

        // The GIF square thumbnail only decides the path; the URL actually loaded comes from the
        // Thumbnail format.
        final EmAsset emAsset = emContent.getAsset(EmAssetFormat.SquareThumbnail, EmAssetType.GIF);
        if (emAsset != null) {
            final String previewUri = emContent.getAsset(EmAssetFormat.Thumbnail).getAssetUrl();
            Logger.debug(TAG, "thumbnailUri " + emAsset);
            if (!TextUtils.isEmpty(previewUri) && shouldDownloadImages) {
                // Recorded before the request starts, so onSuccess can tell whether the holder
                // still shows this item.
                viewHolder.boundGifUri = previewUri;
                imageLoaderService.getImageGifFromMessage(previewUri, new GifCallback() {
                    @Override
                    public void onSuccess(File destFile) {
                        // The holder may have been rebound to another item meanwhile.
                        if (!previewUri.equals(viewHolder.boundGifUri)) {
                            return;
                        }
                        try {
                            try {
                                // Decodes the downloaded file into an animated drawable. A file
                                // that fails to decode leaves the view unchanged.
                                GifDrawable mGifFromFile = new GifDrawable(destFile);
                                viewHolder.imojiSearchImageView.setImageDrawable(mGifFromFile);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }

        } else {
            // Static path: the service writes straight into the view, and no URI is recorded for a
            // stale check.
            final String thumbnailUri = emContent.getAsset(EmAssetFormat.Thumbnail).getAssetUrl();
            Logger.debug(TAG, "thumbnailUri " + thumbnailUri);
            if (thumbnailUri != null && shouldDownloadImages) {
                imageLoaderService.getImage(thumbnailUri, viewHolder.imojiSearchImageView);
            }
        }
        // The click handler is attached only when the layout contains the linear layout.
        if (viewHolder.imojiSearchLinearLayout != null){
            viewHolder.imojiSearchLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Uses the position captured at bind time and reads it from the list as it is
                    // when the click happens.
                    final  EmContent emContent1 = drarinoList.get(position);

                    EmKit.getInstance().logEvent(new EmContentSelectEvent(emContent1,null));
                    onImojiClickedListener.onClick(drarinoList.get(position));
                }
            });
        }


    }

    @Override
    public void onViewRecycled(final ImojiSearchViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
        if (viewHolder != null) {
            // The disappear event carries no content, so it does not say which item left the
            // screen.
            EmKit.getInstance().logEvent(new EmContentDisappearEvent(null));
            // Clears the drawable so a reused holder does not show the previous item's image
            // before its new one loads.
            viewHolder.imojiSearchImageView.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return drarinoList.size();
    }

    public void setDrarinoList(List<EmContent> drarinoList) {
        this.drarinoList.clear();
        // Does not notify the RecyclerView; the caller must do so after replacing the list.
        this.drarinoList.addAll(drarinoList);
    }

    public void shouldDownloadImages(boolean shouldDownloadImages) {
        // Affects only later binds; rows already on screen keep what they loaded.
        this.shouldDownloadImages = shouldDownloadImages;
    }

    public void setOnImojiClickedListener(final OnImojiClickedListener onImojiClickedListener) {
        this.onImojiClickedListener = onImojiClickedListener;
    }

    protected static class ImojiSearchViewHolder extends RecyclerView.ViewHolder {

        private GifImageView imojiSearchImageView;

        private LinearLayout imojiSearchLinearLayout;

        /**
         * The preview URL this holder last requested, or null when none is pending; compared in
         * onSuccess to drop stale results.
         */
        private String boundGifUri;

        public ImojiSearchViewHolder(View itemView) {
            super(itemView);
            // The casts require the item layout to use these view types under these ids.
            this.imojiSearchImageView= (GifImageView) itemView.findViewById(R.id.imoji_search_item_imageView);
            this.imojiSearchLinearLayout = (LinearLayout) itemView.findViewById(R.id.imoji_searh_linearLayout);
        }



    }

    public interface OnImojiClickedListener {
        void onClick(@NonNull EmContent emContent);
    }

}
