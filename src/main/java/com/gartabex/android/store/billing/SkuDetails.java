/*
 * Holds one store product's details, parsed from a JSON string or given directly as SKU, title and
 * price. The SkuInfo getters return them, and toString prints the raw JSON.
 */
package com.gartabex.android.store.billing;

import com.app.store.SkuInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails implements Serializable, SkuInfo {
  public String mItemType;

  public String mJson;

  public String mSku;

  public String mType;

  public String mPrice;
  public int    mPriceAmountMicros;
  public String mTitle;

  public String mDescription;

  public SkuDetails (String jsonSkuDetails) throws JSONException {
    // The one-argument form records the item type as "inapp".
    this("inapp", jsonSkuDetails);
  }

  public SkuDetails (String itemType, String jsonSkuDetails) throws JSONException {
    mItemType = itemType;
    mJson = jsonSkuDetails;
    // Malformed JSON throws JSONException; a missing key reads as "" for strings and 0 for
    // price_amount_micros.
    JSONObject o = new JSONObject(mJson);
    mSku = o.optString("productId");
    mType = o.optString("type");
    mPrice = o.optString("price");
    mTitle = o.optString("title");
    mDescription = o.optString("description");
    mPriceAmountMicros = o.optInt("price_amount_micros");
  }

  /**
   * This form leaves mItemType, mJson, mType and mDescription null and mPriceAmountMicros 0, so
   * toString prints "SkuDetails:null".
   */
  public SkuDetails (String sku, String title, String price) {
    mSku = sku;
    mPrice = price;
    mTitle = title;
  }


  @Override
  public String getDescription () {
    return mDescription;
  }

  @Override
  public String getPrice () {
    return mPrice;
  }

  @Override
  public int getPriceAmountMicros () {
    return mPriceAmountMicros;
  }

  public String getSku () {
    return mSku;
  }

  @Override
  public String getTitle () {
    return mTitle;
  }

  public String getType () {
    return mType;
  }

  @Override
  public String toString () {
    return "SkuDetails:" + mJson;
  }

}
