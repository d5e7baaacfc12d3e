package com.gartabex.multimedia;

import android.net.Uri;
import android.os.Handler;

import com.gartabex.android.handler.BaseResponseImplHandler;
import com.gartabex.android.network.IonNetwork;
import com.gartabex.network.requests.GartabexRequest;
import com.gartabex.network.responses.TrendingGifsResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The GIF search server's client: trending GIFs and a search by words, fetched off the main thread;
 * the list of GIFs (or an {@link ErrorCodes} value) is handed to the given handler as a
 * {@link BaseResponseImplHandler} message.
 */
public class GiphyService {

    /** The GIF server's base URL (a setting). */
    public static String baseUrl = "https://api.giphy.com";

    public enum ErrorCodes {
        /** No answer from the server. */
        NETWORK_ERROR,
        /** The server refused the request. */
        SERVER_ERROR
    }

    private static final int LIMIT = 25;

    private final IonNetwork network;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public GiphyService(IonNetwork network) {
        this.network = network;
    }

    public void getTrendingGifs(Handler handler) {
        load(Uri.parse(baseUrl + "/v1/gifs/trending").buildUpon(), handler);
    }

    public void searchGifs(String query, Handler handler) {
        load(Uri.parse(baseUrl + "/v1/gifs/search").buildUpon().appendQueryParameter("q", query), handler);
    }

    private void load(final Uri.Builder url, final Handler handler) {
        url.appendQueryParameter("limit", String.valueOf(LIMIT));
        executor.execute(() -> {
            TrendingGifsResponse response = network.sendRequest(
                    new GartabexRequest<Void>(url.build().toString(), "GET"), new TrendingGifsResponse());
            if (response.isSuccess() && response.getResponseBody() != null) {
                TrendingGifsResponse.GifImage[] gifs = response.getResponseBody().getGifImages();
                handler.obtainMessage(BaseResponseImplHandler.SUCCESS,
                        new ArrayList<>(gifs == null ? new ArrayList<TrendingGifsResponse.GifImage>() : Arrays.asList(gifs))).sendToTarget();
            } else {
                handler.obtainMessage(BaseResponseImplHandler.FAILURE,
                        response.getResponseCode() == 0 ? ErrorCodes.NETWORK_ERROR : ErrorCodes.SERVER_ERROR).sendToTarget();
            }
        });
    }
}
