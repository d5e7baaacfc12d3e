package shared.messaging.core.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.gartabex.android.network.IonNetwork;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import shared.messaging.core.cache.ImageCacheManager;
import shared.messaging.core.listener.ImageLoadListener;

/**
 * Receives a fetched image: decodes it, caches it and shows it in its view, if the view is still there.
 */
public class ImageCallback implements Callback {

    protected final IonNetwork network;
    protected final WeakReference<ImageLoadListener> listener;
    protected final ImageCacheManager cache;
    protected final String url;
    protected final WeakReference<ImageView> view;

    public ImageCallback(IonNetwork network, WeakReference<ImageLoadListener> listener, ImageCacheManager cache, String url,
                         String placeHolder, Drawable placeholderDrawable, WeakReference<ImageView> view) {
        this.network = network;
        this.listener = listener;
        this.cache = cache;
        this.url = url;
        this.view = view;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        failed();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        byte[] bytes = response.body().bytes();
        Bitmap bitmap = response.isSuccessful() ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
        if (bitmap == null) {
            failed();
            return;
        }
        cache.putBitmap(url, bitmap);
        IonNetwork.uiHandler.post(new BitmapSetter(network, view.get(), bitmap, listener.get()));
    }

    protected void failed() {
        final ImageLoadListener l = listener.get();
        if (l != null) {
            IonNetwork.uiHandler.post(l::onError);
        }
    }
}
