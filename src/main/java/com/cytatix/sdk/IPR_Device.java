/*
 * processAPICall sends the request built by buildRequest and, only on status 200, parses the reply
 * with parseDevice and stores the result with Device.save; other statuses come back unchanged. Any
 * failure on the way is reported to CytatixExceptionHandler together with the reply text and the
 * status seen so far, logged, and returned as -1. The Parcelable members carry no state.
 */
package com.cytatix.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers this device by POSTing a JSON profile built from CytaTixSDKCore fields, then saves the
 * Device returned on 200.
 */
final class IPR_Device implements ISVC_RestCallProcessor{
	
	/** Private Members **/
	private final String logTag = IPR_Device.class.getSimpleName();

	private static final String DEVICES_URL = ApiConfig.getBaseUrl() + "/devices";
	
	/* (non-Javadoc)
	 * @see com.cytatix.sdk.ISVC_RestCallProcessor#processAPICall(android.content.Context, android.os.Bundle)
	 */
	@Override
	public int processAPICall(Context context, Bundle bldl) {
		// Starting at -1 and null means a failure inside buildRequest is reported as status code
		// -1 with body null; both are declared outside the try so the catch can include them.
		int rtrnCd = -1;
		String responseText = null;
		
		try {
			RestResponse response = buildRequest(bldl);
			rtrnCd = response.getStatusCode();
			
			// 201 or any other status is returned without parsing or saving.
			if (rtrnCd == 200) {
				responseText = new String(response.getBody());
				
				Device.save(context, parseDevice(responseText));
			}
		} catch (Throwable t) {
			// 86400000 ms is 24 × 60 × 60 × 1000, one day, passed with the key "device_api_fail".
			CytatixExceptionHandler.logExceptionWithThresholdMillis(t, 
					"IPR_Device api call failed with body: " + responseText + " status code " + rtrnCd,
					"device_api_fail",
					86400000L);
			
			Log.e(logTag, "failed processing json", t);
			return -1;
		}
		
		return rtrnCd;
	}

	private Device parseDevice(String json) throws JSONException {
		// The reply must be a single JSON object; an array throws JSONException and the call
		// returns -1.
		JSONObject jObj = new JSONObject(json);
		return new Device(jObj);
	}
	
	/** Private Methods **/
	private RestResponse buildRequest(Bundle bldl) throws MalformedURLException, JSONException {
		
		String params = "";
		// A null bundle or missing QUERY_PARAMS adds nothing; otherwise the text is appended
		// verbatim, e.g. "?lang=en".
		if (bldl != null)	
			params = bldl.getString("QUERY_PARAMS");
		
		URL url = new URL(ApiConfig.getBaseUrl() + "/devices" + (params == null ? "" : params));
		
		// In org.json, put with a null value removes the key, so any CytaTixSDKCore field that is
		// null is left out of the body.
		JSONObject holder = new JSONObject();
		// Each put reads the field's value at the moment buildRequest runs, so the body reflects
		// CytaTixSDKCore as it stands then.
		holder.put("device_identifier_for_vendor",CytaTixSDKCore.buildId);
		holder.put("married", CytaTixSDKCore.userMarried);
		holder.put("age", CytaTixSDKCore.userAge);
		holder.put("os_version", CytaTixSDKCore.osVersion);
		holder.put("os_release", CytaTixSDKCore.release);
		holder.put("employment_status", CytaTixSDKCore.userEmploymentStatus);
		holder.put("has_kids", CytaTixSDKCore.userHasKids);
		holder.put("income", CytaTixSDKCore.userIncome);
		holder.put("race", CytaTixSDKCore.userRace);
		holder.put("device_info", CytaTixSDKCore.device);
		holder.put("last_name", CytaTixSDKCore.userLastName);
		holder.put("email", CytaTixSDKCore.userEmail);
		holder.put("device_model", CytaTixSDKCore.model);		
		holder.put("device_product", CytaTixSDKCore.product);
		holder.put("device_brand", CytaTixSDKCore.brand);
		holder.put("device_display", CytaTixSDKCore.display);
		holder.put("device_cpu_abi", CytaTixSDKCore.cpuAbi);
		holder.put("device_cpu_abi2", CytaTixSDKCore.cpuAbi2);
		holder.put("device_unknown", CytaTixSDKCore.unknownValue);
		holder.put("device_hardware", CytaTixSDKCore.hardware);
		holder.put("device_manufacturer", CytaTixSDKCore.manufacturer);
		holder.put("device_serial", CytaTixSDKCore.serial);
		holder.put("device_user", CytaTixSDKCore.deviceUser);
		holder.put("device_host", CytaTixSDKCore.deviceHost);
		holder.put("gender", CytaTixSDKCore.userGender);
		holder.put("account_id", CytaTixSDKCore.userAccountId);
		holder.put("phone", CytaTixSDKCore.userPhoneNumber);
		// These two values are fixed literals, not read from CytaTixSDKCore.
		holder.put("device_name", "unknown");
		holder.put("system_name", "Android OS");
		holder.put("first_name", CytaTixSDKCore.userFirstName);
		holder.put("carrier_name", CytaTixSDKCore.carrierName);
		holder.put("screen_density", CytaTixSDKCore.screenDensity);
		holder.put("screen_size", CytaTixSDKCore.screenSize);
		
		// getBytes() with no argument encodes with the platform default charset.
		byte[] body = holder.toString().getBytes();
	
		// true here, as in the other processors that send a JSON body; body-less requests pass
		// false.
		Map<String, String> headers = ApiConfig.buildHeaders(null, true);
		

		IREST_Request request = new IREST_Request(IREST_Request.Method.POST, url, headers, body);
		
		RestResponse response = RestClient.getInstance().execute(request);

		return response;
	}		
	
	/** Constructor **/
	public IPR_Device() {
		// create an instance of this class
	}


	/** Parcelable **/
	
	public IPR_Device(Parcel input) {
		
	}

	@Override
	public int describeContents() {	return 0; }
	
	public static final Parcelable.Creator<IPR_Device> CREATOR = new Parcelable.Creator<IPR_Device>() {
		public IPR_Device createFromParcel(Parcel in) { return new IPR_Device(in); }
		public IPR_Device[] newArray(int size) { return new IPR_Device[size]; }
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
    }	
	
}
