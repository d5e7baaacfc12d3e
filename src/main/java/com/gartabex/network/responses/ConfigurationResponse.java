/*
 * Maps a configuration payload into four setting groups: last-seen timing, VoIP, XMPP retry and
 * rate-us values. ConfigurationResponseData holds one object per group under its JSON key, and
 * each group class binds its own keys to primitive or array fields. The body class goes to the
 * superclass so the type survives generic erasure.
 */
package com.gartabex.network.responses;

import com.google.gson.annotations.SerializedName;

public class ConfigurationResponse extends Response<ConfigurationResponse.ConfigurationResponseData> {

  public ConfigurationResponse() {
    super(ConfigurationResponseData.class);
  }

  /**
   * If a group's key is missing from the JSON, its field stays null and the matching getter
   * returns null, so callers must check before reading that group's values.
   */
  public static class ConfigurationResponseData {

    @SerializedName("last_seen")
    public LastSeenValues lastSeenValues;

    @SerializedName("voip_settings")
    public VoIpSettings voIpSettings;

    @SerializedName("xmpp_settings")
    public XmppSettings xmppSettings;

    @SerializedName("rate_us_settings")
    public RateUs rateUs;

    public LastSeenValues getLastSeenValues() {
      return lastSeenValues;
    }

    public RateUs getRateUs() {
      return rateUs;
    }

    public VoIpSettings getVoIpSettings() {
      return voIpSettings;
    }

    public XmppSettings getXmppSettings() {
      return xmppSettings;
    }

  }

  /**
   * These groups are static members of ConfigurationResponse, not of ConfigurationResponseData, so
   * code names them as ConfigurationResponse.XmppSettings and so on.
   */
  public static class XmppSettings {

    @SerializedName("retry_frequency")
    public long retryFrequency;

    @SerializedName("retry_cap")
    public long retryCap;

    public long getRetryCap() {
      return retryCap;
    }

    public long getRetryFrequency() {
      return retryFrequency;
    }

  }

  public static class RateUs {

    /**
     * Missing numeric keys leave these fields at 0; nothing here enforces a range or unit.
     */
    @SerializedName("rate_us_call_dur_min")
    public int rateUsCallDuration;

    @SerializedName("rate_us_min_impression_delta")
    public long rateUsDelta;

    @SerializedName("rate_us_max_impressions")
    public int rateUsMaxImpressions;

    @SerializedName("rate_us_frequency_calls")
    public int rateUsFrequencyCalls;

    @SerializedName("rate_us_frequency_messages")
    public int rateUsFrequencyMessages;

    public int getRateUsCallDuration() {
      return rateUsCallDuration;
    }

    public long getRateUsDelta() {
      return rateUsDelta;
    }

    public int getRateUsFrequencyCalls() {
      return rateUsFrequencyCalls;
    }

    public int getRateUsFrequencyMessages() {
      return rateUsFrequencyMessages;
    }

    public int getRateUsMaxImpressions() {
      return rateUsMaxImpressions;
    }
  }

  public static class VoIpSettings {

    /**
     * Missing booleans default to false, so an absent "tls_enabled" or "stun_enable" key reads as
     * disabled.
     */
    @SerializedName("tls_enabled")
    public boolean isTLSEnabled;

    @SerializedName("stun_enable")
    public boolean isStutnServerEnabled;

    @SerializedName("proxy_addresses")
    public String[] addresses;

    @SerializedName("proxy_port")
    public long port;

    @SerializedName("stun_srv")
    public String stuntSeverAddress;

    /**
     * Returns the array itself, not a copy, so a caller that changes its elements changes these
     * settings too; it is null when "proxy_addresses" is absent.
     */
    public String[] getAddresses() {
      return addresses;
    }

    public long getPort() {
      return port;
    }

    public String getStuntSeverAddress() {
      return stuntSeverAddress;
    }

    public boolean isStutnServerEnabled() {
      return isStutnServerEnabled;
    }

    public boolean isTLSEnabled() {
      return isTLSEnabled;
    }

  }

  public static class LastSeenValues {

    @SerializedName("online_delta")
    public long onlineDelta;

    @SerializedName("post_frequency")
    public long postFrequency;

    @SerializedName("fetch_frequency")
    public long fetchFrequency;

    public long getFetchFrequency() {
      return fetchFrequency;
    }

    public long getOnlineDelta() {
      return onlineDelta;
    }

    public long getPostFrequency() {
      return postFrequency;
    }
  }
}
