/*
 * Chooses a request from an integer "REQUEST" ordinal in the bundle, defaulting to GET_CAMPAIGNS,
 * and runs it. GET_CAMPAIGNS GETs "/campaigns", parses the body as a JSON array of Account items
 * and stores them with Account.saveAll on 200 or 201. buildRequest appends the bundle's
 * QUERY_PARAMS text to the URL and sends through the shared RestClient, and any exception in the
 * dispatch or the request becomes -1. The static parse helpers turn an already parsed JSONArray
 * into Campaign objects, with or without a prefix.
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

final class IPR_Campaign implements ISVC_RestCallProcessor{
	
	/** Private Members **/
	private final String logTag = IPR_Campaign.class.getSimpleName();

	private static final String CAMPAIGNS_URL = ApiConfig.getBaseUrl() + "/campaigns";
	
	/**
	 * The ordinal of each constant is the integer a caller stores under "REQUEST", so reordering
	 * constants changes which request a stored number picks.
	 */
	public static enum CampaignRestApi {

		GET_CAMPAIGNS;
		
		/**
		 * values() returns a new array on every call; caching it once avoids that copy per lookup.
		 */
		private static CampaignRestApi[] VALUES = CampaignRestApi.values();
		
		public static CampaignRestApi fromOrdinal(int ordinal) {
			// An ordinal outside the array, e.g. 1 with the single constant, throws
			// ArrayIndexOutOfBoundsException, which processAPICall turns into -1.
			return VALUES[ordinal];
		}
	}

	/* (non-Javadoc)
	 * @see com.cytatix.sdk.ISVC_RestCallProcessor#processAPICall(android.content.Context, android.os.Bundle)
	 */
	@Override
	public int processAPICall(Context context, Bundle bldl) {
		int rtrnCd = 0;
		try {

			CampaignRestApi request = CampaignRestApi.GET_CAMPAIGNS;
			
			// The bundle is read here before buildRequest sees it, so a null bundle throws at this
			// point and the call returns -1.
			if (bldl.containsKey("REQUEST")) {
				Integer intRequest = bldl.getInt("REQUEST");
				if (intRequest != null)
					request = CampaignRestApi.fromOrdinal(intRequest);
			}

			switch (request) {
			
			case GET_CAMPAIGNS:
				rtrnCd = processGetCampaigns(context, bldl);
				break;			
				
			default:
				Log.e(logTag, "unknown campaign api request");
				break;
			
			}
			
		} catch (Throwable t) {
			Log.e(logTag, "failed campaign processRestCall", t);
			return -1;
		}
		return rtrnCd;
	}

	protected int processGetCampaigns(Context context, Bundle bldl) throws MalformedURLException, JSONException {
		int rtrnCd = 0;
		
		RestResponse response = buildRequest(bldl);
		
		rtrnCd = response.getStatusCode();
		
		// Both 200 and 201 lead to saving here; any other status is returned without touching the
		// body.
		if (rtrnCd == 200 || rtrnCd == 201) {
		
			String responseText = new String(response.getBody());
			
			Account.saveAll(context, parseItems(responseText));
			
		}
		return rtrnCd;
	}	
	
	/** Constructor **/
	public IPR_Campaign() {
		// do nothing
	}

	/** Parcelable **/
	public IPR_Campaign(Parcel in) {

	}

	@Override
	public int describeContents() {	return 0; }
	
	public static final Parcelable.Creator<IPR_Campaign> CREATOR = new Parcelable.Creator<IPR_Campaign>() {
		public IPR_Campaign createFromParcel(Parcel in) { return new IPR_Campaign(in); }
		public IPR_Campaign[] newArray(int size) { return new IPR_Campaign[size]; }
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
			item = jArray.getJSONObject(i);
			itemRt = new Account(item);
			list.add(itemRt);
		}
		
		return list;		
	}

	/* parse methods */
	
	public static List<Campaign> parseCampaigns(JSONArray jArray, String prefix) throws JSONException {

		// The same prefix is handed to every Campaign built from this array.
		JSONObject item;
		Campaign itemRt;
		List<Campaign> list = new ArrayList<Campaign>();
		
		for (int i = 0; i < jArray.length(); i++ )
		{
			item = jArray.getJSONObject(i);
			itemRt = new Campaign(item, prefix);
			list.add(itemRt);
		}
		
		return list;		
	}	

	/* parse methods */
	
	public static List<Campaign> parseCampaigns(JSONArray jArray) throws JSONException {

		JSONObject item;
		Campaign itemRt;
		List<Campaign> list = new ArrayList<Campaign>();
		
		for (int i = 0; i < jArray.length(); i++ )
		{
			item = jArray.getJSONObject(i);
			itemRt = new Campaign(item);
			list.add(itemRt);
		}
		
		return list;		
	}	
	
	/* parse methods */
	
	public static List<Campaign> parseCampaignEntries(JSONArray jArray) throws JSONException {

		JSONObject item;
		Campaign itemRt;
		List<Campaign> list = new ArrayList<Campaign>();
		
		for (int i = 0; i < jArray.length(); i++ )
		{
			item = jArray.getJSONObject(i);
			itemRt = new Campaign(item);
			list.add(itemRt);
		}
		
		return list;		
	}	
	
	/** Private Methods **/
	
	private RestResponse buildRequest(Bundle bldl) throws MalformedURLException {
		
		String params = "";
		// A null bundle or missing key appends nothing; otherwise the text, such as "?page=2", is
		// added verbatim after "/campaigns".
		if (bldl != null)	
			params = bldl.getString("QUERY_PARAMS");
		
		URL url = new URL(ApiConfig.getBaseUrl() + "/campaigns" + (params == null ? "" : params));

		Map<String, String> headers = ApiConfig.buildHeaders(null, false);
		
		IREST_Request request = new IREST_Request(IREST_Request.Method.GET, url, headers, null);
		
		RestResponse response = RestClient.getInstance().execute(request);

		return response;
	}
}
