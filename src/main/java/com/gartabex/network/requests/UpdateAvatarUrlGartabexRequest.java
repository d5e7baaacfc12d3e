/*
 * Builds a request whose body holds a single avatarUrl string, passing url, mimeType and body
 * unchanged to the parent request constructor.
 */
package com.gartabex.network.requests;

public class UpdateAvatarUrlGartabexRequest extends GartabexRequest<UpdateAvatarUrlGartabexRequest.AvatarUrl>{

    public UpdateAvatarUrlGartabexRequest(String url, String mimeType, AvatarUrl object) {
        super(url, mimeType, object);
    }

    public static class AvatarUrl{
        public String avatarUrl;
        public AvatarUrl(String url){
            this.avatarUrl = url;
        }
    }
}
