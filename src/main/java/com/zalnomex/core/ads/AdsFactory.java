/*
 * Initializes ad support with a context and supplies an asynchronous loader for each placement.
 */
package com.zalnomex.core.ads;

import android.content.Context;
import androidx.annotation.NonNull;

import rx.Single;

public interface AdsFactory {
    void initialize(@NonNull Context context);

    Single<AdsLoader> getAdsLoader(AdsPlacement adsPlacement);
}
