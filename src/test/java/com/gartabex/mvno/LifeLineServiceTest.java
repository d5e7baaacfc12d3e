package com.gartabex.mvno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.Host;
import com.gartabex.data.LifeLineUserData;
import com.gartabex.npi.GartaBexAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.StandIn;

@RunWith(RobolectricTestRunner.class)
public class LifeLineServiceTest {

    private GartaBexAPI api;
    private final List<String> results = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        StandIn.start();
        GartaBexApplication app = (GartaBexApplication) RuntimeEnvironment.getApplication();
        api = app.getApi();
        Host.signIn(app, "lifeline" + System.nanoTime(), "secret12");
    }

    private LifeLineService.LifeLineSubmitCallback callback() {
        return new LifeLineService.LifeLineSubmitCallback() {
            @Override
            public void onSuccess(String userId) {
                results.add(userId);
            }

            @Override
            public void onFailure() {
                results.add("failure");
            }
        };
    }

    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 200 && results.size() < count; i++) {
            Host.runFor(20);
        }
    }

    private static LifeLineUserData form(String last, String zip) {
        return new LifeLineUserData("Ada", last, "1 Main St", "", "Fresno", zip, "1234",
                "01/02/1980", "5555550100", "ada@example.com", "English", "Normal");
    }

    @Test
    public void aRefusedFormFailsAndAResubmissionCountsAsSubmitted() throws Exception {
        LifeLineService service = api.getLifeLineService();
        service.submitFormData(form("Lovelace", ""), callback());
        await(1);
        assertEquals("failure", results.get(0));
        assertFalse(api.getStorage().isLifeLineFormSubmitted());

        service.submitFormData(form("Lovelace", "93650"), callback());
        service.submitFormData(form("Lovelace", "93650"), callback());
        await(3);
        assertEquals("ALovelace1234", results.get(1));
        assertEquals("ALovelace1234", results.get(2));
    }
}
