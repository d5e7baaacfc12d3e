/*
 * Shows favorite movies near the user and turns a tap on one into the content to send. The first
 * non-null location given to onLocationRefined starts one LocationTaskWestWorldMedia search. Its
 * result reaches searchCompletionHandler, which keeps only the favorites, stores them in the
 * inherited locations list and installs a CytatixWWMSearchResultAdapter. itemClickListener2, wired
 * in onViewInflated, builds sendInstanceContent from the campaign URL and the tapped movie,
 * expands that row through the adapter and enables the add button.
 */
package com.cytatix.sdk;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists nearby movies marked favorite. Tapping one selects it and builds sendInstanceContent.
 */
public class CytatixWWMSenderFragment extends CytatixSenderLocationCampaignFragment {

    /**
     * Non-null while a search is running. Together with hasMovies, it keeps onLocationRefined from
     * starting a second search.
     */
    LocationTaskWestWorldMedia locationTask2;
    boolean hasMovies;

    CytatixAsyncTask.AsyncCompletionHandler<List<CytatixMovieData>> searchCompletionHandler = new CytatixAsyncTask.AsyncCompletionHandler<List<CytatixMovieData>>() {

        @Override
        public void taskCompleted(List<CytatixMovieData> result) {
            onMoviesLoaded(result);
        }

        public void onMoviesLoaded(List<CytatixMovieData> result){
            // Skips all view work when the fragment is detached; this return leaves locationTask2
            // set.
            if(getActivity() == null){
                return;
            }
            // Only movies flagged isFavorite are kept. hasMovies becomes true whenever the search
            // returned anything, even with no favorites among them, in which case the list shows
            // no rows.
            if(result !=null && result.size()>0){
                List<CytatixMovieData> favorites =new ArrayList<CytatixMovieData>();
                for(CytatixMovieData movie:result){
                    if (movie.isFavorite){
                        favorites.add(movie);
                    }
                }

                locations = favorites;
                hasMovies = true;
                campaignLocationLayout.setVisibility(View.VISIBLE);
                campaignLocationList.setVisibility(View.VISIBLE);
                // A new adapter is built each time, so it captures the fragment's current location
                // for its ticket links.
                CytatixWWMSearchResultAdapter adapter = new CytatixWWMSearchResultAdapter(CytatixWWMSenderFragment.this);
                campaignLocationList.setAdapter(adapter);
                loadingProgressBar.setVisibility(View.GONE);
                campaignFragment.mPager.getAdapter().notifyDataSetChanged();
                errorView.setVisibility(View.GONE);
            }else{
                // A null or empty result shows the error text and is stored as locations, so any
                // adapter's count becomes 0.
                errorView.setVisibility(View.VISIBLE);
                loadingProgressBar.setVisibility(View.GONE);
                errorView.setText("Sorry, there are no movies nearby your \ncurrent location.");
                locations = result;
            }
            locationTask2 = null;
        }

    };

    @Override
    public int getLayoutResourceId() {
        return R.layout.im_wwm_sender_campaign_view;
    }
    @Override
    protected void onViewInflated(){
        // Installs the row tap listener and hides the search text and category controls when the
        // layout has them.
        super.onViewInflated();
        if(campaignLocationList !=null){
            campaignLocationList.setOnItemClickListener(itemClickListener2);
        }
        if(searchTextLayout != null){
            searchTextLayout.setVisibility(View.GONE);
        }
        if(categorySpinner != null){
            categorySpinner.setVisibility(View.GONE);
        }
    }
    @Override
    public void onLocationRefined(Location location){
        if(location == null){
            return;
        }
        if(getActivity() == null){
            return;
        }
        // The location is stored even when no search starts, so adapters built later use the
        // newest fix.
        this.location = location;
        if(locationTask2 !=null || hasMovies){
            return;
        }else{
            Bundle bundle = LocationTaskWestWorldMedia.defaultSearchParams(this.location);
            locationTask2 = new LocationTaskWestWorldMedia(searchCompletionHandler);
            locationTask2.execute(bundle);
        }

    }

    AdapterView.OnItemClickListener itemClickListener2 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
            // Builds the content from the campaign URL and query parameters. For example, movie 42
            // and sender id F1 give <campaign url>?im_movie_id=42&sender_fid=F1&im_end=1, and
            // sender_fid is omitted when there is no sender id.
            String url = campaign.url;
            CytatixMovieData mData = (CytatixMovieData) locations.get(i);
            if(mData !=null ){
                String builder = url.concat("?im_movie_id=" + mData.movieId);
                String senderFID = getSenderSendInstanceId();
                if(senderFID != null){
                    builder = builder.concat("&sender_fid=" + senderFID);
                }
                builder = builder.concat("&im_end=1");
                sendInstanceContent = builder;
                CytatixWWMSearchResultAdapter adapter = (CytatixWWMSearchResultAdapter) parent.getAdapter();
                // Expands the tapped row over 100 ms, then makes the add button clickable and
                // shows the image at full opacity, 255 of 255.
                adapter.setSelectedRow(view,i,true,100);

                Button button = (Button) rootView.findViewById(R.id.add_cytatix_button);
                button.setClickable(true);

                ImageView iv = (ImageView) rootView.findViewById(R.id.cytatix_image);
                iv.setAlpha(255);


            }
        }
    };
}
