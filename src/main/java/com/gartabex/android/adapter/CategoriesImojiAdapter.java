/*
 * Fills a RecyclerView grid with Imoji categories, each cell showing the category title and its
 * preview imoji's full-size image. Images load through a Picasso instance built on a static
 * OkHttpClient, which initShared creates once and the other imoji adapters reuse. The category
 * list starts empty and is swapped in whole by setImojiCategoryList, which does not notify the
 * RecyclerView, so callers must do that. Tapping a cell pushes an ImojiCategoryFragment for that
 * category into the child fragment manager's container.
 */
package com.gartabex.android.adapter;

import android.app.Activity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.gartabex.android.R;
import com.gartabex.android.fragment.ImojiCategoryFragment;
import com.gartabex.multimedia.ImageLoaderService;
import com.squareup.picasso.Picasso;

import io.imoji.sdk.objects.Category;
import io.imoji.sdk.objects.Imoji;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class CategoriesImojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    private final LayoutInflater layoutInflater;
    private final ImageLoaderService imageLoaderService;
    private List<Category> imojiList;

    private final FragmentManager childFragmentManager;

    private final OkHttpClient client;
    private final Picasso picasso;

    /**
     * Static, so one client and one Picasso serve every adapter that calls initShared; both are
     * null until the first call.
     */
    static OkHttpClient sharedClient;
    static Picasso sharedPicasso;

    /**
     * Synchronized, with a null check on sharedPicasso, so the first caller builds both objects
     * and later calls return at once. Picasso gets the application context, so the static instance
     * does not hold on to the Activity passed in.
     */
    static synchronized void initShared(Activity activity) {
        if (sharedPicasso == null) {
            sharedClient = new OkHttpClient();
            sharedPicasso = new Picasso.Builder(activity.getApplicationContext())
                    .downloader(new OkHttp3Downloader(sharedClient))
                    .build();
        }
    }

    public CategoriesImojiAdapter(Activity activity, FragmentManager childFragmentManager,
                                  LayoutInflater layoutInflater, ImageLoaderService imageLoaderService) {
        this.activity = activity;
        this.imojiList = new ArrayList<>();
        this.layoutInflater = layoutInflater;
        this.imageLoaderService = imageLoaderService;
        this.childFragmentManager = childFragmentManager;

        // Adapters share one OkHttpClient and Picasso instance, so images load through
        // this client rather than the shared default Picasso.
        initShared(activity);
        client = sharedClient;
        picasso = sharedPicasso;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the current list.
     */
    public Category getItem(int position) {
        return imojiList.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = layoutInflater.inflate(R.layout.cutouts_category_grid_item, parent, false);
        return new ImojiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImojiViewHolder imojiViewHolder = (ImojiViewHolder) holder;

        Category item = getItem(position);
        // Only the category's preview imoji is shown; its full-size URI becomes the cell image.
        Imoji imoji = item.getPreviewImoji();

        imojiViewHolder.subtitleTextView.setText(item.getTitle());

        final String imageUrl = imoji.getStandardFullSizeUri().toString();
        // Picasso cancels any earlier request aimed at the same ImageView, so a recycled cell does
        // not end up showing a previous category's image.
        picasso.load(imageUrl).into(imojiViewHolder.imojiImageView);

        imojiViewHolder.imojiFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment is added to the back stack so Back removes it.
                // commitAllowingStateLoss avoids the exception a plain commit throws after state
                // is saved, at the cost of possibly losing the transaction.
                childFragmentManager.beginTransaction().add(R.id.fragment_imoji_category, ImojiCategoryFragment.getInstance(item.getIdentifier()),
                        "ImojiCategoryFragment").addToBackStack("ImojiCategoryFragment").commitAllowingStateLoss();
                // Runs the commit at once instead of on a later main-loop pass, so the fragment
                // exists when onClick returns.
                childFragmentManager.executePendingTransactions();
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
     * Keeps the caller's list itself rather than a copy, so later changes to it show up on the
     * next bind.
     */
    public void setImojiCategoryList(List<Category> imojiList) {
        this.imojiList = imojiList;
    }

    /**
     * Looks up the cell's views by id once per inflated view, so bind does not repeat
     * findViewById.
     */
    private class ImojiViewHolder extends RecyclerView.ViewHolder {
        private ImageView imojiImageView;
        private LinearLayout imojiFrameLayout;
        private final TextView subtitleTextView;

        public ImojiViewHolder(View itemView) {
            super(itemView);
            this.imojiImageView = (ImageView) itemView.findViewById(R.id.sticker_view);
            this.imojiFrameLayout = (LinearLayout) itemView.findViewById(R.id.gif_relativeLayout);
            subtitleTextView = (TextView) itemView.findViewById(R.id.category_subtitle_textView);
        }
    }
}
