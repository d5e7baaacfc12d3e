/*
 * Records that a piece of content was shared in a chat by adding a share count, serialized under
 * "ac", to the parent content event and reporting the topic "con-share"; the four-argument
 * constructor also passes an explicit UTC timestamp in seconds.
 */
package com.drarino.appkit;

import com.google.gson.annotations.SerializedName;

public class EmContentShareEvent extends EmContentEvent {

    @SerializedName(value = "ac")
    private Integer _shareCount;

    public EmContentShareEvent(EmContent content, EmChat chat, int shareCount) {
        super(content, chat);
        _shareCount = shareCount;
    }

    public EmContentShareEvent(EmContent content, EmChat chat, int shareCount, long utcTimestampSeconds) {
        super(content, chat, utcTimestampSeconds);
        _shareCount = shareCount;
    }

    @Override
    String getTopic() {
        return "con-share";
    }

    int getShareCount() {
        return _shareCount;
    }
}
