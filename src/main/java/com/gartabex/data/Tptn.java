/*
 * Read-only view of a phone number entry: its number, carrier, country, id, creation, modification
 * and last-use times, and one Status from the fixed set listed in the nested enum.
 */
package com.gartabex.data;

public interface Tptn {
    public String getCarrier();
    
    public String getCountry();
    
    public long getCreatedDate();
    
    public String getId();
    
    public long getLastModifiedDate();
    
    public long getLastUse();
    
    public String getPhoneNumber();
    
    public Status getStatus();

    public static enum Status {
        ALLOCATED,
        RECLAIMED,
        PORTED_OUT,
        FRAUD,
        REMOVED,
        RETURNED,
        RESERVED,
        SYSTEM;
        
        private Status() {
        }
    }
}
