package com.cytatix.app.data;

/**
 * The authority of the SDK's content provider in this app, read by IPV_CytaTixContract; the manifest's
 * provider entry names the same.
 */
public final class Authority {

    public static final String CONTENT_AUTHORITY = "me.gartabex.smsfreetext.phonecalls.cytatix";

    private Authority() {
    }
}
