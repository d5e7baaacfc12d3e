/*
 * Content snippet belonging to a match, built from cached service data and a position within the
 * match. It carries IDs copied at construction and a list of assets that each point back to it.
 * Its appear, select and share methods turn notifications into events handed to the kit's
 * logEvent. Content items sort by position, and assets can be looked up by format, type or both.
 */
package com.drarino.appkit;

import android.view.View;

import com.drarino.appkit.enums.EmAssetFormat;
import com.drarino.appkit.enums.EmAssetType;
import com.drarino.appkit.enums.EmContentType;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a content snippet.
 *
 * Each match may have none, one, or many EmContent objects.
 *
 */
public class EmContent implements Comparable<EmContent> {
  private String _contentID;
  private EmContentType _contentType;
  /**
   * Fixed at construction from whether the match had a branded transaction at that moment.
   */
  private boolean _isBranded;
  private int _position;
  private String _contentGroupID;
  private String _segID;
  private String _dataClassID;
  private String _clientID;
  private String _clickUrl;
  private String _plasetID;
  private String _gpsID;

  private String _cd;
  private String _xd;

  private List<EmAsset> _assets = new ArrayList<EmAsset>();

  private EmMatch _match;
  private EmService _service;

  /**
   * The match and both cached records are dereferenced here, so none of them may be null.
   */
  EmContent(EmMatch match, EmService service, EmService.PlasetContent cachedContent, EmService.PlasetXpla xpla, int position, String plasetID, String gpsID) {
    _contentID = cachedContent.contentID;
    _contentType = cachedContent.contentType;
    _position = position;
    _isBranded = (match.getBrandedTransaction() != null);
    _contentGroupID = xpla.contentGroupID;
    _segID = xpla.segID;
    _dataClassID = xpla.dataClassID;
    _clientID = cachedContent.clientID;

    _match = match;
    _service = service;
    _plasetID = plasetID;
    _gpsID = gpsID;

    _cd = cachedContent.cd;
    _xd = xpla.xd;
  }

  EmService getService() {
    return _service;
  }

  /**
   * Each notification method builds the matching event from this content and the given chat and
   * passes it to the kit singleton. The overloads without a timestamp use the current time.
   */
  public void contentAppeared(EmChat chat, View view) {
    EmKit.getInstance().logEvent(new EmContentAppearEvent(this, chat, view));
  }

  public void contentAppeared(EmChat chat, View view, long timestampInMilliseconds) {
    EmKit.getInstance().logEvent(new EmContentAppearEvent(this, chat, view, timestampInMilliseconds));
  }

  public void contentDisappeared(View view) {
    EmKit.getInstance().logEvent(new EmContentDisappearEvent(view));
  }

  public void contentSelected(EmChat chat) {
    EmKit.getInstance().logEvent(new EmContentSelectEvent(this, chat));
  }

  public void contentSelected(EmChat chat, long timestampInMilliseconds) {
    EmKit.getInstance().logEvent(new EmContentSelectEvent(this, chat, timestampInMilliseconds));
  }

  public void contentShared(EmChat chat, int numberOfRecipients) {
    EmKit.getInstance().logEvent(new EmContentShareEvent(this, chat, numberOfRecipients));
  }

  public void contentShared(EmChat chat, int numberOfRecipients, long timestampInMilliseconds) {
    EmKit.getInstance().logEvent(new EmContentShareEvent(this, chat, numberOfRecipients, timestampInMilliseconds));
  }

  String getContentGroupID() {
    return _contentGroupID;
  }

  String getSegID() {
    return _segID;
  }

  String getDataClassID() {
    return _dataClassID;
  }

  String getClientID() {
    return _clientID;
  }

  public EmMatch getMatch() {
    return _match;
  }

  /**
   * Gets the unique ID for this Content.
   *
   * @return Content ID
   */
  public String getContentID() {
    return _contentID;
  }

  /**
   * Gets the type of Content.
   *
   * @return Content type
   */
  public EmContentType getContentType() {
    return _contentType;
  }

  /**
   * Gets the position of this content piece in the list of Content items in the Match.
   *
   * @return The position
   */
  public int getPosition() {
    return _position;
  }

  /**
   * Gets whether or not this Content is Branded.
   *
   * @return True if this Content is Branded; False otherwise.
   */
  public boolean isBranded() {
    return _isBranded;
  }

  /**
   * If the content has a click Url, the url will returned.
   *
   * @return clickUrl
   */
  public String getClickUrl() {
    return _clickUrl;
  }

  String getPlasetID() {
    return _plasetID;
  }

  String getGpsID() {
    return _gpsID;
  }

  String getCd() {
    return _cd;
  }

  String getXd() {
    return _xd;
  }

  /**
   * Wraps the cached asset with a back-reference to this content, which EmAsset uses to build its
   * URL from the content ID and the match.
   */
  void addAsset(EmService.PlasetAsset cachedAsset) {
    EmAsset asset = new EmAsset(cachedAsset, this);
    _assets.add(asset);
  }

  boolean isEmpty() {
    return (_assets == null) || (_assets.isEmpty());
  }

  /**
   * Returns the internal list itself, not a copy.
   */
  public List<EmAsset> getAssets() {
    return _assets;
  }

  public EmAsset getAsset(EmAssetFormat assetFormat) {
    return getAsset(assetFormat, null);
  }

  public EmAsset getAsset(EmAssetType assetType) {
    return getAsset(null, assetType);
  }

  /**
   * A null argument matches anything, and the first asset in insertion order wins. With both
   * arguments null the first asset is returned; with no match or no assets the result is null.
   */
  public EmAsset getAsset(EmAssetFormat assetFormat, EmAssetType assetType) {
    for (EmAsset asset : _assets) {
      if ((assetFormat == null || asset.getAssetFormat() == assetFormat)
          && (assetType == null || asset.getAssetType() == assetType)) {
        return asset;
      }
    }

    return null;
  }

  /**
   * Sorts in ascending order of position, so content at position 0 comes before content at
   * position 2.
   */
  @Override
  public int compareTo(EmContent another) {
    return (new Integer(_position)).compareTo(another.getPosition());
  }
}
