package shared.messaging.core.network;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.gartabex.android.network.IonNetwork;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;
import shared.app.android.session.SessionManager;
import shared.messaging.core.cache.ImageCacheManager;
import shared.messaging.core.listener.ImageLoadListener;

/**
 * An image fetch from the app's backend: a refused ticket is refreshed once, then the fetch fails.
 */
public class AuthImageCallback extends ImageCallback {

    public AuthImageCallback(IonNetwork network, WeakReference<ImageLoadListener> listener, ImageCacheManager cache, String url,
                             String placeHolder, Drawable placeholderDrawable, WeakReference<ImageView> view) {
        super(network, listener, cache, url, placeHolder, placeholderDrawable, view);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.code() == 401 || response.code() == 403) {
            response.close();
            ((SessionManager) network.sessionProvider).refreshTicket();
            failed();
            return;
        }
        super.onResponse(call, response);
    }
}
