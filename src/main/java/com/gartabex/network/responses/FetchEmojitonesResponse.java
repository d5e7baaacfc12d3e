/*
 * Describes the emoji pack response as nested holders. The parent is given EmojitonesBody as the
 * body class, and its "emojis" array holds Emoji entries. Each Emoji has a type and an EmojiData
 * under "data", and each EmojiData holds pack and brand details plus an array of EmojiUrl under
 * "emojis_urls". Every field is bound to an explicit JSON key through SerializedName, and each
 * toString prints nested arrays through Arrays.toString so the whole tree can be logged.
 */
package com.gartabex.network.responses;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class FetchEmojitonesResponse extends Response<FetchEmojitonesResponse.EmojitonesBody> {
    public FetchEmojitonesResponse() {
        super(EmojitonesBody.class);
    }

    public static class EmojitonesBody {
        @SerializedName(value = "emojis")
        public Emoji[] emojis;

        public Emoji[] getEmojis() {
            return emojis;
        }

        @Override
        public String toString() {
            // Arrays.toString prints "null" when emojis is null instead of throwing.
            return "EmojitonesBody{" + "emojis=" + Arrays.toString(emojis) + '}';
        }

        /**
         * Emoji, EmojiData and EmojiUrl are inner, not static, classes, so each instance belongs
         * to an enclosing EmojitonesBody, and code outside one must create them as body.new
         * Emoji().
         */
        public class Emoji {

            @SerializedName(value = "data")
            public EmojitonesBody.EmojiData emojiData;
            @SerializedName(value = "type")
            public String type;

            public EmojiData getEmojiData() {
                return emojiData;
            }

            public String getType() {
                return type;
            }

            @Override
            public String toString() {
                return "Emoji{" + "type='" + type + '\'' + ", emojiData=" + emojiData + '}';
            }
        }

        public class EmojiData {
            @SerializedName(value = "pack_id")
            public String packId;
            @SerializedName(value = "pack_name")
            public String packName;
            @SerializedName(value = "brand_id")
            public String brandId;
            /**
             * The JSON "brand_name" value lands in the field named branName, read through
             * getBranName.
             */
            @SerializedName(value = "brand_name")
            public String branName;
            @SerializedName(value = "tray_image")
            public String trayImage;
            /**
             * Null when "emojis_urls" is missing; toString then prints "null" for it via
             * Arrays.toString.
             */
            @SerializedName(value = "emojis_urls")
            public EmojitonesBody.EmojiUrl[] emojiUrls;

            public String getBranName() {
                return branName;
            }

            public String getBrandId() {
                return brandId;
            }

            public EmojitonesBody.EmojiUrl[] getEmojiUrls() {
                return emojiUrls;
            }

            public String getPackId() {
                return packId;
            }

            public String getPackName() {
                return packName;
            }

            public String getTrayImage() {
                return trayImage;
            }

            @Override
            public String toString() {
                return "Emoji{" +
                        "packId='" + packId + '\'' +
                        ", packName='" + packName + '\'' +
                        ", brandId='" + brandId + '\'' +
                        ", branName='" + branName + '\'' +
                        ", trayImage='" + trayImage + '\'' +
                        ", emojiUrls=" + Arrays.toString(emojiUrls) +
                        '}';
            }
        }

        public class EmojiUrl {
            @SerializedName(value = "emoji_id")
            public String emojiId;
            /**
             * The keys "emoji_id", "emoji_audio", "emoji_unicode" and "emoji_asset" map onto these
             * four fields in order; none of the values is checked or converted here.
             */
            @SerializedName(value = "emoji_audio")
            public String emojiAudioUrl;
            @SerializedName(value = "emoji_unicode")
            public String emojiUnicode;
            @SerializedName(value = "emoji_asset")
            public String emojiAsset;


            public String getEmojiAsset() {
                return emojiAsset;
            }

            public String getEmojiAudioUrl() {
                return emojiAudioUrl;
            }

            public String getEmojiId() {
                return emojiId;
            }

            public String getEmojiUnicode() {
                return emojiUnicode;
            }

            @Override
            public String toString() {
                return "EmojiUrl{" +
                        "emojiId='" + emojiId + '\'' +
                        ", emojiAudioUrl='" + emojiAudioUrl + '\'' +
                        ", emojiUnicode='" + emojiUnicode + '\'' +
                        ", emojiAsset='" + emojiAsset + '\'' +
                        '}';
            }
        }
    }
}
