/*
 * Chooses which VAST media file to play. Candidates are sorted by how close their pixel area is to
 * the screen's area, which is read once at construction, and the first one whose MIME type names a
 * supported video container is returned.
 */
package com.belbelix.sdk.vast.domain;

import android.content.Context;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.DisplayMetrics;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

@Keep
public class MediaPicker implements MediaFiles.Picker {

    /**
     * matches() must cover the whole string, so "video/mp4" and "video/x-matroska" pass but a type
     * with trailing parameters does not; (?i) makes only the container names case-insensitive.
     */
    @NonNull
    private static final String SUPPORTED_VIDEO_TYPE_REGEX =
            "video/.*(?i)(mp4|3gpp|mp2t|webm|matroska)";

    private final int deviceArea;


    public MediaPicker(@NonNull Context context) {
        super();
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        deviceArea = displaymetrics.widthPixels * displaymetrics.heightPixels;
    }


    @Nullable
    @Override
    public MediaFiles.MediaFile pickMediaFile(@NonNull List<MediaFiles.MediaFile> mediaFiles) {

        // important to sort media files by pixel area to match device pixel area
        Collections.sort(mediaFiles, new DeviceAreaComparator());

        // The list has just been sorted in place, so the first supported type is the one closest
        // in area; an empty list or no match returns null.
        for (MediaFiles.MediaFile mediaFile : mediaFiles) {
            if (mediaFile.mimeType.matches(SUPPORTED_VIDEO_TYPE_REGEX)) {
                return mediaFile;
            }
        }

        return null;
    }


    private class DeviceAreaComparator implements Comparator<MediaFiles.MediaFile> {

        public int compareByArea(@NonNull MediaFiles.MediaFile mediaFile,
                                 @NonNull MediaFiles.MediaFile anotherMediaFile) {
            final int area = mediaFile.width * mediaFile.height;
            final int anotherArea = anotherMediaFile.width * anotherMediaFile.height;

            // Example on a 1080x1920 screen (2,073,600 px): a 1920x1080 file differs by 0 and
            // sorts ahead of a 1280x720 file, which differs by 1,152,000. Equal differences return
            // 0, and the stable Collections.sort keeps them in input order.
            final int deviceAreaDiff = Math.abs(area - deviceArea);
            final int anotherDeviceAreaDiff = Math.abs(anotherArea - deviceArea);

            return deviceAreaDiff < anotherDeviceAreaDiff ? -1
                    : (deviceAreaDiff > anotherDeviceAreaDiff ? 1 : 0);
        }

        @Override
        public int compare(@NonNull MediaFiles.MediaFile o1,
                           @NonNull MediaFiles.MediaFile o2) {
            return compareByArea(o1, o2);
        }
    }
}
