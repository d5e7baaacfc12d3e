package com.cytatix.sdk;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event of a ticketing partner, as the SDK's server returns it for an event campaign.
 */
final class CytatixEvent {

    final String source;
    final String eventId;
    final String domainEventId;
    final String name;
    final String venueName;
    final CytatixAddress venueAddress = new CytatixAddress();
    /** ISO 8601 local date and time, e.g. 2024-05-01T19:30:00. */
    final String eventDate;
    final String ticketUrl;
    final List<Map<String, Object>> artists = new ArrayList<Map<String, Object>>();

    CytatixEvent(JSONObject json, String source) {
        this.source = source;
        eventId = json.optString("id", "");
        domainEventId = json.optString("domain_event_id", eventId);
        name = json.optString("name", "");
        venueName = json.optString("venue_name", "");
        eventDate = json.optString("event_date", "");
        ticketUrl = json.optString("ticket_url", "");
        JSONObject venue = json.optJSONObject("venue_address");
        if (venue != null) {
            venueAddress.name = venue.optString("name", venueName);
            venueAddress.address = venue.optString("address", "");
            venueAddress.city = venue.optString("city", "");
            venueAddress.state = venue.optString("state", "");
            venueAddress.postalCode = venue.optString("postal_code", "");
            venueAddress.latitude = venue.optDouble("latitude", 0);
            venueAddress.longitude = venue.optDouble("longitude", 0);
        }
        JSONArray list = json.optJSONArray("artists");
        try {
            if (list != null) {
                artists.addAll(JsonUtil.data(list));
            }
        } catch (JSONException e) {
            artists.clear();
        }
    }

    Date getEventDateAsDate() {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(eventDate);
        } catch (ParseException e) {
            return null;
        }
    }

    String getEventDateInLocalFormat() {
        Date date = getEventDateAsDate();
        return date == null ? eventDate : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date);
    }
}
