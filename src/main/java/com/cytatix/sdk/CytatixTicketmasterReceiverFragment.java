/*
 * Shows the details of one event to the receiver and lets them buy tickets, get directions or add
 * the event to a calendar. When campaign params arrive, the event id is read from a token URI and
 * LocationTaskEvents looks it up in the background; the campaign image is loaded at the same time
 * as the tickets button background. The first event from the lookup is stored in `event` and drawn
 * by showDataView. Inflation and the lookup can finish in either order, because onViewInflated
 * draws `event` straight away when it is already set. Three panels (event scroll view, loading,
 * load failed) are switched so that only one shows at a time.
 */
package com.cytatix.sdk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CytatixTicketmasterReceiverFragment extends CytatixReceiverLocationCampaignFragment {
    /**
     * Read from the token URI in onCampaignParamsReceived; while it is null no lookup is started.
     */
    String ticketmasterEventId;
    ImageView posterImage;
    TextView eventTitle;
    TextView locationText;
    TextView dateText;
    Button ticketsButton;
    RelativeLayout loadingLayout;
    RelativeLayout loadFailedLayout;
    ImageButton calendarButton;
    ScrollView eventScrollView;

    /**
     * First result of the lookup, or null until it completes; the tickets listener checks this
     * before using it.
     */
    CytatixEvent event;

    /**
     * Kept so that a later params callback can cancel the earlier lookup before starting a new
     * one.
     */
    LocationTaskEvents eventLookupTask;
    private static final String TAG = CytatixTicketmasterReceiverFragment.class.getSimpleName();

    @Override
    public int getLayoutResourceId() {
        return R.layout.im_fr_tm_receiver;
    }

    @Override
    protected void onViewInflated() {
        super.onViewInflated();

        loadingLayout = (RelativeLayout)rootView.findViewById(R.id.loading_layout);
        loadFailedLayout = (RelativeLayout)rootView.findViewById(R.id.load_failed_layout);
        eventScrollView = (ScrollView)rootView.findViewById(R.id.event_scroll_view);
        posterImage = (ImageView)rootView.findViewById(R.id.poster_image);
        eventTitle = (TextView)rootView.findViewById(R.id.event_title);
        locationText = (TextView)rootView.findViewById(R.id.event_location);
        dateText = (TextView)rootView.findViewById(R.id.event_date);
        ticketsButton = (Button)rootView.findViewById(R.id.tickets_button);

        // When a sync was requested the button gets the default drawable at once; a campaign image
        // that loads later can still replace it.
        if(CytaTixSDKCore.syncRequested){
            showDefaultActionButtonImage();
        }

        calendarButton = (ImageButton)rootView.findViewById(R.id.calendar_button);

        // addCytatixButton2 is inherited and shares the tickets listener, so both buttons open the
        // same ticket URL.
        if (addCytatixButton2 != null) {
            addCytatixButton2.setOnClickListener(ticketsClickListener);
        }
        if (ticketsButton != null) {
            ticketsButton.setOnClickListener(ticketsClickListener);
        }
        if (calendarButton != null) {
            calendarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addEventToCalendar();
                }
            });
        }
        // If the lookup has not finished yet, only the loading panel shows until onEventsLoaded
        // switches to the data or failed panel.
        if (event == null) {
            //show loading view
            eventScrollView.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            loadFailedLayout.setVisibility(View.GONE);
        } else {
            showDataView(event);
        }
    }

    /**
     * Can run more than once, from inflation or from lookup completion, so every view it touches
     * is set again each time and no state builds up.
     */
    protected void showDataView(final CytatixEvent event) {

        String imageUrl = null;
        // The poster comes from the imageUrl entry of the first artist map; with no artists or no
        // such key the poster is left as it is.
        if(event.artists!= null && event.artists.size() > 0){
            Map<String,Object> artist = event.artists.get(0);
            if(artist.containsKey("imageUrl")){
                imageUrl = (String) artist.get("imageUrl");
            }
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            DisplayImageOptions.Builder builder = CytatixImageLoader.defaultBuilder();
            CytatixImageLoader.getInstance().displayImage(imageUrl, posterImage, builder.build(),new SimpleImageLoadingListener());
        }
        eventTitle.setText(event.name);
        String locationDetails = "";
        // With no venue name the location text becomes empty and its clickability is not changed.
        if (!TextUtils.isEmpty(event.venueName)) {
            CytatixAddress event_venue_address = event.venueAddress;
            // Only a full address (street, city and state all non-empty) makes the venue tappable.
            // Both branches show only the venue name; for example, a missing city gives plain,
            // non-clickable text.
            if (event_venue_address != null && TextUtils.isEmpty(event_venue_address.address) == false &&
                    TextUtils.isEmpty(event_venue_address.city) == false && TextUtils.isEmpty(event_venue_address.state) == false) {

                locationDetails = String.format("%s", event.venueName);
                locationText.setClickable(true);
                locationText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // run analytics
                        IDM_Event.trackViewVenueTMAction(campaign.campaignId, IDM_Event.UserType.unknown, IDM_SendInstance.getCurrentSendInstanceId(getActivity()), event.domainEventId);
                        String mapsUrl = "http://maps.google.com/maps";
                        try {
                            // Each address part passes through UrlUtil.urlEncodeSafe with "" as
                            // the second argument. If building the string throws, the bare maps
                            // URL set above is used.
                            mapsUrl = String.format(Locale.ENGLISH, "http://maps.google.com/maps?&daddr=%s %s, %s %s  (%s)",
                                    UrlUtil.urlEncodeSafe(event.venueAddress.address, ""),
                                    UrlUtil.urlEncodeSafe(event.venueAddress.city, ""),
                                    UrlUtil.urlEncodeSafe(event.venueAddress.state, ""),
                                    UrlUtil.urlEncodeSafe(event.venueAddress.postalCode, ""),
                                    UrlUtil.urlEncodeSafe(event.venueAddress.name, "")
                            );
                            // Spaces come from the format pattern itself; they become %20 so
                            // Uri.parse gets no raw spaces.
                            mapsUrl = mapsUrl.replace(" ","%20");
                        }catch (Exception ignored){}

                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(mapsUrl));
                        // First aims at the maps app's activity by class name;
                        // FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the SDK
                        // context rather than the fragment's activity.
                        intent.setClassName("com.google.android.apps.maps",
                                "com.google.android.maps.MapsActivity");
                        try {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            CytaTixSDKCore.getContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            try {
                                // Fall back to a generic view intent without the maps activity
                                Intent unsafeIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(mapsUrl));
                                unsafeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                CytaTixSDKCore.getContext().startActivity(unsafeIntent);

                            } catch (ActivityNotFoundException e2) {
                                UiThreadHelper.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(CytaTixSDKCore.getContext(), "Please install a maps application",Toast.LENGTH_LONG).show();
                                    }
                                });

                            }


                        }

                    }
                });

            } else {
                locationDetails = String.format("%s", event.venueName);
                locationText.setClickable(false);
            }
        }
        // Html.fromHtml renders markup in the venue name instead of showing it as literal text.
        locationText.setText(Html.fromHtml(locationDetails));

        String dateStr = "";
        if (TextUtils.isEmpty(event.eventDate) == false) {
            String localDateStr =  event.getEventDateInLocalFormat();
            // CalendarContract exists from API 14, so only there is the date tappable; the
            // displayed text is the same in both branches.
            if (Build.VERSION.SDK_INT >= 14) {
                dateStr = String.format("%s", localDateStr);
                dateText.setClickable(true);
                dateText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addEventToCalendar();
                    }
                });

            } else {
                dateText.setClickable(false);
                dateStr = String.format("%s", localDateStr);
            }


        }
        dateText.setText(Html.fromHtml(dateStr));
        // The calendar button shows only when there is date text, which is when eventDate is
        // non-empty.
        if (TextUtils.isEmpty(dateStr)) {
            calendarButton.setVisibility(View.GONE);
        } else {
            calendarButton.setVisibility(View.VISIBLE);
        }

        eventScrollView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        loadFailedLayout.setVisibility(View.GONE);
    }

    /**
     * Shared by the tickets button and addCytatixButton2. It does nothing until an event with a
     * ticket URL has loaded.
     */
    private View.OnClickListener ticketsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (event == null || TextUtils.isEmpty(event.ticketUrl)) {
                return;
            }
            // The raw ticket URL is opened first; analytics are logged only after startActivity
            // returns, so nothing is logged if it throws.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(event.ticketUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CytaTixSDKCore.getContext().startActivity(intent);

            // run analytics
            IDM_Event.trackViewTMTicketsAction(campaign.campaignId, IDM_Event.UserType.unknown, IDM_SendInstance.getCurrentSendInstanceId(getActivity()), event.domainEventId);
            // Milliseconds since CytaTixDialogFragment.openTimeMillis. For example, opened at
            // 1000 and clicked at 4500 logs "3500".
            IDM_Event.trackTimeInDialog(String.valueOf(Calendar.getInstance().getTimeInMillis() - CytaTixDialogFragment.openTimeMillis));
        }
    };

    /**
     * Also called from image-loader callbacks that may fire after the fragment has been detached,
     * so it returns early when not added.
     */
    protected void showDefaultActionButtonImage() {
        if(getActivity() == null || !isAdded()){
            return;
        }
        // setBackground exists from API 16; older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            ticketsButton.setBackground(new CytatixDefaultButtonDrawable());
        } else {
            ticketsButton.setBackgroundDrawable(new CytatixDefaultButtonDrawable());
        }
    }

    /**
     * The token URI comes from the send-instance content, or from CytaTixSDKCore.pendingToken when
     * that content is null. The event id is its im_ticketmasterEventId query parameter.
     */
    @Override
    protected void onCampaignParamsReceived(IDM_SendInstance.IDM_SendInstanceData sendInstance) {
        sendInstanceContent = sendInstance.sendInstanceContent;

        // Uri.parse is applied to whichever source is chosen; the id is then read from that parsed
        // URI.
        final Uri tokenUri = sendInstanceContent != null ? Uri.parse(sendInstanceContent) : Uri.parse(CytaTixSDKCore.pendingToken);

        // For a URI ending in "?im_ticketmasterEventId=ABC" the id is "ABC"; if the parameter is
        // absent, getQueryParameter gives null and the lookup below is skipped.
        ticketmasterEventId = tokenUri.getQueryParameter("im_ticketmasterEventId");

        if (campaign != null) {
            final String url = campaign.imageUrl;
            if (!TextUtils.isEmpty(url)) {
                // The image loads apart from the event lookup, so the button background may change
                // before or after the event data appears.
                CytatixImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if(getActivity() == null || !isAdded()){
                            return;
                        }
                        if (loadedImage != null) {
                            if (ticketsButton != null) {
                                // Two separate drawables from the same bitmap, so the colour
                                // filter added to the pressed copy does not tint the normal one.
                                final BitmapDrawable buttonBackgroundOriginal = new BitmapDrawable(loadedImage);
                                final Drawable buttonBackgroundClone = new BitmapDrawable(loadedImage);

                                buttonBackgroundClone.setColorFilter(0x22222222, PorterDuff.Mode.SRC_ATOP);

                                final StateListDrawable buttonBg = new StateListDrawable();

                                // StateListDrawable uses the first state that matches, so pressed
                                // must be added before enabled; otherwise an enabled, pressed
                                // button would show the untinted image.
                                buttonBg.addState(new int[]{android.R.attr.state_pressed}, buttonBackgroundClone);
                                buttonBg.addState(new int[]{android.R.attr.state_enabled}, buttonBackgroundOriginal);
                                // The text is cleared so that only the image shows on the button.
                                ticketsButton.setText("");
                                if (Build.VERSION.SDK_INT >= 16) {
                                    ticketsButton.setBackground(buttonBg);
                                } else {
                                    ticketsButton.setBackgroundDrawable(buttonBg);
                                }
                            }
                        }


                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        // A failed or cancelled load falls back to the default drawable, as the
                        // sync-requested path does.
                        showDefaultActionButtonImage();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        super.onLoadingCancelled(imageUri, view);
                        showDefaultActionButtonImage();
                    }
                });
            }
        }

        // The lookup needs both the id and the campaign, whose campaignId and countryCode go into
        // the request bundle.
        if (ticketmasterEventId != null && campaign != null) {
            // Lookup event from ticketmaster
            if (eventLookupTask != null) {
                // A lookup still running is asked to cancel, so that only the newest params drive
                // the view.
                eventLookupTask.cancel(true);
            }
            Bundle eventData = LocationTaskEvents.defaultEventLookupParams(ticketmasterEventId,campaign.campaignId,campaign.countryCode);
            eventLookupTask = new LocationTaskEvents(new CytatixAsyncTask.AsyncCompletionHandler() {
                @Override
                public void taskCompleted(Object result) {
                    // The result is cast to a list of events without checking its type.
                    onEventsLoaded((List<CytatixEvent>) result);
                }

                public void onEventsLoaded(List<CytatixEvent> events) {
                    if(getActivity() == null || !isAdded()){
                        return;
                    }
                    // Only the first event is used; for example, three results show the first one.
                    // A null or empty result shows the failed panel.
                    if (events != null && events.size() > 0) {
                        //event loaded successfully, show data view
                        event = events.get(0);

                        showDataView(event);

                    } else {
                        //Event not found, show load fail view
                        eventScrollView.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.GONE);
                        loadFailedLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            eventLookupTask.execute(eventData);
        }
    }

    /**
     * Called from the calendar button and the date text; it reads event without a null check, so
     * it depends on the lookup having set it.
     */
    private void addEventToCalendar() {
        Date eventDate = event.getEventDateAsDate();
        // An event date that cannot be turned into a Date does nothing, and no analytics are
        // logged.
        if (eventDate == null) {
            return;
        }
        IDM_Event.trackAddToCalendarTMAction(campaign.campaignId, IDM_Event.UserType.unknown, IDM_SendInstance.getCurrentSendInstanceId(getActivity()), event.domainEventId);
        // Below API 14 only the analytics call runs and nothing is opened.
        if (Build.VERSION.SDK_INT >= 14) {
            Calendar beginTime = Calendar.getInstance();
            beginTime.setTime(eventDate);

            // Prefills the start time, title, venue name (null when there is no venue address) and
            // busy availability; no end time is given.
            Intent calendarIntent = new Intent(Intent.ACTION_INSERT)
                    .setData(CalendarContract.Events.CONTENT_URI)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
                    .putExtra(CalendarContract.Events.TITLE, event.name)
                    .putExtra(CalendarContract.Events.EVENT_LOCATION, event.venueAddress != null ? event.venueAddress.name : null)
                    .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);

            try {
                // Started through the fragment, so no new-task flag is needed here. Any exception
                // falls back to the web calendar, and a toast is shown if that also fails.
                startActivity(calendarIntent);
            } catch (Exception ex) {
                // Fall back to attempt a view intent
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.google.com/calendar"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CytaTixSDKCore.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e2) {
                    UiThreadHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CytaTixSDKCore.getContext(), "Please install a calendar application",Toast.LENGTH_LONG).show();
                        }
                    });

                }
            }
        }
    }
}
