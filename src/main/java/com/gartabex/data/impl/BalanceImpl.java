/*
 * Mutable balance record implementing Balance, filled either by the six-argument constructor or by
 * the empty constructor plus setters. equals and hashCode define identity by creation time and the
 * three type strings, compared without regard to case. Two balances with different values or
 * modification times therefore still match, which decides how they behave as keys in hash sets or
 * maps.
 */
package com.gartabex.data.impl;

import com.gartabex.data.Balance;
import com.gartabex.util.Util;

public class BalanceImpl implements Balance {
    
    public String balanceType;
    
    public long createdDate;
    
    public String creditType;

    public String currencyType;

    public long lastModifiedDate;
    
    /**
     * Left out of equals and hashCode, so changing it does not move the object within a hash-based
     * collection.
     */
    public double value;
    
    public BalanceImpl() {
        
    }
    
    /**
     * The argument order differs from the field order: creditType, currencyType, createdDate,
     * lastModified, value, and balanceType last.
     */
    public BalanceImpl(String creditType, String currencyType, long createdDate, long lastModifiedDateDate, double value, String balanceType) {
        this.creditType = creditType;
        this.currencyType = currencyType;
        this.createdDate = createdDate;
        this.lastModifiedDate = lastModifiedDateDate;
        this.value = value;
        this.balanceType = balanceType;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        
        if (!(obj instanceof BalanceImpl)) {
            return false;
        }
        
        BalanceImpl bal = ((BalanceImpl) obj);

        // All three type strings on the other object must be non-null, and value and
        // lastModifiedDate are not compared. For example, two balances with the same createdDate,
        // currency types "USD" and "usd", and matching credit and balance types are equal even if
        // their values differ.
        boolean valid =
                bal.getCurrencyType() != null &&
                bal.getCreditType() != null &&
                bal.getBalanceType() != null &&
                bal.getCreatedDate() == createdDate &&
                bal.getCurrencyType().equalsIgnoreCase(currencyType) &&
                bal.getCreditType().equalsIgnoreCase(creditType) &&
                bal.getBalanceType().equalsIgnoreCase(balanceType);
        
        return valid;
    }
    
    @Override
    public int hashCode() {
        // Uses the same fields as equals, with the type strings folded so case does not matter.
        int result = (int) (createdDate ^ (createdDate >>> 32));
        result = 31 * result + Util.caseInsensitiveHash(currencyType);
        result = 31 * result + Util.caseInsensitiveHash(creditType);
        result = 31 * result + Util.caseInsensitiveHash(balanceType);
        return result;
    }
    
    @Override
    public String getBalanceType() {
        return balanceType;
    }
    
    @Override
    public long getCreatedDate() {
        return createdDate;
    }
    
    @Override
    public String getCreditType() {
        return creditType;
    }
    
    @Override
    public String getCurrencyType() {
        return currencyType;
    }

    @Override
    public long getLastModifiedDate() {
        return lastModifiedDate;
    }

    @Override
    public double getValue() {
        return value;
    }
    
    public void setBalanceType(String balanceType) {
        this.balanceType = balanceType;
    }
    
    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }
    
    public void setCreditType(String creditType) {
        this.creditType = creditType;
    }
    
    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setLastModifiedDateDate(long lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
