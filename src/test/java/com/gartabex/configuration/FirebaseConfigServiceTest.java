package com.gartabex.configuration;

import static org.junit.Assert.assertEquals;

import com.gartabex.android.GartaBexApplication;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirebaseConfigServiceTest {

    private final FirebaseConfigService config =
            ((GartaBexApplication) RuntimeEnvironment.getApplication()).getApi().getFirebaseConfigService();

    @Test
    public void listenersAreToldOnlyWhenASyncActivatesValues() {
        AtomicInteger told = new AtomicInteger();
        config.registerFireBaseConfigurationListener(told::incrementAndGet);
        config.syncConfig();
        assertEquals(0, told.get());
    }
}
