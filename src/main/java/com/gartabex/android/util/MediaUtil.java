package com.gartabex.android.util;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Where the app writes the media it makes.
 */
public class MediaUtil {

    /**
     * A file URI for a new PNG with the given name, in the given directory or, for null, in the
     * app's folder of the shared pictures directory (created when missing).
     */
    public static Uri createOutputUri(String fileName, File directory) {
        if (directory == null) {
            directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "GartaBex");
        }
        directory.mkdirs();
        return Uri.fromFile(new File(directory, fileName + ".png"));
    }
}
