package com.cytatix.sdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A film of the movie partner, as the SDK's server returns it for a movie campaign.
 */
final class CytatixMovieData {

    final String movieId;
    final String title;
    final String runtime;
    final String synopsis;
    final String posterUrl;
    final boolean isFavorite;
    final List<String> genres;
    final List<String> directors;
    final List<String> actors;
    final List<String> trailerUrls;
    private final List<String> photoUrls;

    CytatixMovieData(JSONObject json) {
        movieId = json.optString("id", "");
        title = json.optString("title", "");
        runtime = json.optString("runtime", null);
        synopsis = json.optString("synopsis", "");
        posterUrl = json.optString("poster_url", null);
        isFavorite = json.optBoolean("is_favorite");
        genres = strings(json.optJSONArray("genres"));
        directors = strings(json.optJSONArray("directors"));
        actors = strings(json.optJSONArray("actors"));
        trailerUrls = strings(json.optJSONArray("trailer_urls"));
        photoUrls = strings(json.optJSONArray("photo_urls"));
    }

    /** The image shown for the film: its poster. */
    String getDisplayName() {
        return posterUrl;
    }

    List<String> getPhotoUrls() {
        return photoUrls;
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
