package io.imoji.sdk.response;

import io.imoji.sdk.objects.Imoji;

import java.util.List;

/**
 * Stand-in for the Imoji SDK's answer listing Imojis.
 */
public class ImojisResponse {

    private final List<Imoji> imojis;

    public ImojisResponse(List<Imoji> imojis) {
        this.imojis = imojis;
    }

    public List<Imoji> getImojis() {
        return imojis;
    }
}
