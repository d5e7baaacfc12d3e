package com.gartabex.data;

import java.util.Date;
import java.util.List;

/**
 * A signed-in user of the app.
 */
public interface User {

    List<String> getBlockedContactMethods();

    String getCountry();

    long getCreatedDate();

    double getBalance();

    double getBalanceByCreditType(String creditType);

    double getBalanceForType(Balance.BalanceType type);

    String getCurrencyType();

    Persona getCurrentPersona();

    Date getDateOfBirth();

    List<Entitlement> getEntitlements();

    TPSubscription getFirstSubscriptionMatchingEntitlement(Entitlement entitlement);

    String getLocale();

    List<Matchable> getMatchables();

    List<Persona> getPersonas();

    Persona getPrimaryPersona();

    List<TPSubscription> getSubscriptions();

    String getUserId();

    List<Entitlement> getValidEntitlements();

    List<Verification> getVerifications();

    boolean hasEntitlement(String code);

    boolean hasEntitlement(String code, boolean checkExpiration);

    boolean hasProduct(String skuId);

    boolean hasProductSubscription(String productId);

    Boolean isCountry(List<String> countryIsoCode);
}
