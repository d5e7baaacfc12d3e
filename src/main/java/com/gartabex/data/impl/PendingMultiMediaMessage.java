/*
 * Serializable holder of a media url, its asset type and its MIME type, set once by the
 * constructor, plus sticker pack and sticker name fields that have no accessors and are assigned
 * directly.
 */
package com.gartabex.data.impl;

import com.gartabex.multimedia.ImageLoaderService;

import java.io.Serializable;

public class PendingMultiMediaMessage implements Serializable{

	public ImageLoaderService.MultiMediaAssetType assetType;
	public String url;
	public String mimeType;
	public String stickerGroupPackId;
	public String stickerName;
	

	public PendingMultiMediaMessage(String url, ImageLoaderService.MultiMediaAssetType assetType, String mimeType) {
		super();
		this.url = url;
		this.assetType = assetType;
		this.mimeType = mimeType;
	}


	public ImageLoaderService.MultiMediaAssetType getAssetType() {
		return assetType;
	}


	public String getMimeType() {
		return mimeType;
	}


	public String getUrl() {
		return url;
	}
	
}
