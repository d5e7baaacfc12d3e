/*
 * Sends one string under the JSON key "value", wrapped in PasswordResetValue and passed to the
 * superclass with the given headers and a false flag.
 */
package com.gartabex.network.requests;

import com.google.gson.annotations.SerializedName;

public class ResetPasswordGartabexRequest extends GartabexRequest<ResetPasswordGartabexRequest.PasswordResetValue> {

  public ResetPasswordGartabexRequest(String method, String url, String value, GartabexRequest.Header[] headers) {
    super(url, method, new PasswordResetValue(value), false, headers);
  }

  protected static class PasswordResetValue {

    @SerializedName("value")
    public final String value;

    public PasswordResetValue(String value) {
      this.value = value;
    }

  }

}
