package com.gartabex.util;

/**
 * Currency helpers.
 */
public final class CurrencyUtil {

    private CurrencyUtil() {
    }

    /** The symbol of a currency that the app knows by code, else the code itself. */
    public static String getCurrencySymbolForCode(String code) {
        for (Currency currency : Currency.values()) {
            if (currency.code.equalsIgnoreCase(code)) {
                return currency.symbol;
            }
        }
        return code;
    }

    public enum Currency {
        /**
         * Both currencies use the symbol "$", so use code to tell them apart.
         */
        USD("USD", "$"),
        CAD("CAD", "$");

        public final String code;
        public final String symbol;

        Currency(String code, String symbol) {
            this.code = code;
            this.symbol = symbol;
        }
    }
}
