package com.belbelix.sdk.vast.domain;

import java.util.List;

/**
 * A VAST creative's media files, and the picker that chooses the one to play.
 */
public class MediaFiles {

    /** Chooses the file to play among a creative's media files, or null when none fits. */
    public interface Picker {
        MediaFile pickMediaFile(List<MediaFile> mediaFiles);
    }

    /** One media file: its MIME type and its size in pixels. */
    public static class MediaFile {
        public final String mimeType;
        public final int width;
        public final int height;

        public MediaFile(String mimeType, int width, int height) {
            this.mimeType = mimeType;
            this.width = width;
            this.height = height;
        }
    }
}
