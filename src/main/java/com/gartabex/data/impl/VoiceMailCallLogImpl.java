/*
 * Extends CallLogImpl with voicemail fields: asset type, MIME type, voicemail URL, key and an SMS
 * asset, all plain strings with getters and setters. The base call data (id, call type, call date)
 * is handed to the superclass constructor. Every voicemail field can be set or replaced later
 * through its setter.
 */
package com.gartabex.data.impl;

import com.gartabex.data.CallLog;
import com.gartabex.data.VoiceMailCallLog;

/**
* <p>Concrete implementation of a {@linkplain VoiceMailCallLog} object.</p>
*/
public class VoiceMailCallLogImpl extends CallLogImpl implements VoiceMailCallLog {

    public String assetType;
    public String mimeType;
    public String voicemailUrl;
    public String key;
    public String smsAsset;
    
    /**
     * Runs CallLogImpl's no-argument constructor and leaves all five voicemail fields null.
     */
    public VoiceMailCallLogImpl() {
    }

    /**
     * Sets four of the five voicemail fields. smsAsset stays null until setSmsAsset is called.
     */
    public VoiceMailCallLogImpl(String id, CallLog.CallType type, long callDate,
    		String assetType, String mimeType, String voicemailUrl, String key) {
    	super(id, type, callDate);
		this.assetType = assetType;
		this.mimeType = mimeType;
		this.voicemailUrl = voicemailUrl;
		this.key = key;
	}

	@Override
    public String getVoicemailUrl() {
        return voicemailUrl;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public String getKey() {
        return key;
    }

    public void setVoicemailUrl(String voicemailUrl) {
        this.voicemailUrl = voicemailUrl;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getAssetType() {
        return assetType;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    @Override
    public String getSmsAsset() {
        return smsAsset;
    }

    public void setSmsAsset(String smsAsset) {
        this.smsAsset = smsAsset;
    }

}
