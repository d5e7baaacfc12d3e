package com.gartabex.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.gartabex.ads.AdsService;
import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.Host;
import com.gartabex.android.R;
import com.gartabex.android.activity.CreditSwapActivity;
import com.gartabex.android.activity.MediumRectangleAdActivity;
import com.gartabex.android.activity.NativeInterstitialAdActivity;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The full-screen ad screens and the interstitial frequency, against the MoPub stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {

    private final GartaBexApplication app = (GartaBexApplication) RuntimeEnvironment.getApplication();
    private final AdsService ads = app.getApi().getAdsService();

    @After
    public void fillAgain() {
        MoPub.fill = true;
    }

    private static Activity launch(Class<? extends Activity> screen) throws Exception {
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    @Test
    public void loadedInterstitialShowsAndRemoveAdsOpensCreditSwap() throws Exception {
        ads.loadInterstitial(app);
        Host.runFor(100);
        Activity screen = launch(NativeInterstitialAdActivity.class);
        assertFalse(screen.isFinishing());
        assertNotNull(screen.findViewById(R.id.root_view).findViewById(R.id.native_ad_title_textView));

        screen.findViewById(R.id.native_interstitial_remove_ads_button).performClick();
        assertTrue(screen.isFinishing());
        assertFalse("the interstitial is released", ads.isInterstitialAvailable());
        assertEquals(CreditSwapActivity.class, Host.follow(screen, 200).getClass());
    }

    @Test
    public void loadedMediumRectangleShowsAndRemoveAdsOpensCreditSwap() throws Exception {
        ads.loadMediumRectangle(app);
        Host.runFor(100);
        MediumRectangleAdActivity screen = (MediumRectangleAdActivity) launch(MediumRectangleAdActivity.class);
        assertFalse(screen.isFinishing());
        assertEquals(screen.rootView, ((MoPubView) ads.getMediumRectangle()).getParent());

        screen.removeAdsButton.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(CreditSwapActivity.class, Host.follow(screen, 200).getClass());
    }

    @Test
    public void withNoAdLoadedTheAdScreensClose() throws Exception {
        MoPub.fill = false;
        ads.loadInterstitial(app);
        ads.loadMediumRectangle(app);
        Host.runFor(100);
        assertFalse(ads.isInterstitialAvailable());
        assertFalse(ads.isMediumRectangleAvailable());

        Activity interstitial = launch(NativeInterstitialAdActivity.class);
        assertTrue(interstitial.isFinishing());
        assertNull(interstitial.findViewById(R.id.native_interstitial_remove_ads_button));
        Activity rectangle = launch(MediumRectangleAdActivity.class);
        assertTrue(rectangle.isFinishing());
        assertNull(rectangle.findViewById(R.id.medium_rectangle_ad_remove_ads_button));
    }

    @Test
    public void cleaningUpTheInterstitialKeepsTheMediumRectangle() throws Exception {
        ads.loadInterstitial(app);
        ads.loadMediumRectangle(app);
        Host.runFor(100);
        assertTrue(ads.cleanUpInterstitialAd());
        assertFalse(ads.cleanUpInterstitialAd());
        assertTrue(ads.isMediumRectangleAvailable());
    }
}
