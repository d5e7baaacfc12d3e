package com.gartabex.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartabex.android.fragment.FavoritesFragment;
import com.gartabex.data.ContactMethod;
import com.gartabex.npi.GartaBexAPI;

import java.util.ArrayList;
import java.util.List;

import me.gartabex.smsfreetext.phonecalls.R;
import unnamed.FavoriteClickHandler;

/**
 * The favourites' grid: a header and a card per favourite, then a header and a card per most
 * contacted person. A card opens the conversation, its call button calls the person; a most
 * contacted person's star makes them a favourite.
 */
public class FavoritesCardViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CARD = 1;

    private final Activity activity;
    public final FavoritesFragment.FavoriteClickListeners clickListeners;
    private ArrayList<ContactMethod> favorites = new ArrayList<>();
    private ArrayList<ContactMethod> mostContacted = new ArrayList<>();

    public FavoritesCardViewAdapter(Activity activity, GartaBexAPI api, FavoritesFragment.FavoriteClickListeners clickListeners) {
        this.activity = activity;
        this.clickListeners = clickListeners;
    }

    public void setFavoritesContactMethods(List<ContactMethod> contactMethods) {
        favorites = new ArrayList<>(contactMethods);
        notifyDataSetChanged();
    }

    public void setMostContactedContactMethods(List<ContactMethod> contactMethods) {
        mostContacted = new ArrayList<>(contactMethods);
        notifyDataSetChanged();
    }

    public List<ContactMethod> getFavoritesContactMethods() {
        return favorites;
    }

    public List<ContactMethod> getMostContactedContactMethods() {
        return mostContacted;
    }

    public void forceRefresh() {
        notifyDataSetChanged();
    }

    /** Takes the person off the grid. */
    public void remove(ContactMethod contactMethod) {
        favorites.remove(contactMethod);
        mostContacted.remove(contactMethod);
        notifyDataSetChanged();
    }

    /** The person at the position, or null for a header. */
    public ContactMethod getContactMethod(int position) {
        if (position <= 0) {
            return null;
        }
        if (position <= favorites.size()) {
            return favorites.get(position - 1);
        }
        int index = position - favorites.size() - 2;
        return index >= 0 && index < mostContacted.size() ? mostContacted.get(index) : null;
    }

    @Override
    public int getItemCount() {
        // the most-contacted heading only above people
        return favorites.size() + 1 + (mostContacted.isEmpty() ? 0 : mostContacted.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        return getContactMethod(position) == null ? TYPE_HEADER : TYPE_CARD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(viewType == TYPE_HEADER ? R.layout.item_favorites_header
                : R.layout.item_favorite_card, parent, false);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ContactMethod contactMethod = getContactMethod(position);
        if (contactMethod == null) {
            ((TextView) holder.itemView).setText(position == 0 ? R.string.favorites_title : R.string.most_contacted_title);
            return;
        }
        ((TextView) holder.itemView.findViewById(R.id.favorite_name)).setText(contactMethod.getDisplayString());
        holder.itemView.setOnClickListener(v -> clickListeners.onMessageClicked(contactMethod));
        holder.itemView.findViewById(R.id.favorite_call).setOnClickListener(v -> clickListeners.onCallClicked(contactMethod));
        View star = holder.itemView.findViewById(R.id.favorite_star);
        boolean isFavorite = position <= favorites.size();
        star.setVisibility(isFavorite ? View.GONE : View.VISIBLE);
        if (!isFavorite && clickListeners instanceof FavoriteClickHandler) {
            star.setOnClickListener(((FavoriteClickHandler) clickListeners).fragment.new FavoriteToggleListener(contactMethod, true));
        }
    }
}
