/*
 * Declares four SKU values, one of them named UNKNOWN.
 */
package com.gartabex.android.util

enum class SkuType {
    GARTABEX, TEXTPLUS, SUGAR_MOBILE, UNKNOWN


}
