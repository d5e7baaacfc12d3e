package com.drarino.appkit;

import com.drarino.appkit.enums.EmAssetFormat;
import com.drarino.appkit.enums.EmAssetType;

import java.util.ArrayList;
import java.util.List;

/**
 * Class Plaset Asset
 *
 */
public class EmAsset {
  private EmAssetFormat _assetFormat;
  private EmAssetType _assetType;
  private int _width;
  private int _height;
  private String _assetID;

  private EmContent _content;

  private List<Integer> _multipliers = new ArrayList<Integer>();

  public static String CDN_BASE_URL = "https://cdn.content.example/cxp/";

  EmAsset(EmService.PlasetAsset cachedAsset, EmContent content) {
    _assetID = cachedAsset.assetID;
    _assetFormat = cachedAsset.assetFormat;
    _assetType = cachedAsset.assetType;
    _width = cachedAsset.width;
    _height = cachedAsset.height;

    _content = content;

    _multipliers = cachedAsset.multipliers;
  }

  public String getAssetUrl() {

    // Builds base + shard + "/" + contentID + "-" + format + multiplier suffix + "." + extension +
    // query. For content ID "abc123" at 2x this gives ".../abc/abc123-<format>@2x.<ext>?ma=...".
    String url = CDN_BASE_URL + getShardID() + "/" + _content.getContentID() + "-" + _assetFormat.getUrlString() + getMultiplerString() + "." + _assetType.getExtension() + getImageUrlQueryParams();

    return url;
  }

  @SuppressWarnings("boxing")
  String getImageUrlQueryParams() {
    // The advertiser, campaign and ad parameters are added only for a branded transaction. The URL
    // always ends with "&end=". This needs the content to have a match.
    String url = "?ma=" + _content.getMatch().getMatchID();

    url += "&co=" + _content.getContentID();

    EmTransaction transaction = _content.getMatch().getBrandedTransaction();
    if (transaction != null) {
      url += "&adv=" + transaction.getAdvertiserID();
      url += "&cmp=" + transaction.getCampaignID();
      url += "&ad=" + transaction.getAdID();
    }

    url += "&env=" + EmKit.getKitEnvironment().getEventUrlParameter();

    url += "&end=";

    return url;
  }

  String getMultiplerString() {
    String sizeString = "";

    int bestGuessMultiplier = getBestGuessMultiplier();
    // A 1x multiplier adds no suffix.
    if (bestGuessMultiplier > 1) {
      sizeString = "@" + bestGuessMultiplier + "x";
    }

    return sizeString;
  }

  @SuppressWarnings("boxing")
  /**
   * This is a best guess algorithm that will hopefully return a multiplier that was generated for this asset.
   *
   * First, if the asset has only one multiplier, then that is the only option.
   * Next, get the DPI of the device and use a rough idea of how to scale the image based on that.
   * Starting from that multiplier, loop down to 1x and return the first value that is in this asset's multipliers.
   * If none is found, the second multiplier of the asset is used.
   */
  int getBestGuessMultiplier() {

    // With no multipliers this returns 1, so the URL has no "@Nx" suffix.
    if (_multipliers.isEmpty()) {
      return 1;
    }

    if (_multipliers.size() == 1) {
      return _multipliers.get(0);
    }

    Integer deviceDpi = EmKit.getInstance().getDeviceDpi();

    // An unknown DPI is treated as the highest density, 3x.
    int multiplier = 3;

    if (deviceDpi != null) {
      // Below 240 DPI maps to 1x, 240 to 419 maps to 2x, and 420 or above maps to 3x.
      if (deviceDpi < 240) {
        multiplier = 1;
      } else if (deviceDpi < 420) {
        multiplier = 2;
      }
    }

    // Walks down from the target. For 320 DPI and multipliers [1, 3], it tries 2 and then returns
    // 1.
    for (int index = multiplier; index > 0; index--) {
      if (_multipliers.contains(index)) {
        return index;
      }
    }

    // Reached only when nothing from 1 up to the target exists. The list has at least two entries
    // here. For example, [3, 4] on a 1x device returns 4.
    return _multipliers.get(1);
  }

  /**
   * This will get the 3 letter unique shard of the Asset that is derived
   * from the first three characters of the content ID.
   *
   * @return Three Letter Shard ID
   */
  String getShardID() {
    // Throws if the content ID is shorter than three characters.
    return _content.getContentID().substring(0, 3);
  }

  /**
   * Gets the asset ID.
   *
   * @return The asset ID.
   */
  String getAssetID() {
    return _assetID;
  }

  /**
   * Gets the asset format.
   *
   * @return The asset format.
   */
  public EmAssetFormat getAssetFormat() {
    return _assetFormat;
  }

  /**
   * Gets the asset type.
   *
   * @return The asset type.
   */
  public EmAssetType getAssetType() {
    return _assetType;
  }

  /**
   * Gets the width of the asset.
   *
   * @return Width in pixels
   */
  public int getWidth() {
    return _width;
  }

  /**
   * Get the height of the asset.
   *
   * @return Height in pixels
   */
  public int getHeight() {
    return _height;
  }

  /**
   * Get containing content.
   *
   * @return Content
   */
  EmContent getContent() {
    return _content;
  }

}
