/* Stand-in for the Kiip rewards SDK (not served): keeps what it is told and shows nothing. */
package me.kiip.sdk;

import android.app.Application;

public class Kiip {
    private static Kiip instance;
    public String appKey;
    public String userId;
    public String email;

    public static Kiip init(Application application, String appKey, String appSecret) {
        instance = new Kiip();
        instance.appKey = appKey;
        return instance;
    }

    public static Kiip getInstance() {
        return instance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
