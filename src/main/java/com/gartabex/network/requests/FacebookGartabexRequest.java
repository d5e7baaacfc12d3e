package com.gartabex.network.requests;

import com.google.gson.annotations.SerializedName;

import com.gartabex.user.UserService;

/**
 * Despite the class name, the email/password constructor always sends provider GARTABEX.
 */
public class FacebookGartabexRequest extends GartabexRequest<FacebookGartabexRequest.Login> {

  public FacebookGartabexRequest(String method, String url, String email, String password) {
    super(url, method, new Login(email, password, UserService.AuthenticationProvider.GARTABEX), true, null);
  }

  /**
   * Sends no body.
   */
  public FacebookGartabexRequest(String method, String url) {
    super(url, method);
  }

  /**
   * email and password have no annotation, so Gson uses the field names as keys.
   */
  protected static class Login {

    @SerializedName("code")
    public String authenticationToken;

    @SerializedName("oauth_provider")
    public String authenticationProvider;

    public String email;
    public String password;

    public Login(String email, String password, UserService.AuthenticationProvider provider) {
      this.email = email;
      this.password = password;
      // name() sends the enum constant's name, e.g. GARTABEX becomes "GARTABEX". A null provider
      // throws here.
      this.authenticationProvider = provider.name();
    }

    /**
     * Leaves email and password null. Gson's default settings omit null fields from the output.
     */
    public Login(String code, UserService.AuthenticationProvider provider) {
      this.authenticationProvider = provider.name();
      this.authenticationToken = code;
    }
  }

}
