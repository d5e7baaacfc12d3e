package com.gartabex.util;

/**
 * Currency helpers.
 */
public final class CurrencyUtil {

    private CurrencyUtil() {
    }

    /** The symbol of a currency that the app knows by code, else the code itself. */
    public static String getCurrencySymbolForCode(String code) {
        for (CurrencyUtil$Currency currency : CurrencyUtil$Currency.values()) {
            if (currency.code.equalsIgnoreCase(code)) {
                return currency.symbol;
            }
        }
        return code;
    }
}
