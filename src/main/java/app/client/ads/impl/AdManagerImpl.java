package app.client.ads.impl;

import android.app.Activity;
import android.content.Context;

import com.gartabex.ads.AdsService;
import com.gartabex.ads.EarningCookie;
import com.gartabex.ads.EarningServiceListener;
import com.gartabex.ads.EarningsWrapper;
import com.gartabex.android.ads.AdCookie;
import com.gartabex.android.ads.MoPubAdsWrapper;
import com.gartabex.android.earning.AdMobEarning;
import com.gartabex.android.earning.AppOnboardEarning;
import com.gartabex.android.earning.EarningCookieImpl;
import com.gartabex.android.earning.MobVistaEarning;
import com.gartabex.data.Persona;
import com.gartabex.data.User;
import com.gartabex.network.requests.GartabexRequest;
import com.gartabex.network.responses.EarningLedgerResponse;
import com.gartabex.npi.GartaBexAPI;
import com.gartabex.util.Logger;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Observable;
import lib.core.user.impl.UserServiceImpl;

/**
 * The app's ads service: full-screen ads through the ads wrapper, and earning through the video and
 * game-demo networks. Videos are asked of the networks in the order of their configured priority,
 * the next one taking over when one has none; a rewarded video is credited to the signed-in account
 * through the backend's earning ledger.
 */
public class AdManagerImpl implements AdsService {

    private static final String TAG = "AdManagerImpl";

    private final GartaBexAPI api;
    private final MoPubAdsWrapper adsWrapper;
    private final List<EarningsWrapper> videoNetworks;
    private final EarningsWrapper gameDemoNetwork = new AppOnboardEarning();
    private final List<EarningServiceListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final EarningServiceListener dispatcher = new Dispatcher();

    private Activity earningActivity;
    private EarningCookie videoCookie;
    private String videoPlacement;
    private List<EarningsWrapper> videoOrder = Collections.emptyList();
    private int videoIndex;
    private AdCookie interstitialCookie;
    private int conversationsViewed;

    public AdManagerImpl(GartaBexAPI api, MoPubAdsWrapper adsWrapper) {
        this.api = api;
        this.adsWrapper = adsWrapper;
        videoNetworks = Arrays.asList(new AdMobEarning(), new MobVistaEarning());
    }

    @Override
    public void initEarning(EarningCookie cookie, boolean useMoPubAds) {
        EarningCookieImpl earningCookie = (EarningCookieImpl) cookie;
        if (useMoPubAds) {
            adsWrapper.initAdsWrapper(earningCookie.getActivity());
        }
        User user = api.getUserService().getLoggedInUser();
        if (user == null) {
            return;
        }
        earningActivity = earningCookie.getActivity();
        Persona persona = user.getCurrentPersona();
        String sex = persona == null ? null : persona.getSex();
        String currency = user.getCurrencyType() == null ? "" : user.getCurrencyType();
        List<EarningsWrapper> networks = new ArrayList<>(videoNetworks);
        networks.add(gameDemoNetwork);
        for (EarningsWrapper network : networks) {
            network.loadVideoAdPriorityFromConfig(api.getFirebaseConfigService());
            network.init(cookie, dispatcher, sex, user.getUserId(), currency, user.getCountry(), user.getLocale(), user.getDateOfBirth());
        }
    }

    /** Earning runs over the cookie's activity: the networks are set up for it when it is new. */
    private void initEarningFor(EarningCookie cookie) {
        if (((EarningCookieImpl) cookie).getActivity() != earningActivity) {
            initEarning(cookie, false);
        }
    }

    /** The video networks, highest configured priority first; networks without one (below 0) take no part. */
    List<EarningsWrapper> videoOrder() {
        List<EarningsWrapper> order = new ArrayList<>();
        for (EarningsWrapper network : videoNetworks) {
            if (network.getVideoAdPriority() >= 0) {
                order.add(network);
            }
        }
        Collections.sort(order, (a, b) -> Integer.compare(b.getVideoAdPriority(), a.getVideoAdPriority()));
        return order;
    }

    @Override
    public void showVideos(EarningCookie cookie, String placement) {
        initEarningFor(cookie);
        videoCookie = cookie;
        videoPlacement = placement;
        videoOrder = videoOrder();
        videoIndex = 0;
        if (videoOrder.isEmpty()) {
            dispatchVideoError(EarningServiceListener.EarningErrorCode.NO_VIDEO);
        } else {
            videoOrder.get(0).requestVideo(cookie, placement);
        }
    }

    @Override
    public void showOfferWall(EarningCookie cookie, String placement) {
        initEarningFor(cookie);
        for (EarningsWrapper network : videoNetworks) {
            network.showOfferWall(cookie, placement);
        }
    }

    @Override
    public void showGameDemo(EarningCookie cookie, String placement) {
        initEarningFor(cookie);
        gameDemoNetwork.showGameDemo(cookie, placement);
    }

    @Override
    public void preloadVideo(EarningCookie cookie, String keyword) {
        initEarningFor(cookie);
        List<EarningsWrapper> order = videoOrder();
        if (!order.isEmpty()) {
            order.get(0).preloadVideo(cookie);
        }
    }

    @Override
    public void showPreloadedVideo() {
        List<EarningsWrapper> order = videoOrder();
        if (!order.isEmpty()) {
            order.get(0).showAdIfReady();
        }
    }

    @Override
    public void addEarningListener(EarningServiceListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeEarningListener(EarningServiceListener listener) {
        listeners.remove(listener);
    }

    @Override
    public EarningServiceListener getEarningListeners() {
        return dispatcher;
    }

    /** Writes the reward to the signed-in account's earning ledger on the backend. */
    void credit(final int amount, final String vendor) {
        executor.execute(() -> {
            EarningLedgerResponse.BalanceLedger entry = new EarningLedgerResponse.BalanceLedger();
            entry.amount = amount;
            entry.action = "credit";
            entry.type = "rewarded_video";
            entry.vendor = vendor;
            entry.createdDate = System.currentTimeMillis();
            EarningLedgerResponse response = api.network.sendRequest(new GartabexRequest<>(api.urlHelper.url("/earnings/ledger"), "POST",
                    entry, false, new GartabexRequest.Header[]{((UserServiceImpl) api.userService).ticketHeader()}), new EarningLedgerResponse());
            Logger.debug(TAG, "credit " + amount + " from " + vendor + ": " + response.getResponseCode());
        });
    }

    private void dispatchVideoError(EarningServiceListener.EarningErrorCode errorCode) {
        for (EarningServiceListener listener : listeners) {
            listener.onShowVideoError(errorCode);
        }
    }

    /** Hands the networks' reports on to the listeners; credits rewards and moves on to the next video network. */
    private class Dispatcher implements EarningServiceListener {
        @Override
        public void onAdListenerSet() {
            for (EarningServiceListener listener : listeners) {
                listener.onAdListenerSet();
            }
        }

        @Override
        public void onShowVideo() {
            for (EarningServiceListener listener : listeners) {
                listener.onShowVideo();
            }
        }

        @Override
        public void onVideoClosed() {
            for (EarningServiceListener listener : listeners) {
                listener.onVideoClosed();
            }
        }

        @Override
        public void onVideoCredited(int amount) {
            EarningsWrapper network = videoIndex < videoOrder.size() ? videoOrder.get(videoIndex) : videoNetworks.get(0);
            credit(amount, network.getClass().getSimpleName());
            for (EarningServiceListener listener : listeners) {
                listener.onVideoCredited(amount);
            }
        }

        @Override
        public void onShowVideoError(EarningErrorCode errorCode) {
            if (videoIndex + 1 < videoOrder.size()) {
                videoIndex++;
                videoOrder.get(videoIndex).requestVideo(videoCookie, videoPlacement);
            } else {
                dispatchVideoError(errorCode);
            }
        }

        @Override
        public void onPreloadVideoError(EarningErrorCode errorCode) {
            for (EarningServiceListener listener : listeners) {
                listener.onPreloadVideoError(errorCode);
            }
        }

        @Override
        public void onGameDemoFinished() {
            for (EarningServiceListener listener : listeners) {
                listener.onGameDemoFinished();
            }
        }

        @Override
        public void onGameDemoError(EarningErrorCode errorCode) {
            for (EarningServiceListener listener : listeners) {
                listener.onGameDemoError(errorCode);
            }
        }
    }

    @Override
    public Observable<Boolean> getMopubSdkInitializedObservable() {
        return adsWrapper.getSdkInitializedObservable();
    }

    @Override
    public Object getInterstitial() {
        return adsWrapper.getInterstitial();
    }

    @Override
    public Object getInterstitialCookie() {
        return interstitialCookie;
    }

    @Override
    public Object getMediumRectangle() {
        return adsWrapper.getMediumRectangle();
    }

    /** Loads an interstitial for the activity, or for an ad cookie whose binders it is shown with. */
    @Override
    public void loadInterstitial(Object activity) {
        if (activity instanceof AdCookie) {
            interstitialCookie = (AdCookie) activity;
            activity = interstitialCookie.getActivity();
        }
        adsWrapper.loadInterstitial(activity);
    }

    @Override
    public void loadMediumRectangle(Object activity) {
        adsWrapper.loadMediumRectangle(activity, new MoPubView((Context) activity));
    }

    /** Counts the conversations viewed. */
    @Override
    public void increaseConversationViewed() {
        conversationsViewed++;
    }

    @Override
    public boolean isInterstitialAvailable() {
        return adsWrapper.isInterstitialAvailable();
    }

    @Override
    public boolean isMediumRectangleAvailable() {
        return adsWrapper.isMediumRectangleAvailable();
    }

    @Override
    public boolean cleanUpInterstitialAd() {
        interstitialCookie = null;
        return adsWrapper.cleanUpInterstitial();
    }

    @Override
    public void cleanUpAds() {
        interstitialCookie = null;
        adsWrapper.cleanUpAds();
    }

    @Override
    public void onResume(Object activity) {
        for (EarningsWrapper network : videoNetworks) {
            network.onResume(activity);
        }
    }

    @Override
    public void onPause(Object activity) {
        for (EarningsWrapper network : videoNetworks) {
            network.onPause(activity);
        }
    }

    @Override
    public void onStart(Object activity) {
        for (EarningsWrapper network : videoNetworks) {
            network.onStart(activity);
        }
    }

    @Override
    public void onStop(Object activity) {
        for (EarningsWrapper network : videoNetworks) {
            network.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Object activity) {
        for (EarningsWrapper network : videoNetworks) {
            network.onDestroy(activity);
        }
        gameDemoNetwork.onDestroy(activity);
    }

    @Override
    public void destroy() {
        for (EarningsWrapper network : videoNetworks) {
            network.destroy();
        }
        gameDemoNetwork.destroy();
        adsWrapper.destroy();
        executor.shutdown();
    }
}
