/*
 * Maps file extensions to asset types through a lookup map filled once when the class loads, and
 * falls back to a default type.
 */
package com.drarino.appkit.enums;

import java.util.HashMap;
import java.util.Map;

public enum EmAssetType {
    PNG("png"),
    GIF("gif"),
    WEBM("webm"),
    MP4("mp4");

    private static Map<String, EmAssetType> _enumLookup = new HashMap<String, EmAssetType>();
    static {
        for (EmAssetType assetType : EmAssetType.values()) {
            _enumLookup.put(assetType.getExtension(), assetType);
        }
    }

    private static EmAssetType getDefault() {
        return PNG;
    }

    private String _extension;

    EmAssetType(String extension) {
        this._extension = extension;
    }

    public String getExtension() {
        return this._extension;
    }

    public static EmAssetType getAssetType(String fileExt) {
        if (fileExt == null) {
            return null;
        }

        // Keys are lowercase, so "GIF" finds GIF. An unknown extension such as "jpg" falls back to
        // PNG, and only a null argument returns null.
        EmAssetType assetType = _enumLookup.get(fileExt.toLowerCase());
        if (assetType == null) {
            assetType = getDefault();
        }
        return assetType;
    }
}
