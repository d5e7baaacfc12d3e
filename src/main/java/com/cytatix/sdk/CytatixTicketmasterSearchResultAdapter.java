/*
 * Renders events as list rows for the sender side. Each row has a poster, title, venue and date
 * details, a selection mark and a tickets button. The row count and the data are read from the
 * fragment's locations list at each call, so the adapter follows that list as it changes. When
 * buttonBackground is set, every row's button is drawn from that bitmap with a tinted pressed
 * state; otherwise the default drawable is used. getView records each row view by position in
 * itemViews, and getItem hands those views back.
 */
package com.cytatix.sdk;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

/**
 * List adapter for sender-side Ticketmaster search results. Rows come from
 * campaignFragment.locations, and each entry is cast to CytatixEvent.
 */
public class CytatixTicketmasterSearchResultAdapter extends BaseAdapter {

    /**
     * -1 means no row is selected; getView compares it with each position to pick the check
     * drawable.
     */
    int selectedPosition = -1;
    CytatixTicketmasterSenderCampaignFragment campaignFragment;
    /**
     * Copied from the fragment once, at construction; later changes to the fragment's field are
     * not seen here.
     */
    Location location;
    LayoutInflater inflater;
    /**
     * Padded with nulls up to the highest position drawn. Because views are recycled, one view can
     * stay recorded under an old position while it shows a newer one.
     */
    ArrayList<View> itemViews = new ArrayList<View>();
    /**
     * When null, each row uses CytatixDefaultButtonDrawable instead.
     */
    BitmapDrawable buttonBackground;

    public CytatixTicketmasterSearchResultAdapter(CytatixTicketmasterSenderCampaignFragment campaignFragment) {
        this.campaignFragment = campaignFragment;
        location = campaignFragment.location;
        inflater = LayoutInflater.from(CytaTixSDKCore.getContext());
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        if (campaignFragment.locations != null) {
            return campaignFragment.locations.size();
        }
        return 0;
    }

    class ViewHolder {
        ImageView posterImage;
        TextView titleView;
        TextView detailsView;
        ImageView selectionIndicator;
        Button button;
        RelativeLayout contentLayout;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Try to recycle a view
        final ViewHolder holder;
        // Only a RelativeLayout is reused, and it is assumed to carry the ViewHolder tag set here;
        // anything else gets a fresh inflate.
        if (view == null || !(view instanceof RelativeLayout)) {
            // No view to recycle; inflate a new one
            view = inflater.inflate(R.layout.im_event_list_item, viewGroup, false);

            // Construct a new "holder" object to hold view references
            holder = new ViewHolder();
            holder.posterImage = (ImageView) view.findViewById(R.id.poster_image);
            holder.titleView = (TextView) view.findViewById(R.id.event_title);
            holder.detailsView = (TextView) view.findViewById(R.id.event_details);
            holder.button = (Button) view.findViewById(R.id.event_button);
            holder.selectionIndicator = (ImageView) view.findViewById(R.id.selection_indicator);
            holder.contentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);
            view.setTag(holder);
        } else {
            // Otherwise recycle an old view
            holder = (ViewHolder) view.getTag();
        }


        boolean checked = selectedPosition == position;

        // Every list entry must be a CytatixEvent, or this cast throws.
        final CytatixEvent event = (CytatixEvent) campaignFragment.locations.get(position);

        String imageUrl = null;
        if(event.artists!= null && event.artists.size() > 0){
            Map<String,Object> artist = event.artists.get(0);
            if(artist.containsKey("imageUrl")){
                imageUrl = (String) artist.get("imageUrl");
            }
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            DisplayImageOptions.Builder builder = CytatixImageLoader.defaultBuilder();
            CytatixImageLoader.getInstance().displayImage(imageUrl, holder.posterImage, builder.build(),new SimpleImageLoadingListener());
        } else {
            // Clearing the image keeps a recycled row from showing the previous event's poster.
            holder.posterImage.setImageDrawable(null);
        }
        holder.titleView.setText(event.name);
        String detailsText = "";
        // Both fields must be non-null. For example, venue "Arena" with a date gives "Arena" and
        // then the local date on a second line; otherwise the details are empty.
        if (event.venueName != null && event.eventDate != null) {
            String localDateStr = event.getEventDateInLocalFormat();
            detailsText = String.format("%s\n%s", event.venueName, localDateStr);

        }

        holder.detailsView.setText(detailsText);

        if (holder.selectionIndicator != null) {
            holder.selectionIndicator.setBackgroundResource(checked ? R.drawable.im_bt_check_selected : R.drawable.im_bt_check_unselected);
        }

        // The event is stored on the button so that the click listener reads the row's current
        // event, even after the view is recycled.
        holder.button.setTag(event);
        holder.button.setPressed(false);
        holder.button.setEnabled(true);

        if (buttonBackground != null) {
            // New drawables are built for each row from the shared bitmap, with pressed added
            // before enabled so the tinted copy wins while the button is pressed.
            final BitmapDrawable buttonBackgroundOriginal = new BitmapDrawable(buttonBackground.getBitmap());
            final Drawable buttonBackgroundClone = new BitmapDrawable(buttonBackground.getBitmap());

            buttonBackgroundClone.setColorFilter(0x22222222, PorterDuff.Mode.SRC_ATOP);


            final StateListDrawable buttonBg = new StateListDrawable();

            buttonBg.addState(new int[]{android.R.attr.state_pressed}, buttonBackgroundClone);
            buttonBg.addState(new int[]{android.R.attr.state_enabled}, buttonBackgroundOriginal);
            holder.button.setText("");

            if (Build.VERSION.SDK_INT >= 16) {
                holder.button.setBackground(buttonBg);
            } else {
                holder.button.setBackgroundDrawable(buttonBg);
            }


        } else {
            if (Build.VERSION.SDK_INT >= 16) {
                holder.button.setBackground(new CytatixDefaultButtonDrawable());
            } else {
                holder.button.setBackgroundDrawable(new CytatixDefaultButtonDrawable());
            }
        }
        // Resets the state after the background change and forces a redraw, so a recycled row does
        // not keep a stale pressed look.
        holder.button.setEnabled(true);
        holder.button.setPressed(false);
        holder.button.invalidate();

        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CytatixEvent event = (CytatixEvent) v.getTag();
                if (event == null || TextUtils.isEmpty(event.ticketUrl)) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(event.ticketUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CytaTixSDKCore.getContext().startActivity(intent);

                // run analytics
                IDM_Event.trackViewTMTicketsAction(campaignFragment.campaign.campaignId, IDM_Event.UserType.sender, IDM_SendInstance.getCurrentSendInstanceId(CytaTixSDKCore.getContext()), event.domainEventId);
                // Logs the milliseconds since CytaTixDialogFragment.openTimeMillis, in the same
                // way as the receiver screen.
                IDM_Event.trackTimeInDialog(String.valueOf(Calendar.getInstance().getTimeInMillis() - CytaTixDialogFragment.openTimeMillis));
            }
        });
        // Pads the list so that set(position) is in range; for example, drawing position 3 into an
        // empty list first adds four nulls.
        while (itemViews.size() <= position) {
            itemViews.add(null);
        }
        itemViews.set(position, view);
        return view;
    }

    @Override
    public long getItemId(int position) {
        if (campaignFragment.locations == null) {
            return -1L;
        }
        CytatixEvent event = (CytatixEvent) campaignFragment.locations.get(position);
        if (event.eventId == null) {
            return -1L;
        }
        Long eventIdAsLong;
        try {
            eventIdAsLong = Long.valueOf(event.eventId);
        } catch (NumberFormatException e) {
            eventIdAsLong = null;
        }
        if (eventIdAsLong == null) {
            return -1L;
        }
        return eventIdAsLong;
    }

    /**
     * Returns the row view recorded in getView, not the CytatixEvent. Positions with no recorded
     * view return null.
     */
    @Override
    public Object getItem(int position) {
        if (itemViews != null && itemViews.size() > position) {
            return itemViews.get(position);
        } else {
            return null;
        }
    }
}
