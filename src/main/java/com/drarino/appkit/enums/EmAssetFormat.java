/*
 * Names each image format by the short token used in asset URLs, and resolves a token back to its
 * format through a static map filled once when the class loads.
 */
package com.drarino.appkit.enums;

import java.util.HashMap;
import java.util.Map;

public enum EmAssetFormat {
    Embeddable("embed"),
    Full("full"),
    Medium("medium"),
    Preview("pre"),
    SquareThumbnail("sq-thumb"),
    Thumbnail("thumb");

    private static Map<String, EmAssetFormat> _enumLookUp = new HashMap<String, EmAssetFormat>();
    static {
        for (EmAssetFormat format : EmAssetFormat.values()) {
            _enumLookUp.put(format.getUrlString(), format);
        }
    }

    private String _urlString;
    EmAssetFormat(String urlString) {
        _urlString = urlString;
    }

    public String getUrlString() {
        return this._urlString;
    }

    public static EmAssetFormat getAssetFormat(String urlString) {
        // The input is lowercased before lookup, so "PRE" yields Preview, while null or an unknown
        // token gives null.
        return urlString == null ? null : _enumLookUp.get(urlString.toLowerCase());
    }
}
