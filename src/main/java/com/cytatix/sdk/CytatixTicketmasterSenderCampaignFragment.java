/*
 * Sender-side campaign fragment that lists events near the user and builds the link sent for the
 * one they pick. The first non-null location (via onLocationRefined) starts an events search
 * through performSearch, which is also run from the search box. eventsHandler stores the results
 * in locations, may first load the campaign poster image, and then showSearchResults installs a
 * new adapter. Tapping a row builds the share URL from the campaign ticket URL, the event id and
 * the sender id, stores it in sendInstanceContent, and enables the add button. The eventsTask and
 * hasEvents fields keep later location updates from starting another automatic search.
 */
package com.cytatix.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class CytatixTicketmasterSenderCampaignFragment extends CytatixSenderLocationCampaignFragment {
    /**
     * Set by performSearch and never cleared here, so once a search has started, onLocationRefined
     * no longer starts one on its own.
     */
    LocationTaskEvents eventsTask;
    /**
     * Becomes true on the first non-empty result list; it also blocks the automatic search.
     */
    boolean hasEvents;
    /**
     * Poster bitmap wrapped for the adapter's buttonBackground; stays null when the campaign has
     * no image URL or the load yields no bitmap.
     */
    BitmapDrawable posterDrawable;

    @Override
    public int getLayoutResourceId() {
        return R.layout.im_ticketmaster_sender_campaign_view;
    }
    
    @Override
    protected void onViewInflated() {
        super.onViewInflated();
        
        if (campaignLocationList != null) {
            campaignLocationList.setOnItemClickListener(eventClickListener);
        }
        if (searchTextLayout != null) {
            // Manual search is offered only when the campaign exists and has an empty searchTerm;
            // a preset term hides the box.
            if (campaign == null || campaign.searchTerm.length() > 0 ){
                searchTextLayout.setVisibility(View.GONE);
            } else {
                this.searchTextLayout.setVisibility(View.VISIBLE);
                ((Button)this.searchTextLayout.findViewById(R.id.search_button)).setOnClickListener(this);
                EditText searchBox = (EditText)this.searchTextLayout.findViewById(R.id.search_box);
                searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                            KeyEvent event) {
                        // Only the keyboard's search action runs a search and closes the keyboard;
                        // other actions return false so default handling still applies.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH){
                            performSearch();
                            EditText staticSearchBox = (EditText)searchTextLayout.findViewById(R.id.search_box);
                            InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                            in.hideSoftInputFromWindow(staticSearchBox.getWindowToken(), 0);
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                searchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
    
                    @Override
                    public void onFocusChange(View v, boolean hasFOcus) {
                        // The hint shows only while the box is unfocused and is cleared once the
                        // user focuses it.
                        if (!hasFOcus) {
                            searchBox.setHint("Refine search here...");
                        } else {
                            searchBox.setHint("");
                        }
                    }
                });
            }
        }
        if (categorySpinner != null) {
            // The category comes from the campaign in performSearch, so the spinner is always
            // hidden here.
            categorySpinner.setVisibility(View.GONE);
        }
    }
    
    CytatixAsyncTask.AsyncCompletionHandler<List<CytatixEvent>> eventsHandler = new CytatixAsyncTask.AsyncCompletionHandler<List<CytatixEvent>>() {

        @Override
        public void taskCompleted(List<CytatixEvent> params) {
            onEventsLoaded(params);
        }

        public void onEventsLoaded(List<CytatixEvent> resultList) {
            // locations is replaced even by a null or empty list, and the row click listener
            // indexes into it.
            locations = resultList;
            if (resultList != null && resultList.size() > 0) {
                hasEvents = true;
                String posterUrl = campaign.imageUrl;
                // With a poster URL, the list waits until the image load completes, is cancelled
                // or fails, so the adapter is built once with whatever posterDrawable holds;
                // without a URL the list shows at once.
                if (!TextUtils.isEmpty(posterUrl)) {
                    CytatixImageLoader.getInstance().loadImage(posterUrl, new SimpleImageLoadingListener(){

                        @Override
                        public void onLoadingCancelled(String paramString,
                                View paramView) {
                            showSearchResults();
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                View view, Bitmap loadedImage) {
                            if (loadedImage != null) {
                                // A null bitmap leaves posterDrawable unchanged, which is null on
                                // the first load.
                                posterDrawable = new BitmapDrawable(loadedImage);
                            }
                            showSearchResults();
                        }

                        @Override
                        public void onLoadingFailed(String paramString,
                                View paramView, FailReason paramFailReason) {
                            showSearchResults();
                        }
                        
                    });
                } else {
                    showSearchResults();
                }

            } else {
                // Null or empty results show the error text and hide the spinner; the list stays
                // hidden from performSearch.
                errorView.setVisibility(View.VISIBLE);
                loadingProgressBar.setVisibility(View.GONE);
                errorView.setText("Sorry, there are no events nearby your \ncurrent location.");
            }
        }
    };

    AdapterView.OnItemClickListener eventClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            
            // Builds the URL as ticketUrl plus the event-id parameter, then &sender_fid=<id> if a
            // sender id exists, then &im_end=1; e.g. event 42 and sender s1 end in
            // =42&sender_fid=s1&im_end=1, and without a sender id in =42&im_end=1.
            String campaignUrl = campaign.ticketUrl;
            CytatixEvent selectedEvent = (CytatixEvent) locations.get(position);
            if (selectedEvent != null) {
                campaignUrl = campaignUrl.concat("?im_ticketmasterEventId=" + selectedEvent.eventId);
                String senderInstanceId = getSenderSendInstanceId();
                if (senderInstanceId != null) {
                    campaignUrl = campaignUrl.concat("&sender_fid=" + senderInstanceId);
                }
                campaignUrl = campaignUrl.concat("&im_end=1");
                // The built URL is what this share sends.
                sendInstanceContent = campaignUrl;
                CytatixTicketmasterSearchResultAdapter dataSource = (CytatixTicketmasterSearchResultAdapter) parent.getAdapter();
                // The adapter's selectedPosition plus notifyDataSetChanged redraws the rows so the
                // chosen one is marked.
                dataSource.selectedPosition = position;
                final Button addCytatixButton = (Button)rootView.findViewById(R.id.add_cytatix_button);
                // Making the add button clickable and the image fully opaque (alpha 0xff) shows
                // that an event is selected.
                addCytatixButton.setClickable(true);
                ((ImageView)rootView.findViewById(R.id.cytatix_image)).setAlpha(0xff);
                dataSource.notifyDataSetChanged();

            }
        }
    };
    
    @Override
    public void onLocationRefined(Location location){
        // Null locations and updates that arrive while the fragment is detached are ignored.
        if (location != null && getActivity() != null ) {
            this.location = location;
            // Later refinements only update the stored location; they don't search again.
            if (eventsTask != null || hasEvents){
                return;
            } else {
                performSearch();
            }
        } else {
            return;
        }
    }

    @Override
    protected void performSearch(){
        // Hides the list and error and shows the spinner until eventsHandler reports back.
        campaignLocationList.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        EditText searchBox = (EditText)searchTextLayout.findViewById(R.id.search_box);
        String searchTerm = searchBox.getText().toString();
        searchTerm = (searchTerm == null) ? "" : searchTerm;
        String category = campaign.category;
        // Uses the current location, the typed term (possibly empty), and the campaign's category,
        // id and sort order.
        Bundle searchBundle = LocationTaskEvents.defaultSearchParams(location, searchTerm, category, campaign.campaignId, campaign.sortOrder);
        eventsTask = new LocationTaskEvents(eventsHandler);
        eventsTask.execute(searchBundle);
    }

    private void showSearchResults() {
        Activity activity = getActivity();
        // The image or search callback may arrive after the fragment has left its activity, so the
        // views are touched only while it is added.
        if (activity != null && isAdded()) {
            campaignLocationLayout.setVisibility(View.VISIBLE);
            campaignLocationList.setVisibility(View.VISIBLE);
            CytatixTicketmasterSearchResultAdapter cytatixLocationsAdapter = new CytatixTicketmasterSearchResultAdapter(CytatixTicketmasterSenderCampaignFragment.this);
            cytatixLocationsAdapter.buttonBackground = posterDrawable;
            campaignLocationList.setAdapter(cytatixLocationsAdapter);
            loadingProgressBar.setVisibility(View.GONE);
            // Tells the parent pager's adapter that its pages changed, now that this page shows
            // results.
            campaignFragment.mPager.getAdapter().notifyDataSetChanged();
        }
    }
}
