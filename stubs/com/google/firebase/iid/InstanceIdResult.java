package com.google.firebase.iid;

/**
 * Stand-in for Firebase's instance-id result (not served): the push token.
 */
public interface InstanceIdResult {

    String getToken();
}
