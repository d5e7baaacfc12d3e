package shared.messaging.core.util;

import android.content.Context;
import android.os.Environment;

import com.gartabex.multimedia.ImageLoaderService;

import java.io.File;

/**
 * Where media files are written before upload.
 */
public final class MediaFileStorage {

    /** The longest path accepted for a media file. */
    public static final int maxImageSize = 1024;

    private MediaFileStorage() {
    }

    /** A file in the public folder of the given kind ("Videos", "Audio"), named as given. */
    public static File getPublicStorageFile(String name, String folder) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        return new File(dir, name);
    }

    /** A temporary copy of the image at path, encrypted with cipherKey when there is one. */
    public static File createImageFile(Context context, String path, ImageLoaderService.MultiMediaAssetType assetType,
                                       String mimeType, String cipherKey) throws Exception {
        File out = new File(context.getCacheDir(), assetType + "_" + System.currentTimeMillis() + "." + mimeType.split("/")[1]);
        FileEncryptor.encrypt(new File(path), out, cipherKey);
        return out;
    }
}
