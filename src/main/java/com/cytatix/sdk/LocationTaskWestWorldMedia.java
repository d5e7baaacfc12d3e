package com.cytatix.sdk;

import android.location.Location;
import android.os.Bundle;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Looks films up through the SDK's server: those showing near a place, or one by id.
 */
final class LocationTaskWestWorldMedia extends CytatixAsyncTask<Bundle, Void, List<CytatixMovieData>> {

    private static final String PARAM_QUERY = "MOVIE_QUERY";

    LocationTaskWestWorldMedia(AsyncCompletionHandler<List<CytatixMovieData>> handler) {
        super(handler);
    }

    static Bundle defaultSearchParams(Location location) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_QUERY, String.format(Locale.US, "/movies?lat=%f&lng=%f", location.getLatitude(), location.getLongitude()));
        return bundle;
    }

    static Bundle defaultMovieLookupParams(String movieId) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_QUERY, "/movies/" + UrlUtil.urlEncode(movieId));
        return bundle;
    }

    @Override
    protected List<CytatixMovieData> doInBackground(Bundle... params) {
        List<CytatixMovieData> movies = new ArrayList<CytatixMovieData>();
        try {
            URL url = new URL(ApiConfig.getBaseUrl() + params[0].getString(PARAM_QUERY));
            RestResponse response = RestClient.getInstance().execute(
                    new IREST_Request(IREST_Request.Method.GET, url, ApiConfig.buildHeaders(null, false), null));
            if (response.getStatusCode() != 200) {
                return movies;
            }
            JSONObject json = new JSONObject(new String(response.getBody(), "UTF-8"));
            JSONArray results = json.optJSONArray("results");
            for (int i = 0; results != null && i < results.length(); i++) {
                movies.add(new CytatixMovieData(results.getJSONObject(i)));
            }
        } catch (Exception e) {
            CytatixExceptionHandler.logExceptionWithThresholdMillis(e, "Movie lookup failed", "movie_lookup_fail", 86400000L);
        }
        return movies;
    }
}
