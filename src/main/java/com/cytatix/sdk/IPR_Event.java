/*
 * processAPICall does two independent jobs. First it starts a background thread that uploads the
 * private file "cytatix.trace" as a multipart POST to "/devices/log" and deletes the file after a
 * 2xx reply; that thread's outcome does not affect the return value. Then it reads the events
 * queued up to IDM_Event.lastId, POSTs them as a JSON array to "/actions", and clears them on 200
 * or 201, returning that status or -1.
 */
package com.cytatix.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.json.JSONArray;

final class IPR_Event implements ISVC_RestCallProcessor{
	
	/** Private Members **/
	private static final String EVENT_LOG_TAG = IPR_Event.class.getSimpleName();
	private static final String ACTIONS_URL = ApiConfig.getBaseUrl() + "/actions";
	private static final String UPLOAD_LOG_URL = ApiConfig.getBaseUrl() + "/devices/log";
	
	private RestResponse buildActionsRequest(Bundle bldl, JSONArray events) throws MalformedURLException {
		
		// A null or empty array returns null with no request; processAPICall treats null as -1.
		if (events == null || events.length() == 0) {
			return null;
		}
		
		String params = "";
		if (null != bldl) {
			params = bldl.getString("QUERY_PARAMS");
		}
		
		URL url = new URL(
				ApiConfig.getBaseUrl() + "/actions" + (params == null ? "" : params));
		
		Map<String, String> headers = ApiConfig.buildHeaders(null, true);
		// The body is the array's JSON text, encoded with the platform default charset.
		byte[] body = events.toString().getBytes();
		
		
		IREST_Request request = new IREST_Request(IREST_Request.Method.POST, url, headers, body);
		
		RestResponse response = RestClient.getInstance().execute(request);

		return response;
	}
	
	/**
	 * Returns as soon as the thread starts; the upload and the later delete run on that thread,
	 * and its exceptions are logged there, not passed to the caller.
	 */
	private void uploadTraceFile() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				FileInputStream fileInputStream = null;
				
				try {
					try {
						// A missing file ends the thread right away, before any connection is
						// made.
						fileInputStream = CytaTixSDKCore.getContext().openFileInput("cytatix.trace");
						Log.i(EVENT_LOG_TAG, "FileSize: " + fileInputStream.getChannel().size());
					} catch (FileNotFoundException e) {
						System.err.println("File Doesn't exist");
						return;
					}
					
					// An empty file sends nothing; connection stays null, so the response step
					// below logs "error uploading file".
					if (fileInputStream.getChannel().size() > 0L) {
						URL url = new URL(ApiConfig.getBaseUrl() + "/devices/log");
						connection = (HttpURLConnection) url.openConnection();

						// Allow Inputs & Outputs
						connection.setDoInput(true);
						connection.setDoOutput(true);
						connection.setUseCaches(false);

						// Enable POST method
						connection.setRequestMethod("POST");

						connection.setRequestProperty("Content-Type", "application/json");
						connection.setRequestProperty("Accept", "application/json");
						connection.setRequestProperty("Accept-Encoding", "none");
						
						CytatixRequestAuthenticator.setConnectionAuthHeaders(connection);
						
						
						connection.setRequestProperty("Expect", "100-continue");
						connection.setRequestProperty("Accept-Encoding", "");
						// The same string opens the single part and, with a trailing "--", closes
						// the body.
						String boundary = "------------------------078f2bc8ae859070";
						// setRequestProperty replaces an earlier value for the same header, so
						// Content-Type ends up as multipart here and Accept-Encoding as the empty
						// string set just above.
						connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
						
						DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
						
						String fieldName = "log";

						dos.writeBytes("--" + boundary + "\r\n");
						dos.writeBytes("Content-Disposition: form-data; name=" + "\"" + fieldName + "\""
								+ "; filename=" + "\"" + "cytatix.trace" + "\"" + "\r\n"
								+ "Content-Type: application/octet-stream" + "\r\n");
						// The blank line separates the part headers from the file bytes.
						dos.writeBytes("\r\n");

						int bytesAvailable = fileInputStream.available();
						int maxBufferSize = 1000;
						int bufferSize = bytesAvailable;
						byte[] buffer = new byte[bufferSize];

						// The first read uses a buffer sized to available(), e.g. 5000 bytes read
						// at once; the next available() is 0, so read(buffer, 0, 0) returns 0 and
						// the loop ends. Later rounds, if any, are capped at 1000 bytes.
						int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
						while (bytesRead > 0) {
							dos.write(buffer, 0, bufferSize);
							bytesAvailable = fileInputStream.available();
							bufferSize = Math.min(bytesAvailable, maxBufferSize);
							bytesRead = fileInputStream.read(buffer, 0, bufferSize);
						}

						dos.writeBytes("\r\n");
						dos.writeBytes("--" + boundary + "--" + "\r\n");

						fileInputStream.close();
						dos.flush();
						dos.close();
					}

				} catch (MalformedURLException e) {
					Log.e(EVENT_LOG_TAG, "error: " + e.getMessage(), e);
				} catch (IOException e) {
					Log.e(EVENT_LOG_TAG, "error: " + e.getMessage(), e);
				} finally {
					if (fileInputStream != null) {
						try {
							fileInputStream.close();
						} catch (IOException e) {
							Log.e(EVENT_LOG_TAG, "error: " + e.getMessage(), e);
						}
					}
				}
				
				//------------------ read the SERVER RESPONSE
				try {
					
					if (connection != null) {
						// getInputStream sends the request and waits for the reply; for a status
						// of 400 or above it throws IOException, so the file is kept.
						BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
						while (reader.readLine() != null) {
						}
						reader.close();
						
						// Only a 2xx reply deletes the file, so after a failed upload the next
						// processAPICall sends the same file again.
						if (connection.getResponseCode() >= 200 && connection.getResponseCode() < 300) {
							Log.i(EVENT_LOG_TAG, "deleting file");
							CytaTixSDKCore.getContext().deleteFile("cytatix.trace");
						}
					} else {
						Log.e(EVENT_LOG_TAG, "error uploading file");
					}				
				} catch (IOException ioex) {
					Log.e(EVENT_LOG_TAG, "error uploading file: " + ioex.getMessage(), ioex);
				}
			}
		}).start();
		
	}
	
	/** Constructor **/
	public IPR_Event() {
		// do nothing
	}


	/** Parcelable **/
	public IPR_Event(Parcel in) {

	}

	@Override
	public int describeContents() {	return 0; }
	
	public static final Parcelable.Creator<IPR_Event> CREATOR = new Parcelable.Creator<IPR_Event>() {
		public IPR_Event createFromParcel(Parcel in) { return new IPR_Event(in); }
		public IPR_Event[] newArray(int size) { return new IPR_Event[size]; }
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
    }


	/* (non-Javadoc)
	 * @see com.cytatix.sdk.ISVC_RestCallProcessor#processAPICall(android.content.Context, android.os.Bundle)
	 */
	@Override
	public int processAPICall(Context context, Bundle bldl) {
		
		try {
			// Only a failure to start the thread can land here; errors during the upload stay on
			// that thread.
			uploadTraceFile();
		} catch (Exception e) {
			Log.e(EVENT_LOG_TAG, "failed sending log to server");
		}
		
		try {
			// Only the events queued up to now are sent and then cleared; those queued while the
			// request is on its way stay for the next call.
			long lastId = IDM_Event.lastId(context);
			JSONArray events = IDM_Event.queryAll(context.getContentResolver(), lastId);
			// -1 therefore also means there was nothing to send, not only a failure.
			if (events.length() == 0)
				return -1;
			
			RestResponse response = buildActionsRequest(bldl, events);
			
			if (response == null)
				return -1;
			
			int rtrnCd = response.getStatusCode();
		
			// Any other status leaves the events queued, so the next call sends them again along
			// with newer ones.
			if (rtrnCd == 200 || rtrnCd == 201) {
				IDM_Event.clearAll(context, lastId);
			}
			
			return rtrnCd;
		} catch (Throwable t) {
			// The error is logged and the method falls through to return -1.
			Log.e(EVENT_LOG_TAG, "failed processSync", t);
		}
		
		
		return -1;
	}	
}
