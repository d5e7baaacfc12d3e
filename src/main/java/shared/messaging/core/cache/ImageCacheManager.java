package shared.messaging.core.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import shared.messaging.core.listener.ImageLoadListener;
import shared.messaging.image.ImageLoadHandler;

/**
 * Keeps loaded images in memory, and the local decrypted copies of encrypted media.
 */
public class ImageCacheManager implements ImageLoadHandler {

    private final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final Map<String, String> decryptedUris = new ConcurrentHashMap<>();

    public Bitmap getCachedBitmap(String url) {
        return url == null ? null : bitmaps.get(url);
    }

    public void putBitmap(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            bitmaps.put(url, bitmap);
        }
    }

    public String getDecryptedUri(String url) {
        return url == null ? null : decryptedUris.get(url);
    }

    public void putDecryptedUri(String url, String localUri) {
        decryptedUris.put(url, localUri);
    }

    /** Shows the decrypted local copy of url's image, and caches it. */
    public void loadDecryptedImage(String url, String decryptedUri, ImageView view, ImageLoadListener listener, Object options) {
        Bitmap bitmap = BitmapFactory.decodeFile(decryptedUri.replaceFirst("^file://", ""));
        if (bitmap == null) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        putBitmap(url, bitmap);
        view.setImageBitmap(bitmap);
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
