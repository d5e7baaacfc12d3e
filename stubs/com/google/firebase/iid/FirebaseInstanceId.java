/* Stand-in for Firebase instance ids (not served): no push token is issued on this machine. */
package com.google.firebase.iid;

import com.google.firebase.FirebaseApp;

public class FirebaseInstanceId {
    public static FirebaseInstanceId getInstance() {
        FirebaseApp.getInstance();
        return new FirebaseInstanceId();
    }

    public String getToken() {
        return null;
    }
}
