/*
 * GETs "/devices/configure" and expects a JSON object in reply. On status 200 it turns each
 * top-level key into a ConfigEntry holding the string form of its value, then stores them with
 * ConfigEntry.saveAll. The returned code is the HTTP status, or -1 when the request, the parsing
 * or the save throws.
 */
package com.cytatix.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class IPR_Config implements ISVC_RestCallProcessor {
	
	/** Private Members **/
	private static final String CONFIG_LOG_TAG = IPR_Config.class.getSimpleName();
	private static final String CONFIGURE_URL = ApiConfig.getBaseUrl() + "/devices/configure";


	/** Constructor **/
	public IPR_Config() {
		// do nothing
	}

	@Override
	public int processAPICall(Context context, Bundle bldl) {
		int rtrnCd = -1;
		try {
			RestResponse response = buildRequest(bldl);
			rtrnCd = response.getStatusCode();
			
			// Only 200 saves; other statuses are returned as is.
			if (rtrnCd == 200) {
				String responseText = new String(response.getBody());
		
				ConfigEntry.saveAll(context, parseConfigEntries(responseText));
			}
		} catch (Throwable t) {
			Log.e(CONFIG_LOG_TAG, "failed processRestCall", t);
			return -1;
		}
		return rtrnCd;
	}
	
	/** Parcelable **/
	public IPR_Config(Parcel in) {

	}

	@Override
	public int describeContents() {	return 0; }
	
	public static final Parcelable.Creator<IPR_Config> CREATOR = new Parcelable.Creator<IPR_Config>() {
		public IPR_Config createFromParcel(Parcel in) { return new IPR_Config(in); }
		public IPR_Config[] newArray(int size) { return new IPR_Config[size]; }
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
    }	

	/* parse methods */
	
	public static List<ConfigEntry> parseConfigEntries(String json) throws JSONException {
		// The reply must be an object; a top-level array throws JSONException, which
		// processAPICall turns into -1.
		JSONObject jObj = new JSONObject(json);

		String key;
		String value;
		
		ConfigEntry item;
		List<ConfigEntry> list = new ArrayList<ConfigEntry>();
		
		Iterator<?> keysItr = jObj.keys();
		while(keysItr.hasNext()) {
		    key = (String)keysItr.next();
		    
		    // Reset for each key so a failed lookup stores "" rather than the previous key's
		    // value.
		    value = "";
		    try {
			    Object val = jObj.get(key);
			    // Nested values keep their JSON text: {"limits":{"max":5}} gives key "limits" with
			    // value {"max":5}, and a JSON null becomes "null".
			    value = val.toString();
		    } catch (JSONException e) {
		    }
		    item = new ConfigEntry(key, value);
		    list.add(item);
		}
		return list;		
	}
	
	/** Private Methods **/
	
	private RestResponse buildRequest(Bundle bldl) throws MalformedURLException {
		
		String params = "";
		// A null bundle or missing QUERY_PARAMS adds nothing to the URL.
		if (bldl != null)	
			params = bldl.getString("QUERY_PARAMS");
		
		URL url = new URL(ApiConfig.getBaseUrl() + "/devices/configure" + (params == null ? "" : params));

		Map<String, String> headers = ApiConfig.buildHeaders(null, false);
		
		IREST_Request request = new IREST_Request(IREST_Request.Method.GET, url, headers, null);
		
		RestResponse response = RestClient.getInstance().execute(request);

		return response;
	}		
}
