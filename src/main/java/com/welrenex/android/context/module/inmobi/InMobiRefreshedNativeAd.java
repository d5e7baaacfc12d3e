/*
 * Wraps an already loaded InMobi native ad so it can be handed out through the generic NativeAd
 * interface. The constructor captures the load time, a start callback, a prebuilt view, the
 * listener and the property map, and the getters return these unchanged. The onStart callback runs
 * only when the event listener in the load parameters reports an impression. Whether the ad
 * expires is read from the copied properties.
 */
package com.welrenex.android.context.module.inmobi;

import com.inmobi.ads.InMobiNative;

import welrenex.AdData;
import welrenex.AdEventListener;
import welrenex.AdListener;
import welrenex.AdView;
import welrenex.Callback;
import welrenex.LoadedParams;
import welrenex.NativeAd;
import welrenex.PropertyStates;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InMobiRefreshedNativeAd implements NativeAd {
	
	private final static Logger logger = LoggerFactory.getLogger(InMobiRefreshedNativeAd.class);
	private final InMobiNative inMobiNative;
    private final AdListener listener;
    private final PropertyStates propertiesStates;
    private final AdView createdView;
	private final long loadedTime;
	private final Callback<Void, AdData> onStart;
	private final Map<String, String> properties;

	public InMobiRefreshedNativeAd(final long loadedTime, final Callback<Void, AdData> onStart, final AdView createdView, final Map<String, String> properties, final AdListener listener, final InMobiNative inMobiNative) {
		this.inMobiNative = inMobiNative;
		this.listener = listener;
        // PropertyStates and the properties field each get their own HashMap copy, so later
        // changes to the caller's map reach neither of them.
        this.propertiesStates = new PropertyStates(new HashMap<String, String>(properties));
        this.createdView = createdView;
		this.loadedTime = loadedTime;
		this.onStart = onStart;
		this.properties = new HashMap<>(properties);
     }

	@Override
	public AdListener getListener() {
        return listener;
    }

	@Override
	public LoadedParams getLoadedParams() {
		// A new LoadedParams and listener are built on every call, and load and click events do
		// nothing.
		return new LoadedParams(loadedTime, new AdEventListener() {
			@Override
			public void onLoad(final AdData adData) {
			}

			@Override
			public void onImpression(final AdData adData) {
				logger.debug("post impresssion");
				onStart.call(adData);
			}

			@Override
			public void onClick(final AdData adData) {
			}
		});
	}

	@Override
	public boolean expires() {
		// Any value under this key, even an empty one, marks the ad as non-expiring.
		return !properties.containsKey("NOT_EXPIRING_AD");
	}

	@Override
    public AdView adView() {
        return createdView;
    }

    @Override
    public PropertyStates getPropertyStates() {
        return propertiesStates;
    }

	public InMobiNative getInMobiNative() {
		return inMobiNative;
	}

}
