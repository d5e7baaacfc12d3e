package shared.messaging.core.network;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.gartabex.android.network.IonNetwork;

import shared.messaging.core.listener.ImageLoadListener;

/**
 * Puts a loaded bitmap into its view on the main thread and tells the listener.
 */
public class BitmapSetter implements Runnable {

    private final ImageView view;
    private final Bitmap bitmap;
    private final Object listener;

    public BitmapSetter(IonNetwork network, ImageView view, Bitmap bitmap, Object listener) {
        this.view = view;
        this.bitmap = bitmap;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (view != null) {
            view.setImageBitmap(bitmap);
        }
        if (listener instanceof ImageLoadListener) {
            ((ImageLoadListener) listener).onSuccess();
        }
    }
}
