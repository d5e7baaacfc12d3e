/*
 * Gson target for a payload whose "replacements" object holds a key and an array of values; both
 * classes print their contents in toString.
 */
package com.gartabex.data;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class EmojiReplacement {

    @SerializedName("replacements")
    public EmojiReplacementList emojiReplacementList;

    public EmojiReplacementList getEmojiReplacementList() {
        return emojiReplacementList;
    }

    /**
     * Private, so callers outside can get this object from getEmojiReplacementList but cannot name
     * its type or read key and values.
     */
    private class EmojiReplacementList {
        public String key;
        public String[] values;

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("EmojiReplacementList{");
            sb.append("key='").append(key).append('\'');
            // Arrays.toString prints a null array as null, so a payload without values still
            // renders.
            sb.append(", values=").append(Arrays.toString(values));
            sb.append('}');
            return sb.toString();
        }

    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("EmojiReplacement{");
        sb.append("emojiReplacementList=").append(emojiReplacementList);
        sb.append('}');
        return sb.toString();
    }

}
