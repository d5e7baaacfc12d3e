/*
 * Builds a request with a last-seen body, calling the parent constructor with true and null as its
 * two extra arguments.
 */
package com.gartabex.network.requests;

public class PatchLastSeenGartabexRequest extends GartabexRequest {

    public PatchLastSeenGartabexRequest(String url, String mimeType, LastSeenRequest object) {
        super(url, mimeType, object, true, null);
    }

    //lastSeen timestamp
    public static class LastSeenRequest {
        public String lastSeen;
        public LastSeenRequest(long time) {
            // The long is kept as its decimal text, so 12345 becomes "12345".
            this.lastSeen = String.valueOf(time);
        }
    }
}
