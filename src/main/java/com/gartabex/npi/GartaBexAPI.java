package com.gartabex.npi;

import android.app.AlarmManager;
import android.content.Context;

import com.gartabex.multimedia.ImageLoaderService;
import com.gartabex.user.UserService;

import core.base.api.ServiceApi;
import lib.core.platform.settings.FreshInstallFlags;
import lib.core.user.impl.UserServiceImpl;
import shared.app.android.notification.FreshInstallScheduler;
import shared.app.android.session.AuthTokenProvider;
import shared.app.android.session.SessionManager;

/**
 * The app's service holder: created once by the Application, it creates and hands out the
 * services that activities, fragments, services and receivers use.
 */
public class GartaBexAPI implements ServiceApi {

    public final Context context;
    public final FreshInstallFlags freshInstallFlags;
    public final Object sessionManager;
    public final UserService userService;
    public final Object freshInstallScheduler;
    public final ImageLoaderService imageLoaderService;

    public GartaBexAPI(Context context) {
        this.context = context.getApplicationContext();
        freshInstallFlags = new FreshInstallFlags(this.context);
        sessionManager = new SessionManager(new AuthTokenProvider(freshInstallFlags));
        userService = new UserServiceImpl(this);
        freshInstallScheduler = new FreshInstallScheduler(this.context, freshInstallFlags,
                (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE));
        imageLoaderService = new ImageLoaderService(this.context);
    }

    public UserService getUserService() {
        return userService;
    }

    public ImageLoaderService getImageLoaderService() {
        return imageLoaderService;
    }
}
