package com.gartabex.util;

public enum CurrencyUtil$Currency {
    /**
     * Both currencies use the symbol "$", so use code to tell them apart.
     */
    USD("USD", "$"),
    CAD("CAD", "$");

    public final String code;
    public final String symbol;

    CurrencyUtil$Currency(String code, String symbol) {
        this.code = code;
        this.symbol = symbol;
    }
}
