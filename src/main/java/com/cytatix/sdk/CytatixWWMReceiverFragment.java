/*
 * Receiver-side fragment that shows details for a movie named in a shared campaign.
 * onCampaignParamsReceived reads the movie id from the send content URI, or from the pending token
 * when there is none. It cancels any earlier lookup and starts a movie lookup task. The first
 * result goes into movieData and is drawn by showMovieDataView; no result shows the load-failed
 * layout. onViewInflated binds the views and buttons, then shows either the loading layout or an
 * already loaded movieData. The ticket button opens a purchase URL built from the movie and
 * location and logs events; the trailer button opens an mp4 video.
 */
package com.cytatix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Calendar;
import java.util.List;

public class CytatixWWMReceiverFragment extends CytatixReceiverLocationCampaignFragment {
    /**
     * Value of the im_movie_id query parameter; when it is null no lookup runs.
     */
    String movieId;

    @Override
    public int getLayoutResourceId() {
        return R.layout.im_fr_wwm_receiver;
    }

    RelativeLayout loadingLayout;
    RelativeLayout loadFailedLayout;
    RelativeLayout headerLayout;
    ScrollView scrollView;
    ImageView posterImage;
    TextView movieTitle;
    TextView runtimeText;
    TextView genreText;
    TextView directorLabel;
    TextView directorText;
    TextView actorsLabel;
    TextView actorsText;
    TextView synopsisLabel;
    TextView synopsisText;
    Button trailerButton;
    Button ticketButton;
    ViewPager photoPager;

    /**
     * First lookup result; null until loaded, and both buttons ignore clicks while it is null.
     */
    CytatixMovieData movieData;
    /**
     * Latest lookup task; it is cancelled before a new one replaces it.
     */
    LocationTaskWestWorldMedia movieTask;

    @Override
    protected void onViewInflated() {
        super.onViewInflated();

        if (rootView != null) {
            loadingLayout = (RelativeLayout) rootView
                    .findViewById(R.id.loading_layout);
            loadFailedLayout = (RelativeLayout) rootView
                    .findViewById(R.id.load_failed_layout);
            scrollView = (ScrollView) rootView
                    .findViewById(R.id.movie_scroll_view);
            headerLayout = (RelativeLayout) rootView
                    .findViewById(R.id.header_movie_layout);
            posterImage = (ImageView) rootView.findViewById(R.id.poster_image);
            movieTitle = (TextView) rootView.findViewById(R.id.movie_title);
            runtimeText = (TextView) rootView.findViewById(R.id.runtime);
            genreText = (TextView) rootView.findViewById(R.id.genre);
            directorLabel = (TextView) rootView
                    .findViewById(R.id.director_label);
            directorText = (TextView) rootView.findViewById(R.id.director_text);
            actorsLabel = (TextView) rootView.findViewById(R.id.actors_label);
            actorsText = (TextView) rootView.findViewById(R.id.actors_text);
            synopsisLabel = (TextView) rootView
                    .findViewById(R.id.synopsis_label);
            synopsisText = (TextView) rootView.findViewById(R.id.synopis_text);
            ticketButton = (Button) rootView.findViewById(R.id.ticket_button);
            trailerButton = (Button) rootView.findViewById(R.id.trailer_button);
            photoPager = (ViewPager) rootView.findViewById(R.id.photo_pager);
        }
        
        if (ticketButton != null) {
            ticketButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The purchase URL needs the movie id, so nothing happens before the data
                    // arrives.
                    if (movieData != null) {
                        String ticketBaseUrl = CytaTixSDKCore.getStringSetting(
                                "movietickets_purchase_url", "");
                        // %f writes six decimals, so base B, movie m7, latitude 40.5 and longitude
                        // -3.25 give B?movieId=m7&lat=40.500000&long=-3.250000.
                        String ticketUrl = String.format("%s?movieId=%s&lat=%f&long=%f",
                                ticketBaseUrl, movieData.movieId, location.getLatitude(),
                                location.getLongitude());
                        Intent tintent = new Intent(Intent.ACTION_VIEW, Uri.parse(ticketUrl));
                        // The flag lets the activity start from the SDK's context even when that
                        // context is not an Activity.
                        tintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        CytaTixSDKCore.getContext().startActivity(tintent);
                        IDM_Event.trackBuyMovieTicketsAction(campaign.campaignId, IDM_Event.UserType.sender, 
                                getSenderSendInstanceId(), movieData.movieId, movieData.title);
                        // Logs the milliseconds since the dialog opened as a string, e.g. opened
                        // at 1000 and clicked at 6500 gives "5500".
                        IDM_Event.trackTimeInDialog(String.valueOf(Calendar.getInstance().getTimeInMillis() - CytaTixDialogFragment.openTimeMillis));
                    }
                }
            });
        }
        if (trailerButton != null) {
            trailerButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (movieData != null) {
                        // The movie id fills the %s just before _high.mp4.
                        String trailerUrl = String.format(
                                "https://trailers.sdk-cdn.example/westworldmedia/%s_high.mp4",
                                movieData.movieId);
                        Intent intent2 = new Intent();
                        intent2.setAction(android.content.Intent.ACTION_VIEW);
                        // The video/mp4 type lets the system offer apps that can play the file.
                        intent2.setDataAndType(Uri.parse(trailerUrl), "video/mp4");
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        CytaTixSDKCore.getContext().startActivity(intent2);
                    }
                }
            });
        }

        // Without data, only the loading layout is shown; data already loaded before inflation is
        // drawn right away.
        if (movieData == null) {
            scrollView.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            loadFailedLayout.setVisibility(View.GONE);
        } else {
            showMovieDataView(movieData);
        }
    }

    protected void showMovieDataView(CytatixMovieData movieData) {
        // The poster URL comes from getDisplayName(); if it is empty, the placeholder drawable is
        // set directly.
        String posterUrl = movieData.getDisplayName();

        if (!TextUtils.isEmpty(posterUrl)) {
            DisplayImageOptions.Builder b = CytatixImageLoader.defaultBuilder();
            // The placeholder also covers an empty URI and a failed load inside the image loader.
            b.showImageForEmptyUri(R.drawable.im_movies_placeholder);
            b.showImageOnFail(R.drawable.im_movies_placeholder);
            CytatixImageLoader.getInstance().displayImage(posterUrl,
                    posterImage, b.build(), new SimpleImageLoadingListener());
        } else {
            posterImage.setImageResource(R.drawable.im_movies_placeholder);
        }

        movieTitle.setText(movieData.title);

        // Empty or null genre and director lists show as empty text, while actors fall back to
        // "Unknown".
        String genres = "";
        if (movieData.genres != null && movieData.genres.size() > 0) {
            genres = CollectionUtil.join(movieData.genres, ", ");
        }
        genreText.setText(genres);

        String runtime = "";
        // A runtime of 112 shows as "112 min"; a null runtime leaves the field blank.
        if (movieData.runtime != null) {
            runtime = String.format("%s min", movieData.runtime);
        }
        runtimeText.setText(runtime);

        directorLabel.setText("Directed by");
        String directors = "";
        if (movieData.directors != null && movieData.directors.size() > 0) {
            directors = CollectionUtil.join(movieData.directors, ", ");
        }
        directorText.setText(directors);

        actorsLabel.setText("Starring");
        String actors = "Unknown";
        if (movieData.actors != null && movieData.actors.size() > 0) {
            actors = CollectionUtil.join(movieData.actors, ", ");
        }
        actorsText.setText(actors);

        synopsisLabel.setText("Synopsis");
        synopsisText.setText(movieData.synopsis);

        // Label and text are hidden together when the synopsis is null or empty.
        if(TextUtils.isEmpty(movieData.synopsis)){
            synopsisLabel.setVisibility(View.GONE);
            synopsisText.setVisibility(View.GONE);
        } else {
            synopsisLabel.setVisibility(View.VISIBLE);
            synopsisText.setVisibility(View.VISIBLE);
        }
        trailerButton.setText("Trailer");
        ticketButton.setText("Tickets");

        // Only a null photo list hides the pager; an empty list still shows it with zero pages.
        if (movieData.getPhotoUrls() == null) {
            photoPager.setVisibility(View.GONE);
        } else {
            photoPager.setVisibility(View.VISIBLE);
            photoPager.requestLayout();
            // Inside this adapter, movieData is this method's parameter, which shadows the field,
            // so the pages use the data passed to this call.
            photoPager.setAdapter(new PagerAdapter() {

                @Override
                public boolean isViewFromObject(View arg0, Object arg1) {
                    // instantiateItem returns the page view itself, so a page matches its key by
                    // equality.
                    return arg0.equals(arg1);
                }

                @Override
                public void destroyItem(ViewGroup container, int position,
                        Object object) {
                    container.removeView((View) object);
                }

                @Override
                public int getCount() {
                    if (movieData != null) {
                        List<String> photoList = movieData.getPhotoUrls();
                        if (photoList != null) {
                            return photoList.size();
                        }
                    }
                    return 0;
                }

                @Override
                public Parcelable saveState() {
                    // No pager state is saved or restored, so pages are rebuilt from movieData.
                    return null;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return "";
                }

                @Override
                public void restoreState(Parcelable arg0, ClassLoader arg1) {
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // Each page inflates its own photo layout; this local posterImage shadows the
                    // header's poster field.
                    LinearLayout photoLayout = (LinearLayout) layoutInflater
                            .inflate(R.layout.im_movie_photo_item, container,
                                    false);
                    ImageView posterImage = (ImageView) photoLayout
                            .findViewById(R.id.photo);
                    String photoUrl = movieData.getPhotoUrls().get(position);
                    if (!TextUtils.isEmpty(photoUrl)) {
                        CytatixImageLoader.getInstance().displayImage(photoUrl,
                                posterImage,
                                CytatixImageLoader.fadeInOptions,
                                new SimpleImageLoadingListener());
                    }
                    // The page is added to the container before it is returned as the page's key.
                    container.addView(photoLayout, 0);
                    return photoLayout;
                }

                @Override
                public float getPageWidth(int position) {
                    // Each page takes 0.3 of the pager width, so about three photos are visible at
                    // once.
                    return 0.3f;
                }

            });
        }

        // Switches from the loading or failed state to the filled content.
        scrollView.setVisibility(View.VISIBLE);
        headerLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        loadFailedLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onCampaignParamsReceived(IDM_SendInstance.IDM_SendInstanceData sendData) {
        // Keeps the received content as this fragment's sendInstanceContent.
        sendInstanceContent = sendData.sendInstanceContent;

        Uri uri;
        // When no content was sent, the movie id is read from the pending token instead.
        if (sendInstanceContent != null) {
            uri = Uri.parse(sendInstanceContent);
        } else {
            uri = Uri.parse(CytaTixSDKCore.pendingToken);
        }

        movieId = uri.getQueryParameter("im_movie_id");
        if (movieId != null) {
            // Cancels an earlier lookup before a new one starts for the latest parameters.
            if(movieTask!=null){
                movieTask.cancel(true);
            }
            Bundle movieParams = LocationTaskWestWorldMedia.defaultMovieLookupParams(movieId);
            movieTask = new LocationTaskWestWorldMedia(
                    new CytatixAsyncTask.AsyncCompletionHandler<List<CytatixMovieData>>() {

                @Override
                public void taskCompleted(List<CytatixMovieData> result) {
                    onMovieLoaded(result);
                }

                public void onMovieLoaded(List<CytatixMovieData> result) {
                    Activity activity = getActivity();
                    // The result can arrive after the fragment is detached; then the views are
                    // left alone.
                    if(activity != null && isAdded()){
                        if (result != null && result.size() > 0) {
                            // Only the first movie in the result is used.
                            movieData = result.get(0);
                            showMovieDataView(movieData);
                        } else {
                            // A null or empty result shows only the load-failed layout.
                            scrollView.setVisibility(View.GONE);
                            headerLayout.setVisibility(View.GONE);
                            loadingLayout.setVisibility(View.GONE);
                            loadFailedLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }

            });
            movieTask.execute(movieParams);
        }
    }
}
