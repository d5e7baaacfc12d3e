package io.imoji.sdk.editor.util;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Imoji editor's shared bitmap cache: bitmaps by key.
 */
public class EditorBitmapCache {

    private static final EditorBitmapCache INSTANCE = new EditorBitmapCache();
    private final Map<String, Bitmap> bitmaps = new HashMap<>();

    public static EditorBitmapCache getInstance() {
        return INSTANCE;
    }

    public synchronized Bitmap get(String key) {
        return bitmaps.get(key);
    }
}
