/*
 * Requests "/categories" with a POST that carries no body, and on status 200 parses the reply as a
 * JSON array of Category objects and stores them with Category.saveAll. processAPICall returns the
 * HTTP status, or -1 when building, sending, parsing or saving throws. The parseCategories
 * overloads build Category objects from text, from a parsed array, or from a parsed array plus a
 * prefix handed to each element.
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

final class IPR_Category implements ISVC_RestCallProcessor{
	
	/** Private Members **/
	private final String logTag = IPR_Category.class.getSimpleName();

	/**
	 * Computed once at class load; buildRequest builds its own URL from ApiConfig.getBaseUrl() on
	 * each call.
	 */
	private static final String CATEGORIES_URL = ApiConfig.getBaseUrl() + "/categories";
	
	/* (non-Javadoc)
	 * @see com.cytatix.sdk.ISVC_RestCallProcessor#processAPICall(android.content.Context, android.os.Bundle)
	 */
	@Override
	public int processAPICall(Context context, Bundle bldl) {
		int rtrnCd = 0;
		try {
			RestResponse response = buildRequest(bldl);
			rtrnCd = response.getStatusCode();

			// Only 200 leads to saving; 201 or any error status is returned and the body is
			// ignored.
			if (rtrnCd == 200) {
				String responseText = new String(response.getBody());

				// Parsing finishes before saveAll, so an element that is not an object stops the
				// save and the call returns -1.
				Category.saveAll(context, parseCategories(responseText));
			}
		} catch (Throwable t) {
			Log.e(logTag, "failed processRestCall", t);
			return -1;
		}
		return rtrnCd;
	}

	/** Constructor **/
	public IPR_Category() {
		// do nothing
	}

	/** Parcelable **/
	public IPR_Category(Parcel in) {
	}

	@Override
	public int describeContents() {	return 0; }
	
	public static final Parcelable.Creator<IPR_Category> CREATOR = new Parcelable.Creator<IPR_Category>() {
		public IPR_Category createFromParcel(Parcel in) { return new IPR_Category(in); }
		public IPR_Category[] newArray(int size) { return new IPR_Category[size]; }
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
    }

	/* parse methods */
	
	public static List<Category> parseCategories(JSONArray jArray, String prefix) throws JSONException {

		JSONObject item;
		Category itemRt;
		List<Category> list = new ArrayList<Category>();
		
		for (int i = 0; i < jArray.length(); i++ )
		{
			item = jArray.getJSONObject(i);
			itemRt = new Category(item, prefix);
			list.add(itemRt);
		}
		
		return list;		
	}

	/* parse methods */
	
	public static List<Category> parseCategories(String json) throws JSONException {
		// Throws JSONException unless the text is a JSON array, e.g. an object reply "{...}" fails
		// here.
		JSONArray jArray = new JSONArray(json);

		JSONObject item;
		Category itemRt;
		List<Category> list = new ArrayList<Category>();
		
		for (int i = 0; i < jArray.length(); i++ )
		{
			item = jArray.getJSONObject(i);
			itemRt = new Category(item);
			list.add(itemRt);
		}
		
		return list;		
	}
	
	/* parse methods */
	
	public static List<Category> parseCategories(JSONArray jArray) throws JSONException {

		JSONObject item;
		Category itemRt;
		List<Category> list = new ArrayList<Category>();
		
		for (int i = 0; i < jArray.length(); i++ )
		{
			item = jArray.getJSONObject(i);
			itemRt = new Category(item);
			list.add(itemRt);
		}
		
		return list;		
	}
	
	/** Private Methods **/
	
	private RestResponse buildRequest(Bundle bldl) throws MalformedURLException {

		String params = "";
		// A null bundle or missing key appends nothing; otherwise the QUERY_PARAMS text goes in
		// verbatim.
		if (bldl != null)	
			params = bldl.getString("QUERY_PARAMS");
		
		URL url = new URL(ApiConfig.getBaseUrl() + "/categories" + (params == null ? "" : params));

		Map<String, String> headers = ApiConfig.buildHeaders(null, false);
		
		// The method is POST with a null body and the false header flag, the same flag the GET
		// processors pass.
		IREST_Request request = new IREST_Request(IREST_Request.Method.POST, url, headers, null);
		
		RestResponse response = RestClient.getInstance().execute(request);

		return response;
	}		
}
