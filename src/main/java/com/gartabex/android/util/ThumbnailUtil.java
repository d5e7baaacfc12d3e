/*
 * Produces small bitmaps for media store entries, local files and remote attachments, either 48
 * pixels square or 48 pixels on one side when the aspect ratio is kept. Local files go through a
 * fresh Picasso request built by getThumbnailFuture, which either blocks for the bitmap or
 * delivers it to a Target. When no local copy is known, or the caller's own local file fails to
 * load, getThumbnailViaNetwork asks the image loader service for the full image and crops it to
 * thumbnail size. Results from the asynchronous path reach the caller only through
 * NotificationHandler.ImageNotificationCallback.
 */
package com.gartabex.android.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.gartabex.android.R;
import com.gartabex.android.notification.NotificationHandler;
import com.gartabex.npi.GartaBexAPI;
import com.gartabex.util.Logger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;

import okhttp3.OkHttpClient;

public class ThumbnailUtil {

    public static final String TAG = ThumbnailUtil.class.getSimpleName();

    /**
     * Static thumbnail size.
     */
    public static final int THUMBNAIL_SIZE = 48;


    /**
     * Clear the thumbnail cache dir.
     * @param context context
     */
    public static void clearThumbnailCache(Context context) {
    }

    /**
     * Get Square thumbnail for mediaId.
     *
     * @param context context
     * @param mediaId media id
     * @return thumbnail
     */
    public static Bitmap getSquareThumbnailForId(Context context, long mediaId) {
        // Defaults create to true, so the MediaStore lookup runs without first checking for an
        // existing thumbnail file.
        return getSquareThumbnailForId(context, mediaId, true);
    }

    /**
     * Gets thumbnail for mediaId.
     *
     * @param context context
     * @param mediaId media id
     * @param create whether the thumbnail should be fetched even if none exists yet
     * @return thumbnail, or null if none exists and create is false
     */
    public static Bitmap getSquareThumbnailForId(Context context, long mediaId, boolean create) {
        Bitmap bitmap = null;
        // MediaStore.Images.Thumbnails.getThumbnail creates a thumbnail when none exists, which is
        // why create false first checks for a mini thumbnail file; the bitmap returned is of the
        // smaller micro kind.
        if(create || hasThumbnailForId(context, mediaId)) {
            ContentResolver crThumb = context.getContentResolver();
            BitmapFactory.Options options  = new BitmapFactory.Options();
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(crThumb, mediaId,
                    MediaStore.Images.Thumbnails.MICRO_KIND, options);
        }
        return bitmap;
    }

    public static Bitmap getSquareThumbnail(Context context, String imagePath) {
        return getThumbnail(context, imagePath, false);
    }

    public static Bitmap getAspectRatioThumbnail(Context context, String imagePath) {
        return getThumbnail(context, imagePath, true);
    }


    private static Bitmap getThumbnail(Context context, String filename, boolean keepAspectRatio) {

        Bitmap bitmap = null;
        try {
            // Picasso's get() blocks until the image is decoded and throws if called on the main
            // thread, so this path has to run on a background thread.
            bitmap = getThumbnailFuture(context, Uri.fromFile(new File(filename)).toString(), keepAspectRatio).get();
        }
        catch (Exception e) {
            Logger.error(TAG, e);
            // On any failure, including a missing file, the bitmap is decoded from the
            // default_profilebg resource instead.
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_profilebg);
        }

        return bitmap;

    }

    public static void getSquareThumbnail(Context context, GartaBexAPI gartabex, @NonNull final String imagePath,
            String attachmentName, final NotificationHandler.ImageNotificationCallback imageCallback) {
        getThumbnail(context, gartabex, imagePath, attachmentName, false, imageCallback);
    }

    public static void getAspectRatioThumbnail(Context context, GartaBexAPI gartabex, @NonNull final String imagePath,
            String attachmentName, final NotificationHandler.ImageNotificationCallback imageCallback) {
        getThumbnail(context, gartabex, imagePath, attachmentName, true, imageCallback);
    }


    private static void getThumbnail(final Context context, final GartaBexAPI gartabex, @NonNull final String imagePath,
            final String attachmentName, final boolean keepAspectRatio, final NotificationHandler.ImageNotificationCallback imageCallback) {
        String originalPath;

        // An absolute path with no attachment name is loaded as given. Anything else is resolved
        // through the caching layer, and an empty result sends the request straight to the
        // network.
        if (imagePath.startsWith("/") && TextUtils.isEmpty(attachmentName)) {
            originalPath = imagePath;
        } else {
            originalPath = gartabex.getCaching().getLocalPath(imagePath);
        }

        if (!TextUtils.isEmpty(originalPath)) {

            final String localPath = originalPath;

            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    if (bitmap != null) {
                        if (imageCallback != null) {
                            imageCallback.onSuccess(bitmap);
                        }
                    } else {
                        // localPath equals imagePath only when the caller's path was used
                        // directly, or the cache returned the same string; only then is a null
                        // bitmap reported as a failure.
                        if (localPath.equals(imagePath)) {
                            if (imageCallback != null) {
                                imageCallback.onFailure();
                            }
                        }
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    // If the file that failed was the caller's own path, the image is fetched over
                    // the network instead.
                    if (localPath.equals(imagePath)) {
                        getThumbnailViaNetwork(gartabex, imagePath, attachmentName, keepAspectRatio, imageCallback);
                    }
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };

            // Picasso loads asynchronously and delivers the Target callbacks on the main thread
            // once loading finishes.
            getThumbnailFuture(context, Uri.fromFile(new File(originalPath)).toString(), keepAspectRatio).into(target);

        } else {

            getThumbnailViaNetwork(gartabex, imagePath, attachmentName, keepAspectRatio, imageCallback);

        }

    }

    private static void getThumbnailViaNetwork(GartaBexAPI gartabex, String imagePath, String attachmentName, final boolean keepAspectRatio, final NotificationHandler.ImageNotificationCallback imageCallback) {


        gartabex.getImageLoaderService().getImageBitmapForNotification(imagePath, attachmentName, new NotificationHandler.ImageNotificationCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // Zero-sized bitmaps are rejected here, so the aspect-ratio width below never
                // divides by zero.
                if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                    int width = THUMBNAIL_SIZE;
                    int height = THUMBNAIL_SIZE;
                    // Height stays at 48 and width follows the source ratio: a 400x300 image gives
                    // round(48*400/300) = 64, so the thumbnail is 64x48. extractThumbnail scales
                    // and center-crops to exactly the requested size.
                    if (keepAspectRatio) {
                        // proportional width for the fixed thumbnail height
                        width = Math.round((float) (THUMBNAIL_SIZE * bitmap.getWidth())
                                / bitmap.getHeight());
                    }
                    Bitmap finalBitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height);
                    if (imageCallback != null) {
                        imageCallback.onSuccess(finalBitmap);
                    }
                }
                else {
                    // A null or empty bitmap goes through the same failure callback as a service
                    // failure.
                    onFailure();
                }
            }

            @Override
            public void onFailure() {
                if (imageCallback != null) {
                    imageCallback.onFailure();
                }
            }
        });
    }

    private static RequestCreator getThumbnailFuture(final Context context, String pathname, boolean keepAspectRatio) {
        RequestCreator creator = null;

        Logger.debug(TAG, "getThumbnailFuture " + pathname);

        // A new Picasso instance and OkHttpClient are built on every call, so no in-memory image
        // cache is shared between calls.
        Picasso picasso = new Picasso.Builder(context)
                .downloader(new OkHttp3Downloader(new OkHttpClient()))
                .build();

        if (keepAspectRatio) {
            // A width of 48 with height 0 lets Picasso compute the height from the aspect ratio,
            // and onlyScaleDown leaves smaller images at their own size. The local path therefore
            // fixes the width, while the network path fixes the height.
            creator = picasso.load(pathname).resize(THUMBNAIL_SIZE, 0).onlyScaleDown();
        } else {
            // Resizing to 48x48 without a crop option stretches a non-square source instead of
            // cropping it, and onlyScaleDown again skips upscaling.
            creator = picasso.load(pathname).resize(THUMBNAIL_SIZE, THUMBNAIL_SIZE).onlyScaleDown();
        }

        return creator;

    }

    /**
     * Checks whether a mini thumbnail file exists for mediaId.
     *
     * @param context context
     * @param mediaId media id
     * @return true if the thumbnail file exists
     */
    private static boolean hasThumbnailForId(Context context, long mediaId) {
        boolean exists = false;
        String[] projection = { MediaStore.Images.Media.DATA };
        ContentResolver resolver = context.getContentResolver();

        // this method does not allow for width and height
        Cursor cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(
                resolver,
                mediaId,
                MediaStore.Images.Thumbnails.MINI_KIND, projection);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The DATA column of the first row holds the thumbnail file path. A null value
                // makes new File throw, which is caught and treated as absent.
                String realImagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                try {
                    exists = new File(realImagePath).exists();
                } catch (Exception e) {
                    // do nothing, just return false
                }
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
        return exists;
    }


}
