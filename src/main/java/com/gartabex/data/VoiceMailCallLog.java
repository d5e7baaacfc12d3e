package com.gartabex.data;

/**
 * A call log entry that carries a voicemail left by the other party.
 */
public interface VoiceMailCallLog extends CallLog {

    String getVoicemailUrl();

    String getMimeType();

    String getKey();

    String getAssetType();

    String getSmsAsset();
}
