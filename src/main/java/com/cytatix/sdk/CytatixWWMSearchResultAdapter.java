/*
 * Binds the fragment's movie list into ListView rows and animates one selected row open. getView
 * inflates or reuses a row, fills it from the CytatixMovieData at that position, sizes it
 * collapsed or expanded according to selectedPosition, and records the view in rowViews.
 * setSelectedRow, called from the fragment's item click, reads rowViews back through getItem to
 * find the previously selected row. It collapses that row with an ExpandAnimation and expands the
 * tapped one, and the completion handlers then show or hide the divider and action buttons. Each
 * row's ticket and trailer buttons start an external view for the movie stored in the button's
 * tag.
 */
package com.cytatix.sdk;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Adapter over fragment.locations, whose entries must be CytatixMovieData. One row at a time can be
 * selected; that row is taller and shows the divider and action buttons.
 */
public class CytatixWWMSearchResultAdapter extends BaseAdapter {

    /**
     * Index of the expanded row, where -1 means none. getView reads it to pick heights and
     * visibility, and setSelectedRow writes it.
     */
    int selectedPosition = -1;
    /**
     * Last view bound for each position, filled by getView and read back by getItem. Because list
     * rows are recycled, one View can sit under several positions, and each entry holds whichever
     * view was most recently bound there.
     */
    ArrayList<View> rowViews = new ArrayList<>();
    CytatixWWMSenderFragment fragment;
    /**
     * Copied from the fragment when the adapter is built and used for the ticket link, so later
     * location updates on the fragment do not reach this adapter.
     */
    Location location;

    /**
     * Extra space below the content of an expanded row; collapsed rows get 15 dp instead.
     */
    private static int expandedPaddingDp = 50;
    LayoutInflater inflater;

    public CytatixWWMSearchResultAdapter(CytatixWWMSenderFragment fragment) {
        this.fragment = fragment;
        this.location = fragment.location;
        inflater = LayoutInflater.from(CytaTixSDKCore.getContext());
    }

    @Override
    public int getCount(){
        // Zero while the fragment has no list, so the ListView shows nothing before a search
        // completes.
        return fragment.locations != null ? fragment.locations.size() : 0;
    }

    /**
     * Moves the selection to position. With animate false only selectedPosition changes and no
     * view is touched. With animate true, view must be the row for position and carry a
     * MovieViewHolder tag, and both heights are measured on that row. For example, a poster ending
     * at 300 px and runtime at 280 px give a collapsed height of 300 px plus 15 dp and an expanded
     * height of 300 px plus 50 dp.
     */
    public void setSelectedRow(View view, int position, boolean animate, int duration){

        if(animate){
            MovieViewHolder holder = (MovieViewHolder) view.getTag();
            final int runtimeHeight = holder.runtime.getBottom();
            final int contentHeight = holder.posterImage.getBottom();
            int oldHeight = Math.max(contentHeight, runtimeHeight) + CytatixViewUtils.dpToPx(15);
            int newHeight = Math.max(contentHeight, runtimeHeight) + CytatixViewUtils.dpToPx(CytatixWWMSearchResultAdapter.expandedPaddingDp);
            // The previous row is collapsed only if its action buttons are showing, which is how
            // the code tells that it is expanded. It reuses the heights measured on the tapped
            // row.
            if(selectedPosition > -1){
                View oldRow = (View) getItem(selectedPosition);
                if(oldRow != null){
                    MovieViewHolder oldHolder = (MovieViewHolder) oldRow.getTag();
                    if(oldHolder.actionButtons.getVisibility() == View.VISIBLE){
                        oldRow.startAnimation(new ExpandAnimation(oldRow, duration, newHeight, oldHeight, collapseCompletionHandler));
                    }
                }
            }
            // The animation runs later on the UI thread, so selectedPosition is already updated by
            // the time the completion handler rebinds the list.
            view.startAnimation(new ExpandAnimation(view,duration, oldHeight, newHeight, expandCompletionHandler));
        }
        selectedPosition = position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        MovieViewHolder holder;
        // convertView is reused only when it is a RelativeLayout, which is taken to be a row
        // inflated here and tagged with a holder; anything else is replaced by a fresh inflation.
        if(view == null || !(view instanceof RelativeLayout)){
            view = inflater.inflate(R.layout.im_movie_list_item, parent, false);
            // Child lookups happen once per inflated row and are cached in the holder set as the
            // view's tag.
            holder = new MovieViewHolder();
            holder.posterImage = (ImageView) view.findViewById(R.id.poster_image);
            holder.movieTitle = (TextView) view.findViewById(R.id.movie_title);

            holder.genre = (TextView) view.findViewById(R.id.genre);
            holder.runtime = (TextView) view.findViewById(R.id.runtime);

            holder.trailerButton = (Button) view.findViewById(R.id.trailer_button);
            holder.ticketButton = (Button) view.findViewById(R.id.ticket_button);
            holder.actionButtons = (LinearLayout) view.findViewById(R.id.action_buttons);
            holder.tabDivider = view.findViewById(R.id.view_tab_divider);
            holder.selectionIndicator = (ImageView) view.findViewById(R.id.selection_indicator);
            holder.contentLayout  = (RelativeLayout) view.findViewById(R.id.content_layout);
            view.setTag(holder);
        }else{
            holder = (MovieViewHolder) view.getTag();
        }

        boolean isActive = selectedPosition == position;
        // Every entry in fragment.locations is cast to CytatixMovieData, so the list must hold
        // nothing else.
        final CytatixMovieData ld = (CytatixMovieData) fragment.locations.get(position);

        // The poster URL comes from getDisplayName(). A null or empty value shows the placeholder
        // at once instead of starting a load, and the loader also falls back to the placeholder
        // when loading fails.
        String imageUrl = ld.getDisplayName();
        if (!TextUtils.isEmpty(imageUrl)) {
            DisplayImageOptions.Builder b = CytatixImageLoader.defaultBuilder();
            b.showImageForEmptyUri(R.drawable.im_movies_placeholder);
            b.showImageOnFail(R.drawable.im_movies_placeholder);

            CytatixImageLoader.getInstance().displayImage(imageUrl, holder.posterImage, b.build(),
                    new SimpleImageLoadingListener());
        } else {
            holder.posterImage.setImageResource(R.drawable.im_movies_placeholder);
        }

        holder.movieTitle.setText(ld.title);
        // Genre text joins trailerUrls with ", " and is empty for a null or empty list. The
        // runtime label formats posterUrl as "<value> min".
        String genres = (ld.trailerUrls == null || ld.trailerUrls.size() <= 0)? "" : CollectionUtil.join(ld.trailerUrls,", ");

        holder.genre.setText(genres);
        holder.runtime.setText(ld.posterUrl != null ? String.format("%s min",ld.posterUrl): "");

        // Row height only applies once the row has been laid out.
        if(isActive){
            // A freshly inflated row reports bottoms of 0, so its height is left to the layout.
            // Only a row that has already been laid out gets the expanded height set here.
            final int runtimeHeight = holder.runtime.getBottom();
            final int contentHeight = holder.posterImage.getBottom();
            if(contentHeight > 0 && runtimeHeight > 0){
                int newHeight = Math.max(contentHeight, runtimeHeight) + CytatixViewUtils.dpToPx(CytatixWWMSearchResultAdapter.expandedPaddingDp);
                view.getLayoutParams().height = newHeight;
                view.requestLayout();
            }
        }else{
            // Collapsed rows use the same measurement with 15 dp of padding, which also shrinks a
            // recycled view that was last bound as the expanded row.
            final int runtimeHeight = holder.runtime.getBottom();
            final int contentHeight = holder.posterImage.getBottom();
            if(contentHeight > 0 && runtimeHeight > 0){
                int newHeight = Math.max(contentHeight, runtimeHeight) + CytatixViewUtils.dpToPx(15);
                view.getLayoutParams().height = newHeight;
                view.requestLayout();
            }
        }

        // Indicator, action buttons and divider are set on every bind, so a recycled row never
        // keeps the state of the position it showed before.
        if (holder.selectionIndicator != null) {
            holder.selectionIndicator.setBackgroundResource(
                    isActive ? R.drawable.im_bt_check_selected : R.drawable.im_bt_check_unselected);
        }

        if (holder.actionButtons != null){
            holder.actionButtons.setVisibility(isActive?View.VISIBLE:View.GONE);
        }

        if (holder.tabDivider != null) {
            holder.tabDivider.setVisibility(isActive?View.VISIBLE:View.GONE);
        }

        // Each button carries its movie in its tag, and the listener reads it back from the
        // clicked view, so a click acts on the row's current data even after recycling.
        holder.ticketButton.setTag(ld);
        holder.ticketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CytatixMovieData data = (CytatixMovieData)view.getTag();
                if(data !=null){
                    String purchaseUrl = CytaTixSDKCore.getStringSetting("movietickets_purchase_url", "");
                    // Appends movieId and this adapter's stored latitude and longitude, each
                    // formatted by %f with six decimals, to the configured purchase address. An
                    // unset setting leaves the address part empty.
                    String url = String.format("%s?movieId=%s&lat=%f&long=%f",purchaseUrl, data.movieId,location.getLatitude(),location.getLongitude());
                    Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    browseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CytaTixSDKCore.getContext().startActivity(browseIntent);
                    // After opening the link, logs the purchase for the fragment's campaign, then
                    // logs the milliseconds elapsed since CytaTixDialogFragment.openTimeMillis.
                    IDM_Event.trackBuyMovieTicketsAction(fragment.campaign.campaignId, IDM_Event.UserType.sender,null,data.movieId,data.title);
                    IDM_Event.trackTimeInDialog(String.valueOf(Calendar.getInstance().getTimeInMillis()- CytaTixDialogFragment.openTimeMillis));

                }
            }
        });
        holder.trailerButton.setTag(ld);
        holder.trailerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CytatixMovieData data = (CytatixMovieData)view.getTag();
                if(data !=null){
                    // Trailers open as an mp4 video intent built from movieId.
                    // FLAG_ACTIVITY_NEW_TASK lets the start succeed when the SDK context is not an
                    // Activity.
                    String url = String.format("https://trailers.media.example/movies/%s_high.mp4",data.movieId);
                    Intent browseIntent = new Intent();
                    browseIntent.setAction(Intent.ACTION_VIEW);
                    browseIntent.setDataAndType(Uri.parse(url), "video/mp4");
                    browseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CytaTixSDKCore.getContext().startActivity(browseIntent);
                }
            }
        });

        // Pads with nulls up to position so that set() stays in range. Positions never bound stay
        // null, and getItem returns null for them.
        while (rowViews.size() <= position) {
            rowViews.add(null);
        }
        rowViews.set(position, view);

        return view;
    }

    @Override
    public long getItemId(int position) {
        // Parses movieId as a long, so "1234" gives 1234. A null list, a null id or a non-numeric
        // id such as "abc" gives -1.
        long result = -1;
        if(fragment.locations != null){
            CytatixMovieData mData = (CytatixMovieData) fragment.locations.get(position);
            if(mData.movieId !=null){
                try {
                    result = Long.parseLong(mData.movieId);
                } catch (NumberFormatException e) {
                    result = -1;
                }
            }
        }
        return result;
    }

    @Override
    public Object getItem(int position) {

        if(rowViews != null && rowViews.size()>position){
            return rowViews.get(position);
        }
        return null;
    }



    /**
     * Cached child views of one row, stored as the row's tag. getView, setSelectedRow and both
     * completion handlers read it back from that tag.
     */
    class MovieViewHolder {
        ImageView posterImage;
        TextView movieTitle;
        TextView genre;
        TextView runtime;

        LinearLayout actionButtons;
        Button trailerButton;
        Button ticketButton;

        ImageView selectionIndicator;
        View tabDivider;
        RelativeLayout contentLayout;

    }

    /**
     * Called once, when an ExpandAnimation reaches its end height.
     */
    public interface AnimationCompletionHandler {
        public void onAnimationCompleted(ExpandAnimation animation);
    }

    /**
     * Animates a list row's height linearly from startHeight to endHeight by rewriting its
     * AbsListView layout params, so the view must already be attached to a ListView when the
     * animation is built.
     */
    public class ExpandAnimation extends Animation {

        private int startHeight;
        private int endHeight;
        private View view;
        private AnimationCompletionHandler completionHandler;
        private boolean completed = false;
        private AbsListView.LayoutParams layoutParams;

        public ExpandAnimation(View v, int duration, int startHeight, int endHeight, AnimationCompletionHandler completionHandler) {
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            this.completionHandler = completionHandler;
            setDuration(duration);
            view = v;
            layoutParams = (AbsListView.LayoutParams) view.getLayoutParams();
            view.setVisibility(View.VISIBLE);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Intermediate frames interpolate. For example, going from 330 to 400,
            // interpolatedTime 0.5 gives 330 + (int)(70 * 0.5) = 365.
            if (interpolatedTime < 1.f) {
                layoutParams.height = startHeight + (int)((endHeight - startHeight) * interpolatedTime);
                view.requestLayout();
            } else if (!completed) {
                layoutParams.height = endHeight;
                completed = true;
                if (completionHandler != null) {
                    completionHandler.onAnimationCompleted(this);
                }
                view.requestLayout();
            }
        }
    }

    /**
     * After expanding, rebinds the visible rows so the others redraw collapsed, then reveals the
     * divider and buttons on the animated row.
     */
    private AnimationCompletionHandler expandCompletionHandler = new AnimationCompletionHandler() {

        @Override
        public void onAnimationCompleted(ExpandAnimation animation) {
            notifyDataSetChanged();
            final MovieViewHolder holder = (MovieViewHolder) animation.view.getTag();
            holder.tabDivider.setVisibility(View.VISIBLE);
            holder.actionButtons.setVisibility(View.VISIBLE);

        }
    };

    /**
     * After collapsing, only hides the divider and buttons. The row's height stays at the
     * animation's end value until its next bind.
     */
    private AnimationCompletionHandler collapseCompletionHandler = new AnimationCompletionHandler() {

        @Override
        public void onAnimationCompleted(ExpandAnimation animation) {
            final MovieViewHolder holder = (MovieViewHolder) animation.view.getTag();

            holder.tabDivider.setVisibility(View.GONE);
            holder.actionButtons.setVisibility(View.GONE);
        }
    };



}
