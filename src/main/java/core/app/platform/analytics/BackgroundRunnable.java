package core.app.platform.analytics;

import com.gartabex.android.analytics.GoogleAnalyticsReporter;
import com.gartabex.android.analytics.HouseAnalyticsReporter;
import com.gartabex.android.analytics.LeanplumAnalyticsReporter;
import com.gartabex.android.analytics.NPAnalyticsWrapperImpl;
import com.gartabex.analytics.NPAnalyticsReporter;

import java.util.Collections;

/**
 * Sets the analytics wrapper up off the main thread: the reporters that the environment's mask
 * enables, each initialised with the app and registered.
 */
public class BackgroundRunnable implements Runnable {

    private final NPAnalyticsWrapperImpl wrapper;

    public BackgroundRunnable(NPAnalyticsWrapperImpl wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        String mask = NPAnalyticsWrapperImpl.getReporterMask(wrapper);
        HouseAnalyticsReporter house = NPAnalyticsWrapperImpl.setHouseReporter(wrapper, new HouseAnalyticsReporter());
        GoogleAnalyticsReporter google = NPAnalyticsWrapperImpl.setGoogleReporter(wrapper, new GoogleAnalyticsReporter());
        BundledReporter bundled = NPAnalyticsWrapperImpl.setBundledReporter(wrapper, new BundledReporter());
        house.initialize(wrapper.mContext);
        google.initialize(wrapper.mContext);
        NPAnalyticsWrapperImpl.registerReporter(wrapper, house);
        NPAnalyticsWrapperImpl.registerReporter(wrapper, google);
        if (mask.contains(NPAnalyticsWrapperImpl.ReporterType.DNY.name())) {
            NPAnalyticsWrapperImpl.registerReporter(wrapper, bundled);
        }
        if (mask.contains(NPAnalyticsWrapperImpl.ReporterType.FLR.name())) {
            ThirdPartyReporter thirdParty = NPAnalyticsWrapperImpl.setFlurryReporter(wrapper,
                    new ThirdPartyReporter(Collections.<NPAnalyticsReporter>singletonList(new LeanplumAnalyticsReporter())));
            thirdParty.initialize(wrapper.mContext);
            NPAnalyticsWrapperImpl.registerReporter(wrapper, thirdParty);
        }
        house.collectDeviceInfo();
        NPAnalyticsWrapperImpl.isInitialized = true;
    }
}
