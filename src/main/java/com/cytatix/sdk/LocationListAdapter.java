package com.cytatix.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The places of a location campaign, one row each (name, address, distance); the chosen row is marked.
 */
final class LocationListAdapter extends ArrayAdapter<LocationResult> {

    private int selectedPosition = -1;

    LocationListAdapter(Context context, List<LocationResult> places) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, places);
    }

    void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        LocationResult place = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(place.name);
        ((TextView) row.findViewById(android.R.id.text2)).setText(place.address + ", " + place.city
                + (place.distance.isEmpty() ? "" : " (" + place.distance + ")"));
        row.setBackgroundColor(position == selectedPosition ? Color.LTGRAY : Color.TRANSPARENT);
        return row;
    }
}
