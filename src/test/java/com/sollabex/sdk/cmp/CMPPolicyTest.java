package com.sollabex.sdk.cmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollabex.sdk.CMPUtil;
import com.sollabex.sdk.Utils;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CMPPolicyTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = backend.StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A consent string (format version 1) whose purpose bits are the given ones, 1-based. */
    private static String consentString(int... purposes) {
        byte[] bits = new byte[22];
        bits[0] = 1 << 2; // version 1
        for (int purpose : purposes) {
            int bit = 132 + purpose - 1;
            bits[bit / 8] |= 1 << (7 - bit % 8);
        }
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bits);
    }

    private void storeConsent(String consent) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("IABConsent_ConsentString", consent).commit();
    }

    private JsonArray records() throws Exception {
        try (InputStream in = new URL(server.url() + "/streams/consent_twineapp").openStream()) {
            return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonArray();
        }
    }

    private JsonArray awaitRecords(int count) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        JsonArray records = records();
        while (records.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            records = records();
        }
        return records;
    }

    private void wakeUp() {
        app.sendBroadcast(CMPPolicy.getPolicyIntent(app));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wakeUpPostsTheConsentWithItsPurposesAndSchedulesTheNextRun() throws Exception {
        Utils.setUsername(app, "sdk-user");
        Utils.setPassword(app, "sdk-pass");
        String consent = consentString(1, 3, 5);
        storeConsent(consent);
        long before = System.currentTimeMillis();

        wakeUp();

        JsonArray records = awaitRecords(1);
        assertEquals(1, records.size());
        JsonObject record = records.get(0).getAsJsonObject();
        assertEquals(consent, record.get("cs").getAsString());
        assertTrue(record.get("sa").getAsBoolean());
        assertFalse(record.get("p").getAsBoolean());
        assertTrue(record.get("as").getAsBoolean());
        assertFalse(record.get("cd").getAsBoolean());
        assertTrue(record.get("m").getAsBoolean());
        assertTrue(Long.parseLong(record.get("ts").getAsString()) >= before);
        assertEquals("fn", record.get("lt").getAsString());
        assertEquals(app.getPackageName(), record.get("ai").getAsString());

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        long next = shadowOf(alarms).getNextScheduledAlarm().triggerAtTime;
        assertTrue(next >= before + 86000000L && next <= System.currentTimeMillis() + 86000000L);
    }

    @Test
    public void withoutConsentNothingIsSentButTheNextRunIsScheduled() throws Exception {
        Utils.setUsername(app, "sdk-user");
        Utils.setPassword(app, "sdk-pass");

        wakeUp();

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(alarms).getNextScheduledAlarm() != null);
        Thread.sleep(300);
        assertEquals(0, records().size());
    }

    @Test
    public void withoutStreamCredentialsTheMessageIsNotWritten() {
        assertFalse(new Utils().writeToKinesis("consent_twineapp", "{}", app));
        Utils.setUsername(app, "sdk-user");
        assertFalse(new Utils().writeToKinesis("consent_twineapp", "{}", app));
        Utils.setPassword(app, "sdk-pass");
        assertTrue(new Utils().writeToKinesis("consent_twineapp", "{}", app));
    }

    @Test
    public void purposesAreReadFromTheConsentStringBits() {
        assertNull(CMPUtil.getPurposesConsent(app));
        storeConsent(consentString(2, 4));
        HashMap<Purpose, Boolean> purposes = CMPUtil.getPurposesConsent(app);
        assertEquals(5, purposes.size());
        assertFalse(purposes.get(Purpose.STORAGE_AND_ACCESS));
        assertTrue(purposes.get(Purpose.PERSONALIZATION));
        assertFalse(purposes.get(Purpose.AD_SELECTION));
        assertTrue(purposes.get(Purpose.CONTENT_DELIVERY));
        assertFalse(purposes.get(Purpose.MEASUREMENT));
        // a string too short to hold the purpose bits gives no consent
        storeConsent("AAAA");
        assertFalse(CMPUtil.getPurposesConsent(app).get(Purpose.PERSONALIZATION));
        assertEquals(SubjectToGdpr.CMPGDPRUnknown, CMPUtil.getSubjectToGdpr(app));
    }
}
