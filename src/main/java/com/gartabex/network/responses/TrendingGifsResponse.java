/*
 * Models a trending-GIF reply. The "data" array becomes GifImage entries. Each entry's "images"
 * object becomes a GifImages holding eight GifImageData renditions. Each rendition keeps its url,
 * width, height and mp4 as strings. Field names without annotations, including the snake_case
 * ones, are the JSON keys themselves.
 */
package com.gartabex.network.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TrendingGifsResponse extends Response<TrendingGifsResponse.GifData> {
    public TrendingGifsResponse() {
        super(TrendingGifsResponse.GifData.class);
    }

    public static class GifData {
        /**
         * Read from the JSON key "data". This field shares its name with GifImage.gifImages, which
         * has a different type.
         */
        @SerializedName("data")
        public TrendingGifsResponse.GifImage[] gifImages;

        public TrendingGifsResponse.GifImage[] getGifImages() {
            return gifImages;
        }
    }

    /**
     * Declared without static, unlike GifImageData. Each instance is therefore tied to an
     * enclosing TrendingGifsResponse instance.
     */
    public class GifImage implements Serializable {
        public String type;
        public String id;
        public String url;
        public String bitly_gif_url;
        public String embed_url;
        public String username;
        public String source;
        public String rating;
        /**
         * The JSON key "images" becomes this holder of renditions.
         */
        @SerializedName("images")
        public TrendingGifsResponse.GifImages gifImages;

        public String getType() {
            return type;
        }

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public String getBitly_gif_url() {
            return bitly_gif_url;
        }

        public String getEmbed_url() {
            return embed_url;
        }

        public String getUsername() {
            return username;
        }

        public String getSource() {
            return source;
        }

        public String getRating() {
            return rating;
        }

        public TrendingGifsResponse.GifImages getGifImages() {
            return gifImages;
        }
    }

    /**
     * Also a non-static inner class. Its eight field names are the JSON keys, and the getters
     * expose them under camelCase names.
     */
    public class GifImages implements Serializable {
        public GifImageData original;
        public GifImageData original_still;
        public GifImageData fixed_height;
        public GifImageData fixed_height_still;
        public GifImageData fixed_height_downsampled;
        public GifImageData fixed_width;
        public GifImageData fixed_width_still;
        public GifImageData fixed_width_downsampled;

        public GifImageData getOriginal() {
            return original;
        }

        public GifImageData getOriginalStill() {
            return original_still;
        }

        public GifImageData getFixedHeight() {
            return fixed_height;
        }

        public GifImageData getFixedHeightStill() {
            return fixed_height_still;
        }

        public GifImageData getFixedHeightDownsampled() {
            return fixed_height_downsampled;
        }

        public GifImageData getFixedWidth() {
            return fixed_width;
        }

        public GifImageData getFixedWidthStill() {
            return fixed_width_still;
        }

        public GifImageData getFixedWidthDownsampled() {
            return fixed_width_downsampled;
        }
    }

    public static class GifImageData implements Serializable {
        public String url;
        /**
         * Width and height are kept as strings, so callers must parse them before any arithmetic.
         */
        public String width;
        public String height;
        public String mp4;

        public String getUrl() {
            return url;
        }

        public String getWidth() {
            return width;
        }

        public String getHeight() {
            return height;
        }

        public String getMp4() {
            return mp4;
        }
    }
}
