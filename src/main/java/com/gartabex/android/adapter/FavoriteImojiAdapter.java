/*
 * Shows favorite imojis in a grid that can switch into a multi-select mode. In normal mode a tap
 * sends the imoji through ImojiUtil. A long press, when the parent has no action mode, turns on
 * select mode, asks imojiInterface to set one up, toggles the pressed imoji into selectedImojis
 * and rebinds every cell. In select mode each cell shows a checkbox that mirrors membership in
 * selectedImojis, and every change to the selection reports the new count through
 * onUpdateSelectedCount. The owner leaves the mode through setActionMode and unSelectElements.
 */
package com.gartabex.android.adapter;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gartabex.android.R;
import com.gartabex.android.interfaces.FavoriteImojiAdapaterInterface;
import com.gartabex.android.interfaces.FavoriteImojiInterface;
import com.gartabex.android.util.ImojiUtil;
import com.gartabex.multimedia.ImageLoaderService;
import com.gartabex.util.Logger;
import com.squareup.picasso.Picasso;

import io.imoji.sdk.objects.Imoji;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class FavoriteImojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String TAG = "FavoriteImojiAdapter";

    private final Activity activity;
    private final LayoutInflater layoutInflater;
    private final ImageLoaderService imageLoaderService;
    private List<Imoji> imojiList;
    /**
     * Read both during bind and inside click listeners when they fire, so a change takes effect on
     * clicks even before cells are rebound.
     */
    private boolean isInSelectMode;
    private final FavoriteImojiInterface parent;
    private final FavoriteImojiAdapaterInterface imojiInterface;
    /**
     * Membership is tested with contains and remove, so it relies on Imoji equality; an imoji is
     * in the list at most once because addOrRemoveImojiToSelectedList only adds when it is absent.
     */
    private final ArrayList<Imoji> selectedImojis;

    private final OkHttpClient client;
    private final Picasso picasso;

    public FavoriteImojiAdapter(Activity activity, FavoriteImojiInterface parent,
                                FavoriteImojiAdapaterInterface imojiInterface, LayoutInflater layoutInflater,
                                ImageLoaderService imageLoaderService) {
        this.activity = activity;
        this.imojiList = new ArrayList<Imoji>();
        this.selectedImojis = new ArrayList<Imoji>();
        this.layoutInflater = layoutInflater;
        this.imageLoaderService = imageLoaderService;
        isInSelectMode = false;
        this.parent = parent;
        this.imojiInterface = imojiInterface;


        CategoriesImojiAdapter.initShared(activity);
        client = CategoriesImojiAdapter.sharedClient;
        picasso = CategoriesImojiAdapter.sharedPicasso;
    }

    public Imoji getItem(int position) {
        return imojiList.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = layoutInflater.inflate(R.layout.cutouts_favorite_grid_item, parent, false);
        return new ImojiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ImojiViewHolder imojiViewHolder = (ImojiViewHolder) holder;

        // setMinimumHeight takes pixels, so the cell is at least 120 pixels tall even while it has
        // no drawable.
        imojiViewHolder.imojiImageView.setMinimumHeight(120);

        final String imageUrl = getItem(position).getStandardFullSizeUri().toString();
        Logger.debug(TAG, "imojiViewHolder.imojiImageView.getDrawable() " + (imojiViewHolder.imojiImageView.getDrawable() == null));
        Logger.debug(TAG, "mojiViewHolder.imojiImageView.getTag() " + (imojiViewHolder.imojiImageView.getTag() == null));
        Logger.debug(TAG, "!imojiViewHolder.imojiImageView.getTag().equals(imageUrl) " + (imojiViewHolder.imojiImageView.getTag() == null? "null": !imojiViewHolder.imojiImageView.getTag().equals(imageUrl)));
        // A load is skipped only when the view already has a drawable and its tag equals this URL.
        // For example, rebinding after notifyDataSetChanged for select mode reuses the image,
        // while a recycled view tagged with another URL reloads.
        if(imojiViewHolder.imojiImageView.getDrawable() == null || imojiViewHolder.imojiImageView.getTag() == null ||
                !imojiViewHolder.imojiImageView.getTag().equals(imageUrl)) {
            Logger.debug(TAG, "getting image.");
            // The tag is set before loading so the next bind can compare it with the URL it needs.
            imojiViewHolder.imojiImageView.setTag(imageUrl);
            picasso.load(imageUrl).into(imojiViewHolder.imojiImageView);
        }

        // The listener checks the flag again on click because select mode can be turned on after
        // this bind without a rebind.
        if(!isInSelectMode) {
            imojiViewHolder.imojiFrameLayout.setClickable(true);
            imojiViewHolder.imojiFrameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isInSelectMode) {
                        ImojiUtil.getImojiAndSendIt(activity, getItem(position));
                    }
                }
            });
        } else {
            // In select mode the frame stays clickable with no listener, so a tap does nothing and
            // selection happens through the checkbox or long press.
            imojiViewHolder.imojiFrameLayout.setOnClickListener(null);
            imojiViewHolder.imojiFrameLayout.setClickable(true);
        }

        imojiViewHolder.imojiFrameLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press while an action mode already exists is consumed but changes
                // nothing. Returning true also stops a tap from firing after the long press.
                if(parent.getActionMode() == null) {
                    isInSelectMode = true;

                    imojiInterface.setupActionMode();
                    addOrRemoveImojiToSelectedList(getItem(position), imojiViewHolder.imojiCheckBox);
                    // Rebinds all cells so each one shows its checkbox.
                    notifyDataSetChanged();
                }
                return true;
            }
        });

        if(isInSelectMode) {
            imojiViewHolder.imojiCheckBox.setVisibility(View.VISIBLE);
            // The listener is removed before setChecked, otherwise setting the state on a recycled
            // view would fire the previous listener and toggle some other imoji.
            imojiViewHolder.imojiCheckBox.setOnCheckedChangeListener(null);
            imojiViewHolder.imojiCheckBox.setChecked(selectedImojis.contains(getItem(position)));
            imojiViewHolder.imojiCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Logger.debug(TAG, "onCheckedChanged");
                    // Toggles by membership rather than isChecked. The checkbox already has the
                    // new state here, so the setChecked inside the toggle changes nothing and does
                    // not call this listener again.
                    addOrRemoveImojiToSelectedList(getItem(position), imojiViewHolder.imojiCheckBox);
                }
            });
        } else {
            imojiViewHolder.imojiCheckBox.setVisibility(View.GONE);
            // Detached first so that unchecking while leaving select mode does not change the
            // selection.
            imojiViewHolder.imojiCheckBox.setOnCheckedChangeListener(null);
            imojiViewHolder.imojiCheckBox.setChecked(false);

        }
    }

    /**
     * Toggles one imoji. Starting empty, a call with A adds it, checks the box and reports 1, and
     * a second call removes it, unchecks the box and reports 0.
     */
    private void addOrRemoveImojiToSelectedList(Imoji imoji, CheckBox imojiCheckBox) {
        if(!selectedImojis.contains(imoji)) {
            selectedImojis.add(imoji);
            imojiCheckBox.setChecked(true);
        } else {
            selectedImojis.remove(imoji);
            imojiCheckBox.setChecked(false);
        }

        imojiInterface.onUpdateSelectedCount(getSelectedCount());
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
     * Does not notify the RecyclerView; callers must.
     */
    public void setImojiList(List<Imoji> imojiList) {
        this.imojiList = imojiList;
    }

    /**
     * Only sets the flag; cells change on the next bind, so the caller must trigger one.
     */
    public void setActionMode(boolean b) {
        isInSelectMode = b;
    }

    /**
     * Empties the selection from the front, then reports a count of 0; checkboxes stay as they are
     * until rebound.
     */
    public void unSelectElements() {
        while(!selectedImojis.isEmpty()) {
            selectedImojis.remove(0);
        }
        imojiInterface.onUpdateSelectedCount(getSelectedCount());
    }

    public int getSelectedCount() {
        return selectedImojis.size();
    }

    /**
     * Returns the adapter's own list rather than a copy, so a caller changing it changes the
     * selection without a count update.
     */
    public ArrayList<Imoji> getSelectedImojis() {
        return  selectedImojis;
    }

    /**
     * Looks up the image, frame and checkbox by id once per inflated cell.
     */
    private class ImojiViewHolder extends RecyclerView.ViewHolder {
        private ImageView imojiImageView;
        private LinearLayout imojiFrameLayout;
        private CheckBox imojiCheckBox;

        public ImojiViewHolder(View itemView) {
            super(itemView);
            this.imojiImageView = (ImageView) itemView.findViewById(R.id.sticker_view);
            this.imojiFrameLayout = (LinearLayout) itemView.findViewById(R.id.gif_frameLayout);
            this.imojiCheckBox = (CheckBox) itemView.findViewById(R.id.selected_imoji_checkBox);
        }
    }
}
