package com.gartabex.npi;

import android.app.AlarmManager;
import android.content.Context;

import com.gartabex.location.LocationService;
import com.gartabex.multimedia.ImageLoaderService;
import com.gartabex.multimedia.ImojiService;
import com.gartabex.storage.StorageWrapper;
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
    public final StorageWrapper storage;
    public final LocationService locationService;
    public final ImojiService imojiService;

    public GartaBexAPI(Context context) {
        this.context = context.getApplicationContext();
        freshInstallFlags = new FreshInstallFlags(this.context);
        sessionManager = new SessionManager(new AuthTokenProvider(freshInstallFlags));
        userService = new UserServiceImpl(this);
        freshInstallScheduler = new FreshInstallScheduler(this.context, freshInstallFlags,
                (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE));
        imageLoaderService = new ImageLoaderService(this.context);
        storage = new StorageWrapper(this.context);
        locationService = new LocationService(this.context);
        imojiService = new ImojiService(this.context);
    }

    public UserService getUserService() {
        return userService;
    }

    public ImageLoaderService getImageLoaderService() {
        return imageLoaderService;
    }

    public StorageWrapper getStorage() {
        return storage;
    }

    public LocationService getLocationService() {
        return locationService;
    }

    public ImojiService getImojiService() {
        return imojiService;
    }
}
