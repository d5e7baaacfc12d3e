/*
 * Models sticker entitlements. The body's "entitlements" array holds StickerEntitlement entries,
 * each with an "assets" object whose "data" object describes a pack: brand, URL prefix, file
 * names, images, promo slot, vendor and pack id. getStickerUrls joins the prefix to each file
 * name. Entitlements compare and hash by id and code only, and every nested type is Serializable,
 * so entitlements can be kept in sets or serialized.
 */
package com.gartabex.network.responses;

import com.google.gson.annotations.SerializedName;

import com.ironsource.mediationsdk.IronSource;

import java.io.Serializable;
import java.util.ArrayList;

public class StickersResponse extends Response<StickersResponse.StickersEntitlement> {

    public StickersResponse() {
        super(StickersEntitlement.class);
    }

    public static class StickersEntitlement implements Serializable {

        @SerializedName("entitlements")
        public StickerEntitlement[] stickerEntitlements;

        public StickerEntitlement[] getStickerEntitlements() {
            return stickerEntitlements;
        }

        /**
         * Lets callers replace the deserialized array, for example with a filtered one.
         */
        public void setStickerEntitlements(StickerEntitlement[] stickerEntitlements) {
            this.stickerEntitlements = stickerEntitlements;
        }

    }

    /**
     * Serializable, like StickerAsset and StickerInformation below. Java serialization of an
     * entitlement needs every referenced type to be Serializable.
     */
    public static class StickerEntitlement implements Serializable {

        public String id;
        public String code;

        @SerializedName("assets")
        public StickerAsset stickerAsset;

        /**
         * Starts true and changes only through the JSON or setEnabled. equals and hashCode ignore
         * it.
         */
        public boolean enabled = true;

        public String getId() {
            return id;
        }

        public String getCode() {
            return code;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public StickerAsset getStickerAsset() {
            return stickerAsset;
        }

        @Override
        public boolean equals(Object o) {
            // Calls IronSource.debug before each comparison. hashCode does the same.
            IronSource.debug("StickersResponse", "equals");
            if (this == o) {
                return true;
            }
            // Requires the exact class, so an instance of a subclass never equals a
            // StickerEntitlement.
            if (o == null || StickerEntitlement.class != o.getClass()) {
                return false;
            }

            StickerEntitlement that = (StickerEntitlement) o;

            // Null-safe comparison: two null codes count as equal, but a null and a non-null code
            // do not.
            if (code != null ? !code.equals(that.code) : that.code != null) {
                return false;
            }
            if (id != null ? !id.equals(that.id) : that.id != null) {
                return false;
            }

            // Only id and code decide equality. Entitlements that differ only in enabled or
            // stickerAsset are equal.
            return true;
        }

        @Override
        public int hashCode() {
            IronSource.debug("StickersResponse", "hashCode");
            // Hashes the same two fields that equals compares, which keeps equal objects in the
            // same hash bucket. Example: with id null and code "a", the result is 31 * 0 + 97 =
            // 97.
            int result = id != null ? id.hashCode() : 0;
            result = 31 * result + (code != null ? code.hashCode() : 0);
            return result;
        }
    }

    public static class StickerAsset implements Serializable {

        public String type;
        @SerializedName("data")
        public StickerInformation stickerInformation;

        public String getType() {
            return type;
        }

        public StickerInformation getStickerInformation() {
            return stickerInformation;
        }
    }

    public static class StickerInformation implements Serializable {
        @SerializedName("brand_id")
        public String brandId;
        @SerializedName("brand_name")
        public String brandName;
        @SerializedName("sticker_url_prefix")
        public String urlPrefix;
        @SerializedName("sticker_url_preview")
        public String urlPreview;
        @SerializedName("sticker_urls")
        public String[] stickerUrls;
        /**
         * Defaults to Integer.MAX_VALUE when "promo_slot" is absent, so packs without a slot sort
         * after those with one.
         */
        @SerializedName("promo_slot")
        public int promoSlot = Integer.MAX_VALUE;
        @SerializedName("store_image")
        public String storeImage;
        /**
         * The JSON key "tray_image" maps to tabImage, not to a field of that name.
         */
        @SerializedName("tray_image")
        public String tabImage;
        @SerializedName("vendor")
        public String vendor;
        @SerializedName("pack_id")
        public String packId;

        public String getStoreImage() {
            return storeImage;
        }

        public String getTabImage() {
            return tabImage;
        }

        public String getUrlPrefix() {
            return urlPrefix;
        }

        public String getUrlPreview() {
            return urlPreview;
        }

        /**
         * Builds a new list on every call. It is empty when stickerUrls is null or the prefix is
         * null or empty. Otherwise it joins prefix and file name with no separator: prefix "p/"
         * and entry "a.png" give "p/a.png".
         */
        public ArrayList<String> getStickerUrls() {
            ArrayList<String> stickerUrlPaths = new ArrayList<String>();
            if (stickerUrls != null) {
                if (getUrlPrefix() != null && getUrlPrefix().length() > 0) {
                    for (String stickerUrl : stickerUrls) {
                        stickerUrlPaths.add(getUrlPrefix().concat(stickerUrl));
                    }
                }
            }
            return stickerUrlPaths;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getBrandId() {
            return brandId;
        }

        /**
         * Boxes the int, so the result is never null.
         */
        public Integer getPromoSlot() {
            return promoSlot;
        }

        public String getVendor() {
            return vendor;
        }

        public String getPackId() {
            return packId;
        }
    }
}
