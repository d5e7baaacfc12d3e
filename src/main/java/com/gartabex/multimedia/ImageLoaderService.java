package com.gartabex.multimedia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.gartabex.android.interfaces.GifCallback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads images by URL: into an image view, or (GIFs) into a cached file handed to a callback on
 * the main thread.
 */
public class ImageLoaderService {

    /** The kinds of media asset the backend stores. */
    public enum MultiMediaAssetType {
        Message,
        WalkieTalkie,
        Stickers,
        StickersLol
    }


    private final Context context;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageLoaderService(Context context) {
        this.context = context;
    }

    public void getImage(String url, ImageView imageView) {
        Picasso.with(context).load(url).into(imageView);
    }

    /**
     * Downloads the GIF once into the cache directory (named by the URL's hash) and reports the
     * file.
     */
    public void getImageGifFromMessage(String url, final GifCallback callback) {
        final File destFile = new File(context.getCacheDir(), "gif_" + Integer.toHexString(url.hashCode()) + ".gif");
        if (destFile.exists()) {
            callback.onSuccess(destFile);
            return;
        }
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(callback::onFailure);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean saved = false;
                final File tmpFile = new File(destFile.getPath() + "." + System.nanoTime() + ".tmp");
                if (response.isSuccessful()) {
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmpFile)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                        saved = true;
                    } catch (IOException e) {
                        saved = false;
                    }
                    if (saved) {
                        saved = tmpFile.renameTo(destFile);
                    }
                    if (!saved) {
                        tmpFile.delete();
                    }
                }
                response.close();
                final boolean success = saved;
                mainHandler.post(() -> {
                    if (success) {
                        callback.onSuccess(destFile);
                    } else {
                        callback.onFailure();
                    }
                });
            }
        });
    }
}
