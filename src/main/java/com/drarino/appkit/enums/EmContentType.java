/*
 * Lists content kinds with their wire codes and joins a selection of them into a comma-separated
 * string. An empty or missing selection means every kind.
 */
package com.drarino.appkit.enums;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

public enum EmContentType {
    @SerializedName("emo") Drarino("emo"),
    @SerializedName("gif") Gif("gif"),
    @SerializedName("sti") Sticker("sti");

    private String _type;

    EmContentType(String type) { this._type = type; }

    String getType() {
        return this._type;
    }

    public static String getContentTypeCsv(EmContentType[] contentTypes) {
        if (contentTypes == null) {
            // The cast selects the List overload, so a null array reaches the same every-kind
            // default.
            return getContentTypeCsv((List<EmContentType>) null);
        }

        return getContentTypeCsv(Arrays.asList(contentTypes));
    }

    public static String getContentTypeCsv(List<EmContentType> contentTypes) {
        boolean hasContentTypes = ((contentTypes != null) && (contentTypes.size() > 0));
        // An empty list is swapped for all values, so the loop below always adds at least one
        // code.
        List<EmContentType> contentList = (hasContentTypes ? contentTypes : Arrays.asList(EmContentType.values()));

        String contentTypesCsv = "";

        for (EmContentType contentType : contentList) {
            contentTypesCsv += contentType.getType() + ",";
        }

        // Cuts the trailing comma, which is always present because the list is never empty here;
        // for example, [Gif, Sticker] gives "gif,sti".
        return contentTypesCsv.substring(0, contentTypesCsv.length() - 1);
    }
}
