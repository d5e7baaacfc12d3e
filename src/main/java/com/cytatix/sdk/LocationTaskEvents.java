/*
 * Runs an authenticated HTTP GET against the SDK's API in the background and turns the JSON reply
 * into CytatixEvent objects. Callers build the input Bundle with defaultSearchParams or
 * defaultEventLookupParams, which store a RequestType ordinal plus optional ids, location and
 * query under the API_ keys. doInBackground reads that Bundle, fills the matching URL template
 * from the SDK settings, fetches it and parses the "results" array. The completion handler given
 * to the constructor is passed up to CytatixAsyncTask.
 */
package com.cytatix.sdk;

import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationTaskEvents extends CytatixAsyncTask<Bundle,Void,List<CytatixEvent> >{
    public static final String TAG = LocationTaskEvents.class.getSimpleName();
    /**
     * Bundle keys shared by the two parameter builders and doInBackground; both sides must use
     * these constants.
     */
    public static final String API_REQUST_KEY      = "EVENT_API_REQUEST_TYPE";
    public static final String API_PARAM_EVENT_ID            = "EVENT_ID";
    public static final String API_PARAM_LOCATION            = "LOCATION";
    public static final String API_PARAM_CAMPAIGN_ID         = "CAMPAIGN_ID";
    public static final String API_PARAM_PARTNERSHIP_ID      = "PARTNERSHIP_ID";
    public static final String API_PARAM_SEARCH_QUERY        = "SEARCH_QUERY";
    public static final String API_PARAM_CATEGORY_ID         = "CATEGORY_ID";
    public static final String API_PARAM_COUNTRY_CODE        = "COUNTRY_CODE";




    /**
     * Request types are stored in the Bundle by ordinal, so reordering these constants changes
     * what stored values mean. fromIndex throws ArrayIndexOutOfBoundsException for any index
     * outside 0..1.
     */
    static enum RequestType{
        SEARCH,
        EVENT_LOOKUP;
        static RequestType fromIndex(int index){
            return RequestType.values()[index];
        }
    }

    public LocationTaskEvents(AsyncCompletionHandler completionHandler) {
        super(completionHandler);
    }

    /**
     * The event id is stored even when null. Campaign and partnership ids are stored only when
     * non-null, and doInBackground then substitutes empty strings for them.
     */
    public static Bundle defaultEventLookupParams(String eventId, String campaignId, String partnershipId){

        Bundle bundle = new Bundle();
        bundle.putInt(LocationTaskEvents.API_REQUST_KEY, RequestType.EVENT_LOOKUP.ordinal());
        bundle.putString(LocationTaskEvents.API_PARAM_EVENT_ID, eventId);
        if(campaignId != null){
            bundle.putString(LocationTaskEvents.API_PARAM_CAMPAIGN_ID,campaignId);
        }
        if(partnershipId != null){
            bundle.putString(LocationTaskEvents.API_PARAM_PARTNERSHIP_ID, partnershipId);
        }

        return bundle;
    }

    /**
     * The location is stored as given, even null; the other values are stored only when non-null.
     */
    public static Bundle defaultSearchParams(Location location, String queryString, String categoryTag, String campaignId, String partnershipId) {

        Bundle bundle = new Bundle();
        bundle.putInt(LocationTaskEvents.API_REQUST_KEY, RequestType.SEARCH.ordinal());
        bundle.putParcelable(LocationTaskEvents.API_PARAM_LOCATION,location);
        if(queryString != null){
            bundle.putString(LocationTaskEvents.API_PARAM_SEARCH_QUERY,queryString);
        }
        if(categoryTag != null){
            bundle.putString(LocationTaskEvents.API_PARAM_CATEGORY_ID, categoryTag);
        }

        if(campaignId != null){
            bundle.putString(LocationTaskEvents.API_PARAM_CAMPAIGN_ID,campaignId);
        }
        if(partnershipId != null){
            bundle.putString(LocationTaskEvents.API_PARAM_PARTNERSHIP_ID,partnershipId);
        }

        return bundle;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<CytatixEvent> doInBackground(Bundle... bundles) {

        List<CytatixEvent> events = new ArrayList<CytatixEvent>();
        String url = null;
        String baseUrl = ApiConfig.getBaseUrl();
        Location locaiton = null;
        String campaignId = null;
        String partnershipId = null;
        String query = null;
        String endPoint = null;

        // Only the first Bundle is read, so execute must receive at least one.
        Bundle params = bundles[0];
        // A Bundle without the request key yields 0 from getInt, which selects SEARCH.
        int requestTypeValue = params.getInt(LocationTaskEvents.API_REQUST_KEY);


        RequestType rType = RequestType.fromIndex(requestTypeValue);
        if(params.containsKey(LocationTaskEvents.API_PARAM_CAMPAIGN_ID)){
            campaignId = params.getString(LocationTaskEvents.API_PARAM_CAMPAIGN_ID);
        }
        if(params.containsKey(LocationTaskEvents.API_PARAM_PARTNERSHIP_ID)){
            partnershipId = params.getString(LocationTaskEvents.API_PARAM_PARTNERSHIP_ID);
        }

        switch(rType) {
            case SEARCH:
                // Placeholders in the search template are replaced in turn; %LAT% and %LNG% stay
                // untouched when no location was given.
                endPoint = CytaTixSDKCore.getStringSetting("ticketmaster_search_url_template","");
                endPoint = endPoint.replace("%IM_CAMPAIGN_ID%",campaignId!=null? campaignId :"");
                endPoint = endPoint.replace("%IM_PRIMARY_PARTNER_ID%",partnershipId!=null? partnershipId :"");
                if(params.containsKey(LocationTaskEvents.API_PARAM_LOCATION)){
                    locaiton = params.getParcelable(LocationTaskEvents.API_PARAM_LOCATION);
                }
                if(locaiton != null){
                    endPoint = endPoint.replace("%LAT%",String.valueOf(locaiton.getLatitude()));
                    endPoint = endPoint.replace("%LNG%",String.valueOf(locaiton.getLongitude()));
                }
                if(params.containsKey(LocationTaskEvents.API_PARAM_SEARCH_QUERY)){
                    query = params.getString(LocationTaskEvents.API_PARAM_SEARCH_QUERY);
                }
                // Joins the base URL and the filled template with a slash, and appends the query
                // through UrlUtil.urlEncode when it is non-empty. For example, base B, template
                // events?lat=1 and query "rock" give B/events?lat=1&q=rock.
                url = String.format("%s/%s%s"
                        , baseUrl
                        ,endPoint
                        ,TextUtils.isEmpty(query)? "":String.format("&q=%s", UrlUtil.urlEncode(query)));
                break;
            case EVENT_LOOKUP:
                endPoint = CytaTixSDKCore.getStringSetting("ticketmaster_lookup_url_template","");
                endPoint = endPoint.replace("%IM_CAMPAIGN_ID%",campaignId!=null? campaignId :"");
                endPoint = endPoint.replace("%IM_PRIMARY_PARTNER_ID%",partnershipId!=null? partnershipId :"");

                // A lookup without an event id fills %ID% with an empty string.
                String id = params.containsKey(LocationTaskEvents.API_PARAM_EVENT_ID) ? params.getString(LocationTaskEvents.API_PARAM_EVENT_ID): "";
                if(endPoint != null){
                    endPoint = endPoint.replace("%ID%",String.valueOf(id));
                }
                url = String.format("%s/%s",baseUrl,endPoint);
                break;

        }

        // A new client is created for each request, and its connection manager is shut down in
        // finally whatever the outcome.
        HttpClient client = new DefaultHttpClient();
        try{
            HttpGet get = new HttpGet(url);
            get.setHeader("Accept", "application/json");
            CytatixRequestAuthenticator.authenticateRequest(get);
            HttpResponse response = client.execute(get);
            int responseCode = response.getStatusLine().getStatusCode();
            // Only status 200 is parsed; any other status returns the empty list.
            if(responseCode == 200){//response code 200 means OK
                String body = EntityUtils.toString(response.getEntity());

                try {
                    JSONObject jobj = new JSONObject(body);
                    if(jobj!= null){
                        // getJSONArray throws when "results" is missing, and the catch below turns
                        // that into whatever list has been built so far. Each element is wrapped
                        // as a CytatixEvent with a fixed source tag.
                        JSONArray jresults = jobj.getJSONArray("results");
                        if (jresults !=null){
                            JSONObject jMovie;
                            for(int i=0;i<jresults.length();i++){
                                jMovie = (JSONObject)jresults.get(i);
                                CytatixEvent event = new CytatixEvent(jMovie,"ticketmaster");
                                events.add(event);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse error partway through keeps the events already added.
                    e.printStackTrace();
                }
            }
        }catch(IOException e){
            // Network failures and malformed URLs are printed and the list is still returned, so
            // the completion handler cannot tell a failure from an empty result.
            e.printStackTrace();
        }catch(IllegalArgumentException e){
            e.printStackTrace();
        }finally{
            client.getConnectionManager().shutdown();
        }

        return events;
    }
}
