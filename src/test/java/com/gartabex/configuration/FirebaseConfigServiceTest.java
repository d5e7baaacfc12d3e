package com.gartabex.configuration;

import static org.junit.Assert.assertEquals;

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
