/*
 * Pairs a UserWithPersonasResponse with a flag. The flag is whatever the caller passes as
 * makeMigration and is exposed as isMigrated, and both fields are also public and writable.
 */
package com.gartabex.data;

import com.gartabex.network.responses.UserWithPersonasResponse;

public class UserWithPersonaMigration {

    public boolean isMigrated;

    public UserWithPersonasResponse userWithPersonasResponse;

    public UserWithPersonaMigration(UserWithPersonasResponse userWithPersonasResponse, boolean makeMigration){
        this.userWithPersonasResponse = userWithPersonasResponse;
        isMigrated = makeMigration;
    }

    public UserWithPersonasResponse getUserWithPersonasResponse() {
        return userWithPersonasResponse;
    }

    public boolean isMigrated() {
        return isMigrated;
    }

}
