/*
 * Read-only view of an account balance: a numeric value with its currency, a credit type string,
 * created and last-modified times, and a balance type.
 */
package com.gartabex.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface Balance {

    /**
     * Kept only in source, so the annotation on getCreditType carries no check at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface CreditType {
    }

    String CREDIT_EARNED = "EARNED";
    String CREDIT_PAID = "PAID";
    /**
     * CREDIT_CS and CREDIT_INCENTIVIZED alias EARNED and PAID, so an equals test cannot tell them
     * apart.
     */
    String CREDIT_CS = CREDIT_EARNED;
    String CREDIT_TOTAL = "TOTAL";
    String CREDIT_INCENTIVIZED = CREDIT_PAID;
    String CREDIT_TRIAL = "TRIAL";
    String CREDIT_PROMOTIONAL = "PROMOTIONAL";

    String getBalanceType();

    long getCreatedDate();

    @CreditType
    String getCreditType();
    enum BalanceType {
        CREDIT,
        STICKERS,
        NUM_NPTN_CHANGED,
        IN_APP_ACTION,
    }
    String getCurrencyType();

    long getLastModifiedDate();

    double getValue();

}
