/*
 * Shows a sender-side location picker for a campaign. onViewInflated sets up the views and
 * starting visibility; onLocationRefined then fills in campaign defaults, decides whether to show
 * a category dropdown and a search box, and builds a location task. Choosing a category, pressing
 * the search button or using the keyboard's search action asks the current task to cancel and
 * starts a fresh one with the chosen category filter and the typed query. Tapping a result reads
 * the matching entry from locations and turns it into a query-string URL stored in
 * sendInstanceContent. onLocationRefined uses categorySpinner and searchTextLayout, so it depends
 * on onViewInflated having found them first.
 */
package com.cytatix.sdk;

import android.content.Context;
import android.location.Location;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

public class CytatixSenderLocationCampaignFragment extends CytatixBaseLocationCampaignFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener
{

    RelativeLayout campaignLocationLayout;
    LinearLayout searchTextLayout;
    /**
     * Holds the most recently built search task; each new search asks this one to cancel before
     * replacing it.
     */
    LocationTask locationTask;
    ListView campaignLocationList;
    Spinner categorySpinner;

    /**
     * Raw list indexed by clicked list position after any header adjustment; only entries that are
     * LocationResult produce a URL.
     */
    List locations;

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.im_fr_location_campaign_sender;
    }

    @Override
    protected void onViewInflated()
    {
        super.onViewInflated();

        if (this.rootView != null)
        {
            // UI Controls
            campaignLocationLayout = (RelativeLayout) this.rootView.findViewById(R.id.campaign_location_layout);
            categorySpinner = (Spinner) this.rootView.findViewById(R.id.location_category_spinner);
            searchTextLayout = (LinearLayout) this.rootView.findViewById(R.id.search_text_layout);
            campaignLocationList = (ListView)this.rootView.findViewById(R.id.campaign_location_list);
        }

        // The views have been inflated, so we can configure the dynamics of the UI
        if (this.campaignLocationLayout != null)
        {
            // The layout is shown only when location is enabled and no SDK sync is running; if
            // neither branch matches, the layout keeps its inflated visibility.
            if (this.campaign != null && campaign.isLocationEnabled() && !CytaTixSDKCore.syncing)
            {
                this.campaignLocationLayout.setVisibility(View.VISIBLE);
            }
            else if (this.campaign != null && this.campaign.isLocationHidden())
            {
                this.campaignLocationLayout.setVisibility(View.GONE);
            }
        }

        // Dropdown and search box start hidden; onLocationRefined decides whether each one is
        // shown.
        if (this.categorySpinner != null)
        {
            this.categorySpinner.setVisibility(View.GONE);

        }

        if (this.searchTextLayout != null)
        {
            this.searchTextLayout.setVisibility(View.GONE);
        }

        if (this.campaignLocationList != null)
        {
            this.campaignLocationList.setVisibility(View.VISIBLE);
            this.campaignLocationList.setOnItemClickListener(itemClickListener);

            // With no location data, the loading indicator and list are swapped for an error
            // message, so no search results are shown.
            if (CytaTixSDKCore.getLocationManager().isLocationDataUnavailable())
            {
                this.loadingProgressBar.setVisibility(View.GONE);
                this.errorView.setText("Location information is not available at this time.");
                this.errorView.setVisibility(View.VISIBLE);
                this.campaignLocationList.setVisibility(View.GONE);
            }
        }

        if (this.campaign != null && this.campaign.shouldAddToCampaignList())
        {
            this.campaignList.add(this.campaign);
        }
    }

    @Override
    public void onLocationRefined(final Location newLocation)
    {
        super.onLocationRefined(newLocation);

        if (newLocation != null && this.getActivity() != null)
        {
            // A null or empty location type falls back to "Factual", with defaults taken from the
            // campaign's defaultSearchType and defaultQuery.
            if (campaign.locationType == null || campaign.locationType.length() == 0)
            {
                // Set defaults when location type isn't specified
                campaign.locationType = "Factual";
                campaign.initLocationDefaults(campaign.defaultSearchType);
                campaign.locationQuery = campaign.defaultQuery;

            }

            // Check if we need a categories dropdown
            if (campaign.categoryNames.length <= 2)
            {
                // Just don't show the dropdown if there aren't any categories
                categorySpinner.setVisibility(View.GONE);
            }
            else
            {
                this.categorySpinner.setVisibility(View.VISIBLE);
                // Populate the categories
                ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(
                        this.getActivity(),
                        R.layout.im_spinner_item_text,
                        campaign.categoryItems);
                categoryAdapter
                        .setDropDownViewResource(R.layout.im_spinner_dropdown_item);
                this.categorySpinner.setAdapter(categoryAdapter);
                // Registering the listener makes selection changes start searches through
                // onItemSelected.
                this.categorySpinner.setOnItemSelectedListener(this);
            }

            // Check if we need a search entry box
            if (campaign.locationQuery.length() > 0)
            {
                searchTextLayout.setVisibility(View.GONE);
            }
            else
            {
                searchTextLayout.setVisibility(View.VISIBLE);
                Button searchButton = (Button)searchTextLayout.findViewById(R.id.search_button);
                searchButton.setOnClickListener(this);

                final EditText searchBox = (EditText)searchTextLayout.findViewById(R.id.search_box);

                searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                        // Returning true consumes only the search action; any other action is left
                        // to default handling.
                        if (i == EditorInfo.IME_ACTION_SEARCH)
                        {
                            performSearch();
                            return true;
                        }
                        return false;
                    }
                });

                searchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        // The hint appears only while the box is unfocused and is cleared while
                        // the user types.
                        if (!hasFocus)
                        {
                            searchBox.setHint("Refine search here...");
                        }
                        else
                        {
                            searchBox.setHint("");
                        }
                    }
                });


            }

            // Get locations

            try
            {
                // A task is always built, but it runs here only when there is no dropdown; when
                // the dropdown is shown, the search is left to onItemSelected. If building the
                // task throws IllegalArgumentException, the location layout and body images are
                // hidden and an unsupported-search message is shown.
                this.locationTask = LocationTaskFactory.buildLocationTask(
                        LocationType.fromString(campaign.locationType), this);
                if (campaign.categoryNames == null
                        || campaign.categoryNames.length <= 2)
                    this.locationTask.executeTask();
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
                this.loadingProgressBar.setVisibility(View.GONE);
                this.campaignLocationLayout.setVisibility(View.GONE);
                this.showBodyImages(false, this.campaign);
                this.errorView
                        .setText("The Location Search for this Cytatix is not\nsupported at this time.\n\nPlease check for an application update to\nresolve this issue.");
                this.errorView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id)
    {
        // The chosen item is read back from the spinner; "Unknown" in any letter case is mapped to
        // "All Categories" before the filter lookup.
        this.categorySpinner.setSelection(position);
        String selectedCategory = (String) this.categorySpinner.getSelectedItem();
        if (selectedCategory.equalsIgnoreCase("Unknown"))
        {
            // Special for Unknown categories
            selectedCategory = "All Categories";
        }

        // Switches to the loading state before the new task starts, hiding old results and any
        // previous error.
        this.campaignLocationList.setVisibility(View.GONE);
        this.loadingProgressBar.setVisibility(View.VISIBLE);
        this.errorView.setVisibility(View.GONE);

        try
        {
            // The old task is asked to cancel before a new one is built, so each selection starts
            // its own search.
            if (this.locationTask != null)
                this.locationTask.cancel(true);
            this.locationTask = LocationTaskFactory.buildLocationTask(LocationType.fromString(this.campaign.locationType),this);
            // Both the category filter and the current search box text go to the task, even when
            // that text is empty.
            this.locationTask.setCategories(this.campaign.getCategoryFilter(selectedCategory));
            final EditText searchBox = (EditText)searchTextLayout.findViewById(R.id.search_box);
            this.locationTask.setQueryString(searchBox.getText().toString());
            this.locationTask.executeTask();
        }
        catch (IllegalArgumentException e)
        {
            // Unlike the failure path in onLocationRefined, this one leaves the location layout
            // and body images as they are.
            e.printStackTrace();
            this.loadingProgressBar.setVisibility(View.GONE);
            this.errorView.setText("The Location Search for this Cytatix is not\nsupported at this time.\n\nPlease check for an application update to\nresolve this issue.");
            this.errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }

    @Override
    public void onClick(View v)
    {
        performSearch();

    }

    protected void performSearch()
    {
        // getSelectedItem returns null when the hidden dropdown never got an adapter, and then no
        // category filter is applied.
        String selectedCategory = (String) this.categorySpinner.getSelectedItem();

        if (selectedCategory != null && !selectedCategory.isEmpty())
        {
            if (selectedCategory.equalsIgnoreCase("Unknown"))
            {
                // Special for Unknown categories
                selectedCategory = "All Categories";
            }
        }

        this.campaignLocationList.setVisibility(View.GONE);
        this.loadingProgressBar.setVisibility(View.VISIBLE);
        this.errorView.setVisibility(View.GONE);

        try
        {
            if (this.locationTask != null)
                this.locationTask.cancel(true);

            this.locationTask = LocationTaskFactory.buildLocationTask(LocationType.fromString(this.campaign.locationType),this);

            // The filter is set only for a non-null, non-empty category; otherwise the task keeps
            // whatever categories it starts with.
            if (selectedCategory != null && !selectedCategory.isEmpty() && selectedCategory.length() > 0)
                this.locationTask.setCategories(this.campaign.getCategoryFilter(selectedCategory));

            EditText searchBox = (EditText)searchTextLayout.findViewById(R.id.search_box);
            this.locationTask.setQueryString(searchBox.getText().toString());
            // The soft keyboard is hidden before the task runs so the results are not covered.
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
            this.locationTask.executeTask();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
            this.loadingProgressBar.setVisibility(View.GONE);
            this.errorView.setText("The Location Search for this Cytatix is not\nsupported at this time.\n\nPlease check for an application update to\nresolve this issue.");
            this.errorView.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Builds the send URL for the tapped location and marks that row as selected.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int whichItemInt, long id)
        {
            int whichItem = whichItemInt;

            // With a header row, positions after it shift down by one; for example, a tap on
            // position 3 reads locations index 2, while position 0 stays 0.
            if (campaign.hasHeaderItem() && whichItem > 0)
                whichItem--; // Adjust because there is a header item

            String url = campaign.baseUrl;
            Object value = locations.get(whichItem);

            LocationResult selectedLocation = null;
            // Entries that are not LocationResult are ignored, so tapping them leaves
            // sendInstanceContent unchanged.
            if ( value instanceof LocationResult)
                selectedLocation = (LocationResult)value;

            if (selectedLocation != null)
            {
                final String locationName = selectedLocation.name;
                final String locationId = selectedLocation.locationId;
                // Null address parts are replaced by "unknown" so each parameter always has a
                // value.
                final String address = (selectedLocation.address == null) ? "unknown" : selectedLocation.address;
                final String city = (selectedLocation.city == null) ? "unknown" : selectedLocation.city;
                final String state = (selectedLocation.state == null) ? "unknown" : selectedLocation.state;
                final String postalCode = (selectedLocation.postalCode == null) ? "unknown" : selectedLocation.postalCode.toString();

                // Text fields are encoded with urlEncodeSafe and any remaining spaces become %20.
                // locationId only has its spaces replaced, and distance, latitude and longitude
                // are appended as their default string form.
                url = url.concat("?im_name=" + UrlUtil.urlEncodeSafe(locationName, "").replace(" ", "%20"));
                url = url.concat("&im_locationId=" + locationId.replace(" ", "%20"));
                url = url.concat("&im_distance=" + selectedLocation.distance);
                url = url.concat("&im_address=" + UrlUtil.urlEncodeSafe(address, "").replace(" ", "%20"));
                url = url.concat("&im_city=" + UrlUtil.urlEncodeSafe(city, "").replace(" ", "%20"));
                url = url.concat("&im_state=" + UrlUtil.urlEncodeSafe(state, "").replace(" ", "%20"));
                url = url.concat("&im_postalCode=" + UrlUtil.urlEncodeSafe(postalCode, "").replace(" ", "%20"));
                url = url.concat("&im_geolat=" + selectedLocation.latitude);
                url = url.concat("&im_geolong=" + selectedLocation.longitude);

                String sendInstanceId = getSenderSendInstanceId();

                // sender_fid is added only when a sender send-instance id exists.
                if (sendInstanceId != null)
                {
                    url = url.concat("&sender_fid=" + sendInstanceId);
                }
                // The legacy URL patterns in CytatixTextUtils only match when im_end=1 is present.
                url = url.concat("&im_end=1");
                // Each tap overwrites this value, so the most recent selection is the one used.
                sendInstanceContent = url;

                LocationListAdapter ad = (LocationListAdapter) adapterView.getAdapter();
                // The adapter is given the header-adjusted index, then redrawn to show the
                // highlight.
                ad.setSelectedPosition(whichItem);
                ad.notifyDataSetChanged();
            }
        }
    };
}
