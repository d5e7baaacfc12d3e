/*
 * Read-only view of a verification entry: id, value, creation time, verified flag and one of three
 * types.
 */
package com.gartabex.data;

public interface Verification {
    
    public long getCreatedDate();
    
    public String getId();
    
    public String getValue();
    
    public VerificationType getVerificationType();

    public boolean isVerified();
    
    public static enum VerificationType {
        EMAIL,
        PSTN,
        EMAIL_PRIMARY
    }
}
