package com.gartabex.npi;

import android.app.AlarmManager;
import android.content.Context;

import app.client.ads.impl.AdManagerImpl;
import com.gartabex.ads.AdsService;
import com.gartabex.ads.AdsWrapper;
import com.gartabex.android.ads.MoPubAdsWrapper;

import com.app.messaging.ConversationService;
import com.gartabex.android.database.DatabaseWrapperImpl;
import com.gartabex.android.network.IonNetwork;
import com.gartabex.billing.StickerStoreService;
import com.gartabex.billing.StoreService;
import com.gartabex.configuration.FirebaseConfigService;
import com.gartabex.contacts.ContactsService;
import com.gartabex.database.DatabaseWrapper;
import com.gartabex.configuration.FirebaseConfigServiceImpl;
import com.gartabex.location.LocationService;
import com.gartabex.multimedia.ImageLoaderService;
import com.gartabex.multimedia.GiphyService;
import com.gartabex.multimedia.ImojiService;
import com.gartabex.network.UrlHelper;
import com.gartabex.storage.StorageWrapper;
import com.gartabex.mvno.LifeLineService;
import com.gartabex.mvno.impl.LifeLineServiceImpl;
import com.gartabex.user.UserService;

import app.core.activation.impl.ActivationManager;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.analytics.impl.AnalyticsHolder;
import app.core.contacts.impl.ContactMethodStore;
import app.core.contacts.impl.ContactsServiceImpl;
import app.core.sync.impl.ContactSyncManager;
import app.core.common.config.DeviceConfiguration;
import com.gartabex.android.analytics.AppBoyAttributeSender;
import app.client.user.impl.BlockingServiceImpl;
import client.core.calling.impl.CallingServiceImpl;
import app.core.listeners.impl.ListenerRegistry;
import core.app.settings.AnalyticsSettings;
import core.base.api.ServiceApi;
import lib.core.app.calling.CallCapabilities;
import lib.core.platform.notification.SignupNotificationCanceller;
import lib.core.platform.settings.FreshInstallFlags;
import lib.core.user.impl.UserServiceImpl;
import shared.app.android.notification.FreshInstallScheduler;
import shared.app.android.session.AuthTokenProvider;
import shared.app.android.session.SessionManager;
import shared.messaging.config.ClientConfig;
import shared.messaging.core.network.ServerUrlHelper;

/**
 * The app's service holder: created once by the Application, it creates and hands out the
 * services that activities, fragments, services and receivers use.
 */
public class GartaBexAPI implements ServiceApi {

    /** Told when the app and its session come and go. */
    public interface LifecycleListener {
        void onSessionStart();

        void onSessionEnd();

        void onAppStart();

        void onAppStop();
    }

    public final Context context;
    public final FreshInstallFlags freshInstallFlags;
    public final Object sessionManager;
    public final UrlHelper urlHelper;
    public final IonNetwork network;
    public final ListenerRegistry listenerRegistry;
    public final UserService userService;
    public final Object freshInstallScheduler;
    public final Object contactSyncManager;
    public final ContactMethodStore contactMethodStore;
    public final ActivationManager activationManager;
    public final FirebaseConfigService firebaseConfigService;
    public final AnalyticsSettings analyticsSettings;
    public final AnalyticsHolder analyticsManager;
    public final ImageLoaderService imageLoaderService;
    public final StorageWrapper storage;
    public final LocationService locationService;
    public final ImojiService imojiService;
    public final DeviceConfiguration deviceConfiguration;
    public final AppBoyAttributeSender appBoyAttributeSender;
    public final ContactsService contactsService;
    public final SignupNotificationCanceller signupNotificationCanceller;
    public final CallingServiceImpl callingService;
    public final BlockingServiceImpl blockingService;
    public final GiphyService giphyService;
    public final AdsWrapper adsWrapper;
    public final AdsService adsService;
    public final ExecutorService executor = Executors.newCachedThreadPool();
    public final DatabaseWrapper databaseWrapper;
    public final ConversationService conversationService;
    public final StoreService storeService;
    public final StickerStoreService stickerStoreService;
    public final LifeLineService lifeLineService;
    public final CallCapabilities callCapabilities;
    /** Whether the call history holds voicemails to refresh when one arrives. */
    public boolean voicemailEnabled = true;

    public GartaBexAPI(Context context) {
        this.context = context.getApplicationContext();
        freshInstallFlags = new FreshInstallFlags(this.context);
        sessionManager = new SessionManager(this, new AuthTokenProvider(freshInstallFlags));
        urlHelper = new ServerUrlHelper();
        network = new IonNetwork(this.context, new ClientConfig(), (SessionManager) sessionManager, urlHelper);
        listenerRegistry = new ListenerRegistry();
        userService = new UserServiceImpl(this);
        freshInstallScheduler = new FreshInstallScheduler(this.context, freshInstallFlags,
                (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE));
        signupNotificationCanceller = new SignupNotificationCanceller((FreshInstallScheduler) freshInstallScheduler);
        contactMethodStore = new ContactMethodStore();
        contactSyncManager = new ContactSyncManager(this);
        activationManager = new ActivationManager(this);
        firebaseConfigService = new FirebaseConfigServiceImpl();
        analyticsSettings = new AnalyticsSettings();
        analyticsManager = new AnalyticsHolder(this.context);
        imageLoaderService = new ImageLoaderService(this.context);
        storage = new StorageWrapper(this.context);
        locationService = new LocationService(this.context);
        imojiService = new ImojiService(this.context);
        deviceConfiguration = new DeviceConfiguration(this.context);
        appBoyAttributeSender = new AppBoyAttributeSender(this);
        callingService = new CallingServiceImpl(this);
        blockingService = new BlockingServiceImpl(this);
        giphyService = new GiphyService(network);
        adsWrapper = new MoPubAdsWrapper();
        adsService = new AdManagerImpl(this, (MoPubAdsWrapper) adsWrapper);
        databaseWrapper = new DatabaseWrapperImpl(this.context);
        contactsService = new ContactsServiceImpl(this);
        conversationService = new ConversationService(this);
        storeService = new StoreService(this);
        stickerStoreService = new StickerStoreService(this);
        lifeLineService = new LifeLineServiceImpl(databaseWrapper, network, storage, new UIHandler());
        listenerRegistry.register((LifeLineServiceImpl) lifeLineService);
        callCapabilities = new CallCapabilities(this.context);
    }

    public UserService getUserService() {
        return userService;
    }

    public AnalyticsHolder getNpAnalyticsManager() {
        return analyticsManager;
    }

    public FirebaseConfigService getFirebaseConfigService() {
        return firebaseConfigService;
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

    public DeviceConfiguration getDeviceConfiguration() {
        return deviceConfiguration;
    }

    public AppBoyAttributeSender getAppBoyAttributeSender() {
        return appBoyAttributeSender;
    }

    public AdsService getAdsService() {
        return adsService;
    }

    public AdsWrapper getAdsWrapper() {
        return adsWrapper;
    }

    /** Runs work off the main thread. */
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public DatabaseWrapper getDatabaseWrapper() {
        return databaseWrapper;
    }

    public ConversationService getMessageService() {
        return conversationService;
    }

    public ContactsService getContactsService() {
        return contactsService;
    }

    public StoreService getStoreService() {
        return storeService;
    }

    public StickerStoreService getStickerStoreService() {
        return stickerStoreService;
    }

    public LifeLineService getLifeLineService() {
        return lifeLineService;
    }

    /** Whether the device has a network connection, as the connectivity broadcasts last told. */
    public volatile boolean networkConnected = true;

    /**
     * The network is back: a signed-in user's data is loaded again, as at the start, and once it is
     * taken (on the main thread), the messages that came meanwhile are fetched.
     */
    public void onNetworkConnected() {
        networkConnected = true;
        UserServiceImpl users = (UserServiceImpl) userService;
        if (users.isLoggedIn()) {
            users.refreshUser();
            users.executorService.execute(() -> new UIHandler().runOnUiThread(
                    () -> conversationService.executor.execute(conversationService::fetchMessages)));
        }
    }

    public void onNetworkDisconnected() {
        networkConnected = false;
    }
}
