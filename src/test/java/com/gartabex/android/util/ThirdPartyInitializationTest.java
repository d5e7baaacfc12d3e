package com.gartabex.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.Host;
import com.gartabex.android.R;
import com.zalnomex.core.GfyCoreInitializer;
import com.mopub.mobileads.MoPubConversionTracker;
import com.pushspring.sdk.PushSpring;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The outside SDKs start with the app: the application-level ones in onCreate, the rest once, with
 * the first activity.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyInitializationTest {

    private final GartaBexApplication app = (GartaBexApplication) RuntimeEnvironment.getApplication();

    @Test
    public void sdksStartWithTheAppAndItsFirstActivityOnly() throws Exception {
        assertEquals("the core SDK starts with the app's id", app.getString(R.string.zalnomex_app_id),
                GfyCoreInitializer.getApplicationInfo().appId);

        int opens = MoPubConversionTracker.appOpensReported;
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        Robolectric.buildActivity(AppCompatActivity.class).setup();
        Host.runFor(100);
        assertTrue(app.getApi().getAdsService().getMopubSdkInitializedObservable().blockingFirst());
        assertEquals("set up once, with the first activity", opens + 1, MoPubConversionTracker.appOpensReported);
        assertFalse("nothing is sent for a signed-out user", PushSpring.sharedPushSpring().transmissionAllowed);
    }
}
