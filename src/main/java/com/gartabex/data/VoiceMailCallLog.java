package com.gartabex.data;

/**
 * A call log entry that carries a voicemail.
 */
public interface VoiceMailCallLog extends CallLog {

    String getVoicemailUrl();

    String getMimeType();

    String getKey();

    String getAssetType();

    String getSmsAsset();
}
