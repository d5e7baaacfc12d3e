/*
 * Dispatches results from BaseResponseImplHandler for a GIF search. A successful ArrayList result
 * is cast to a list of TrendingGifsResponse.GifImage and handed to onGifSuccessfullyLoaded, which
 * subclasses override. A failure carrying GiphyService.ErrorCodes is routed to a private method.
 */
package com.gartabex.android.handler;

import com.gartabex.multimedia.GiphyService;
import com.gartabex.network.responses.TrendingGifsResponse;

import java.util.ArrayList;

public class FindGifSearchHandler extends BaseResponseImplHandler {

    @Override
    protected void handleSuccessMessage(Object resultObj) {
        // Results of any other type are dropped silently, and the list elements are not checked
        // before the cast.
        if (resultObj instanceof ArrayList) {
            onGifSuccessfullyLoaded((ArrayList<TrendingGifsResponse.GifImage>) resultObj);
        }
    }

    protected void onGifSuccessfullyLoaded(ArrayList<TrendingGifsResponse.GifImage> gifList) {
        //Nothing by default; Must be implemented by a subclass
    }

    @Override
    protected void onFailure(Object resultObj) {
        if (resultObj instanceof GiphyService.ErrorCodes) {
            GiphyService.ErrorCodes eCode = (GiphyService.ErrorCodes) resultObj;
            onLoadingGifsFailuer(eCode);
        }
    }

    private void onLoadingGifsFailuer(GiphyService.ErrorCodes eCode) {
    }
}
