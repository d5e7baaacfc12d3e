/*
 * Read-only view of an identifier, such as a user name or email, with its type, status and whether
 * it can be matched.
 */
package com.gartabex.data;

public interface Matchable {

    enum MatchableStatus {
        VERIFIED,
        DELETED,
        NEW
    }

    enum MatchableType {
        USER_NAME,
        EMAIL,
        TPTN,
        PSTN,
        EMAIL_PRIMARY
    }

    String getValue();

    MatchableType getType();

    boolean isMatchable();

    MatchableStatus getStatus();
}
