/*
 * Fetches a JSON array from the "/campaigns" endpoint with a GET, builds an Account from each
 * element and stores the list with Account.saveAll. In processAPICall, buildRequest appends any
 * QUERY_PARAMS text from the bundle to the base URL and sends the request through the shared
 * RestClient. A status other than 200 is handed back without reading the body, and any exception
 * becomes -1. The Parcelable members carry no state.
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class IPR_Account implements ISVC_RestCallProcessor{
	
	/** Private Members **/
	private static final String ACCOUNT_LOG_TAG = IPR_Account.class.getSimpleName();
	/**
	 * Built once when the class loads; buildRequest builds its URL afresh from
	 * ApiConfig.getBaseUrl() on every call.
	 */
	private static final String CAMPAIGNS_URL = ApiConfig.getBaseUrl() + "/campaigns";
	
	/** Constructor **/
	public IPR_Account() {
		// do nothing
	}

	@Override
	public int processAPICall(Context context, Bundle bldl) {
		int rtrnCd = -1;
		try {
			RestResponse response = buildRequest(bldl);
			rtrnCd = response.getStatusCode();
			
			// Only 200 leads to parsing; 201 or 404, for instance, is returned as is and nothing
			// is saved.
			if (rtrnCd != 200) 
				return rtrnCd;
			
			String responseText = new String(response.getBody());
	
			// The whole body is parsed before saveAll runs, so one bad element makes the call
			// return -1 with nothing stored.
			Account.saveAll(context, parseItems(responseText));
			
		} catch (Throwable t) {
			Log.e(ACCOUNT_LOG_TAG, "failed processRestCall", t);
			return -1;
		}
		return rtrnCd;
	}
	
	/** Parcelable **/
	public IPR_Account(Parcel in) {
	}

	@Override
	public int describeContents() {	return 0; }
	
	public static final Parcelable.Creator<IPR_Account> CREATOR = new Parcelable.Creator<IPR_Account>() {
		public IPR_Account createFromParcel(Parcel in) { return new IPR_Account(in); }
		public IPR_Account[] newArray(int size) { return new IPR_Account[size]; }
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
    }

	/* parse methods */
	
	public static List<Account> parseItems(String json) throws JSONException {
		JSONArray jArray = new JSONArray(json);

		JSONObject item;
		Account itemRt;
		List<Account> list = new ArrayList<Account>();
		
		for (int i = 0; i < jArray.length(); i++ )
		{
			// getJSONObject throws if an element is not an object, e.g. [1,2] fails at index 0; an
			// empty array "[]" yields an empty list.
			item = jArray.getJSONObject(i);
			itemRt = new Account(item);
			list.add(itemRt);
		}
		
		return list;		
	}
	
	/* parse methods */	
	public static List<Account> parseItems(JSONArray jArray) throws JSONException {

		JSONObject item;
		Account itemRt;
		List<Account> list = new ArrayList<Account>();
		
		for (int i = 0; i < jArray.length(); i++ )
		{
			item = jArray.getJSONObject(i);
			itemRt = new Account(item);
			list.add(itemRt);
		}
		
		return list;		
	}
	
	/** Private Methods **/
	
	private RestResponse buildRequest(Bundle bldl) throws MalformedURLException {
		
		String params = "";
		// A null bundle or a missing key leaves nothing appended; otherwise the text is added
		// verbatim, so "?page=2" gives .../campaigns?page=2.
		if (bldl != null)
			params = bldl.getString("QUERY_PARAMS");
		
		URL url = new URL(ApiConfig.getBaseUrl() + "/campaigns" + (params == null ? "" : params));

		Map<String, String> headers = ApiConfig.buildHeaders(null, false);
		
		IREST_Request request = new IREST_Request(IREST_Request.Method.GET, url, headers, null);
		
		RestResponse response = RestClient.getInstance().execute(request);

		return response;
	}	
}
