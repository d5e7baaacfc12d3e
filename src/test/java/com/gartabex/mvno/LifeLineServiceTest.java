package com.gartabex.mvno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.Host;
import com.gartabex.data.LifeLineDataEntry;
import com.gartabex.data.LifeLineUserData;
import com.gartabex.messaging.impl.LifeLineStatusListener;
import com.gartabex.network.responses.GetLifeLineStatusResponse;
import com.gartabex.npi.GartaBexAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.LifeLineRoutes;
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
    public void aSubmittedFormClearsTheSavedStepsAndItsStatusIsFetched() throws Exception {
        LifeLineService service = api.getLifeLineService();
        service.saveSerializedData(new LifeLineDataEntry(0, "{\"state\":\"CA\"}"));
        assertTrue(service.isFormStarted());
        List<GetLifeLineStatusResponse.Status> latest = new ArrayList<>();
        service.addLifelineStatusListener(new LifeLineStatusListener() {
            @Override
            public void onLatestLifeLineStatusObtained(GetLifeLineStatusResponse.Status status) {
                latest.add(status);
            }

            @Override
            public void onLifeStatusReceived() {
                results.add("status");
            }

            @Override
            public void onLifeLineStatusFetchFailure() {
                results.add("status failure");
            }
        });

        service.submitFormData(form("Byron", "93650"), callback());
        await(2);
        Host.runFor(1200);
        await(2);

        assertEquals("AByron1234", results.get(0));
        assertEquals("status", results.get(1));
        assertFalse(service.isFormStarted());
        assertTrue(api.getStorage().isLifeLineFormSubmitted());
        assertEquals("93650", LifeLineRoutes.form("AByron1234").getAsJsonObject("orderData").get("residenceZip").getAsString());
        service.fetchLatestLifeLineStatus();
        Host.runFor(100);
        assertEquals("AByron1234", latest.get(0).getFormId());
        assertEquals("SUBMITTED", latest.get(0).getStatus());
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
