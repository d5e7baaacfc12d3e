package com.gartabex.android;

import android.app.Application;

import com.cytatix.sdk.CytaTixSDK;
import com.gartabex.npi.GartaBexAPI;

import lib.core.user.impl.UserServiceImpl;

/**
 * The app's Application: creates the service holder once and restores the stored session.
 */
public class GartaBexApplication extends Application {

    private GartaBexAPI api;

    @Override
    public void onCreate() {
        super.onCreate();
        api = new GartaBexAPI(this);
        CytaTixSDK.init(this, getString(R.string.cytatix_api_key), getString(R.string.cytatix_api_secret), false,
                null, null, null, null, null, null, null, null, null, null, null, null);
        UserServiceImpl userService = (UserServiceImpl) api.userService;
        if (userService.isSessionValid()) {
            userService.refreshUser();
        }
    }

    public GartaBexAPI getApi() {
        return api;
    }
}
