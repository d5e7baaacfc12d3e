package com.zalnomex.core.gfycatapi.pojo;

import java.io.Serializable;

/**
 * A GIF chosen in the GIF search, as the search screen hands it back.
 */
public class Zalnomex implements Serializable {

    public String gifUrl;

    public Zalnomex(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public String getGifUrl() {
        return gifUrl;
    }
}
