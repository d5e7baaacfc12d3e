/*
 * Holds one consent snapshot: a consent string plus six purpose flags, set through setters that
 * return this so they can be chained. send() builds a CMPPayload off the calling thread with
 * advertising ID, country, IP address and timing details. The payload is pushed into a Storage of
 * limit 8, turned into JSON by JsonConstruction.buildJson and written to the consent_twineapp
 * Kinesis stream. run() only delegates to send(), and the purpose flags are copied only when a
 * non-empty consent string is present.
 */
package com.sollabex.sdk.cmp;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sollabex.sdk.Storage;
import com.sollabex.sdk.TwineMessage;
import com.sollabex.sdk.Utils;

import java.util.Date;

public class CMPMessage extends TwineMessage {
    /**
     * Stays null until setConsentString is called; a null or empty string keeps all six purpose
     * flags out of the payload.
     */
    private String consentString = null;
    private boolean locationData;
    private boolean measurement;
    private boolean contentDelivery;
    private boolean adSelection;
    private boolean personalization;
    private boolean storageAndAccess;

    public CMPMessage(Context context) {
        super(context);
    }

    public CMPMessage(Context context, Integer purposeId) {
        super(context, purposeId);
    }

    @Override
    public void run() {
        send();
    }

    @Override
    public void send() {
        // The Runnable reads this message's fields when it runs, not when send() is called, so
        // setters applied right after send() may still reach the payload; send() itself returns at
        // once.
        AsyncTask.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        int limit = 8;
                        Storage storage = new Storage(limit);
                        CMPPayload payload = new CMPPayload(context);
                        payload.dv = Utils.getAdId(context);
                        payload.cc = Utils.getCountrycode(context);
                        // tdId is the SHA-1 hex of the same advertising ID that dv holds raw,
                        // fetched a second time.
                        payload.tdId = Utils.getSha1Hex(Utils.getAdId(context));
                        // Milliseconds since the epoch, written as a decimal string.
                        payload.ts = String.valueOf(new Date().getTime());
                        payload.dt = "2";
                        payload.test = Utils.isTest(context);
                        payload.sdkv = "6.0.1";
                        payload.lt = "fn";
                        payload.tr = Utils.isTrackingAllowed(context);
                        payload.ipaddr = Utils.getIPAddress(context);
                        payload.cs = getConsentString();
                        // Same test as JsonConstruction.buildJson: with a null or "" consent
                        // string, ld, m, cd, as, p and sa keep CMPPayload's own values here and
                        // are also left out of the JSON.
                        if(getConsentString() != null && getConsentString().length() > 0) {
                            payload.ld = locationData;
                            payload.m = measurement;
                            payload.cd = contentDelivery;
                            payload.as = adSelection;
                            payload.p = personalization;
                            payload.sa = storageAndAccess;
                        }
                        // The payload is stored before the JSON is built and the Kinesis write is
                        // attempted.
                        storage.push(payload, context);
                        String json = JsonConstruction.buildJson(payload);
                        Log.d("twine-debug", "Sending CMP message: " + json);
                        new Utils().writeToKinesis("consent_twineapp", json, context);
                    }
                });
    }

    public String getConsentString() {
        return consentString;
    }

    public CMPMessage setConsentString(String consentString) {
        this.consentString = consentString;
        return this;
    }

    public boolean isLocationData() {
        return locationData;
    }

    public CMPMessage setLocationData(boolean locationData) {
        this.locationData = locationData;
        return this;
    }

    public boolean isMeasurement() {
        return measurement;
    }

    public CMPMessage setMeasurement(boolean measurement) {
        this.measurement = measurement;
        return this;
    }

    public boolean isContentDelivery() {
        return contentDelivery;
    }

    public CMPMessage setContentDelivery(boolean contentDelivery) {
        this.contentDelivery = contentDelivery;
        return this;
    }

    public boolean isAdSelection() {
        return adSelection;
    }

    public CMPMessage setAdSelection(boolean adSelection) {
        this.adSelection = adSelection;
        return this;
    }

    public boolean isPersonalization() {
        return personalization;
    }

    public CMPMessage setPersonalization(boolean personalization) {
        this.personalization = personalization;
        return this;
    }

    public boolean isStorageAndAccess() {
        return storageAndAccess;
    }

    public CMPMessage setStorageAndAccess(boolean storageAndAccess) {
        this.storageAndAccess = storageAndAccess;
        return this;
    }
}
