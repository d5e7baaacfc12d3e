package com.gartabex.android;

import android.app.Application;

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
        UserServiceImpl userService = (UserServiceImpl) api.userService;
        if (userService.isSessionValid()) {
            userService.refreshUser();
        }
    }

    public GartaBexAPI getApi() {
        return api;
    }
}
