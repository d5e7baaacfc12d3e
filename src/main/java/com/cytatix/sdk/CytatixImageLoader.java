package com.cytatix.sdk;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * The SDK's own Universal-Image-Loader, set up on first use with the SDK's context.
 */
final class CytatixImageLoader extends ImageLoader {

    private static CytatixImageLoader instance;

    static final DisplayImageOptions fadeInOptions = defaultBuilder().displayer(new FadeInBitmapDisplayer(300)).build();
    static final DisplayImageOptions editTextOptions = defaultBuilder().build();

    private CytatixImageLoader() {
    }

    public static synchronized CytatixImageLoader getInstance() {
        if (instance == null) {
            instance = new CytatixImageLoader();
            instance.init(ImageLoaderConfiguration.createDefault(CytaTixSDKCore.getContext()));
        }
        return instance;
    }

    static DisplayImageOptions.Builder defaultBuilder() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
    }
}
