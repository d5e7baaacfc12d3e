/*
 * Serialises a CMPPayload into a JSON string with short keys, adding the six purpose flags only
 * when the consent string cs is non-empty, matching how CMPMessage.send() fills them.
 */
package com.sollabex.sdk.cmp;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonConstruction {
  public static String buildJson(CMPPayload payload) {
    JSONObject jsonObj = new JSONObject();

    try {
      // org.json's put removes a key when given a null value, so null payload fields, such as cs
      // with no consent string, do not appear in the output.
      jsonObj.put("ai", payload.ai);
      jsonObj.put("dv", payload.dv);
      jsonObj.put("dt", payload.dt);
      jsonObj.put("ts", payload.ts);
      jsonObj.put("lt", payload.lt);
      jsonObj.put("apikey", payload.apikey);
      jsonObj.put("ipaddr", payload.ipaddr);
      jsonObj.put("tr", payload.tr);
      jsonObj.put("test", payload.test);
      jsonObj.put("sdkv", payload.sdkv);
      jsonObj.put("cc", payload.cc);
      jsonObj.put("tdid", payload.tdId);
      jsonObj.put("maddr", payload.maddr);
      jsonObj.put("ssid", payload.ssid);
      jsonObj.put("cs", payload.cs);
      if (payload.cs != null && payload.cs.length() > 0) {
        jsonObj.put("ld", payload.ld);
        jsonObj.put("m", payload.m);
        jsonObj.put("cd", payload.cd);
        jsonObj.put("as", payload.as);
        jsonObj.put("p", payload.p);
        jsonObj.put("sa", payload.sa);
      }
    } catch (JSONException e) {
      // A JSONException stops the remaining puts, but the keys added so far are still returned.
      e.printStackTrace();
    }
    return jsonObj.toString();
  }
}
