package com.gartabex.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.gartabex.android.GartaBexApplication;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirebaseConfigServiceTest {

    private final FirebaseConfigService config =
            ((GartaBexApplication) RuntimeEnvironment.getApplication()).getApi().getFirebaseConfigService();

    @Test
    public void callersReadTheInAppDefaults() {
        // ComposeEmailFragment, LifeLineComingSoonActivity, AdMobEarning, MobVistaEarning, LeanplumAnalyticsReporter
        assertEquals("http://www.messaging.example/faq", config.getWebLinkFaq());
        assertEquals("https://www.californialifeline.com/en/", config.getLifeLineOffersLink());
        assertFalse(config.isAdmobMediatedVideoEnabled());
        assertFalse(config.isLeanplumEnabled());
        assertEquals(0, config.getIntegerValue("vid_priority_admob"));
        assertEquals(FirebaseRemoteConfig.VALUE_SOURCE_DEFAULT, config.getFirebaseRemoteConfigValueSource("web_link_faq"));
        assertEquals(FirebaseRemoteConfig.VALUE_SOURCE_STATIC, config.getFirebaseRemoteConfigValueSource("vid_priority_admob"));
        // the one service under both its names; the update type's "null" text reads back as None
        assertTrue(config instanceof RemoteConfigService);
        assertSame(RemoteConfigService.UpdateType.None, config.getUpdateType());
    }

    @Test
    public void aGivenValueIsActivatedOverTheDefaultsAndToldToListenersOnce() {
        AtomicInteger told = new AtomicInteger();
        config.registerFireBaseConfigurationListener(told::incrementAndGet);
        config.syncConfig();
        assertEquals("nothing new to activate", 0, told.get());

        FirebaseRemoteConfig.getInstance().setGivenValues(Collections.<String, Object>singletonMap("web_link_about", "http://www.messaging.example/about-us"));
        Robolectric.buildActivity(AppCompatActivity.class).setup(); // the first activity syncs the config
        assertEquals(1, told.get());
        assertEquals("http://www.messaging.example/about-us", config.getWebLinkAbout());
        assertEquals(FirebaseRemoteConfig.VALUE_SOURCE_REMOTE, config.getFirebaseRemoteConfigValueSource("web_link_about"));
        assertEquals("the other defaults stay", "http://www.messaging.example/faq", config.getWebLinkFaq());
        config.syncConfig();
        assertEquals("values already active are not told again", 1, told.get());
    }
}
