/*
 * Serves rewarded videos from the MobVista SDK, with the ad unit chosen by the logged-in user's
 * country. init stores the user id and listener, fetches the analytics wrapper and starts the SDK
 * on the UI thread; requestVideo depends on all three, so it must come after init. Each
 * requestVideo builds a new handler wired to the shared rewardVideoListener and either shows at
 * once or loads, after which onVideoLoadSuccess shows the video, polling on the main thread while
 * content is not ready. Failures and closes go to earningServiceListener, and destroy cancels
 * pending polls. The lifecycle callbacks and the offer wall, demo, preload and showAdIfReady
 * methods do nothing.
 */
package com.gartabex.android.earning;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.RewardVideoListener;
import com.gartabex.ads.EarningCookie;
import com.gartabex.ads.EarningServiceListener;
import com.gartabex.ads.EarningsWrapper;
import com.gartabex.android.analytics.NPAnalyticsWrapperImpl;
import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.R;
import com.gartabex.configuration.FirebaseConfigService;
import com.gartabex.data.User;
import com.gartabex.npi.GartaBexAPI;
import com.gartabex.util.Logger;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Earning wrapper for MobVista rewarded video provider
 */

public class MobVistaEarning implements EarningsWrapper {

    private static final String TAG = MobVistaEarning.class.getSimpleName();

    /**
     * Remote config key whose integer value becomes this provider's video priority.
     */
    private static final String CONFIG_PRIORITY_TAG = "vid_priority_mobvista";
    /**
     * Replaced on every requestVideo, so callbacks and polls always act on the most recent
     * handler.
     */
    private MVRewardVideoHandler mMvRewardVideoHandler;
    private int videoAdPriority;
    private String userId;
    private EarningServiceListener earningServiceListener;
    /**
     * Bound to the main looper, so the readiness polls run on the UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    private NPAnalyticsWrapperImpl npAnalyticsWrapper;

    /**
     * One listener is shared by every handler this class creates; it forwards outcomes to the
     * listener stored by init.
     */
    private RewardVideoListener rewardVideoListener = new RewardVideoListener() {

        @Override
        public void onShowFail(String msg) {
            Logger.debug(TAG, "onShowFail=" + msg);
            earningServiceListener.onShowVideoError(EarningServiceListener.EarningErrorCode.NO_VIDEO);
        }

        @Override
        public void onVideoLoadSuccess(final String adUnit) {
            Logger.debug(TAG, "onVideoLoadSuccess " + adUnit);
            Logger.debug(TAG, "onVideoLoadSuccess UI Thread? " + (Looper.myLooper() == Looper.getMainLooper()));
            // The SDK can report a load before content can be shown; if it is ready the video is
            // shown at once, otherwise the poll below takes over.
            if(mMvRewardVideoHandler.isReady()) {
                mMvRewardVideoHandler.show(adUnit, userId);
            } else {
                Logger.debug(TAG, "onVideoLoadSuccess but content is not ready.");
                // Polls every 500 ms on the main thread, then shows; destroy cancels pending
                // polls.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A later request whose handler could not be built leaves none to poll.
                        if (mMvRewardVideoHandler == null) {
                            return;
                        }
                        if (mMvRewardVideoHandler.isReady()) {
                            mMvRewardVideoHandler.show(adUnit, userId);
                        } else {
                            // Reposts this same runnable, so polling continues until the handler
                            // is ready, becomes null, or destroy clears the queue.
                            uiHandler.postDelayed(this, 500);
                        }
                    }
                });
            }
        }

        @Override
        public void onVideoLoadFail(String msg) {
            Logger.debug(TAG, "onVideoLoadFail");
            earningServiceListener.onShowVideoError(EarningServiceListener.EarningErrorCode.NO_VIDEO);
        }

        @Override
        public void onAdShow() {
            Logger.debug(TAG, "onAdShow");
        }

        @Override
        public void onAdClose(boolean isCompleteView, String RewardName, float RewardAmout) {
            Logger.debug(TAG, "reward info " + ":RewardName:" + RewardName + "RewardAmout:" + RewardAmout);
            // Only the close is forwarded; the completion flag and reward name and amount are
            // logged but not passed on.
            earningServiceListener.onVideoClosed();
        }

        @Override
        public void onVideoAdClicked(String msg) {
            Logger.debug(TAG, "onVideoAdClicked");
        }
    };

    @Override
    public void loadVideoAdPriorityFromConfig(FirebaseConfigService firebaseConfigurationService) {
        // Whatever the config service returns for the key is stored as is; getVideoAdPriority
        // returns this value.
        videoAdPriority = firebaseConfigurationService.getIntegerValue(CONFIG_PRIORITY_TAG);
        Logger.debug(TAG, "setVideoAdPriority videoAdPriority: " + videoAdPriority);
    }

    @Override
    public int getVideoAdPriority() {
        return videoAdPriority;
    }

    @Override
    public void onResume(Object activity) {
        //There are currently no actions required to take here
    }

    @Override
    public void onPause(Object activity) {
        //There are currently no actions required to take here
    }

    @Override
    public void destroy() {
        // A null token removes every pending callback and message on uiHandler, which stops any
        // readiness poll in progress.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void init(EarningCookie earningCookie, EarningServiceListener earningServiceListener, String sex, String userId, String currency, String country, String language, Date dob) {
        // The cookie must be an EarningCookieImpl; its context and activity are used both here and
        // in requestVideo.
        final EarningCookieImpl earningCookieImpl = (EarningCookieImpl) earningCookie;

        this.userId = userId;
        this.earningServiceListener = earningServiceListener;

        // Stored for requestVideo, which sends a requestVideo event through it before each
        // request.
        npAnalyticsWrapper = ((GartaBexApplication) earningCookieImpl.getContext().getApplicationContext()).getApi().getNpAnalyticsManager().getNpAnalyticsWrapper();

        // SDK initialization is handed to the UI thread with the app id and key from resources, so
        // it may finish after init returns.
        earningCookieImpl.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobVistaSDK mobVistaSDK = MobVistaSDKFactory.getMobVistaSDK();
                Resources resources = earningCookieImpl.getContext().getResources();
                Map<String, String> map = mobVistaSDK.getMVConfigurationMap(resources.getString(R.string.mobvista_app_id), resources.getString(R.string.mobvista_app_key));
                mobVistaSDK.init(map, earningCookieImpl.getContext());
            }
        });
    }

    @Override
    public void requestVideo(EarningCookie earningCookie, String placement) {
        Logger.debug(TAG, "requestVideo");
        final EarningCookieImpl earningCookieImpl = (EarningCookieImpl) earningCookie;

        GartaBexApplication gartaBexApplication = (GartaBexApplication) earningCookieImpl.getContext().getApplicationContext();

        // A null result, from no logged-in user or an unsupported country, skips the request and
        // reports NO_VIDEO.
        String adUnit = getAdUnit(earningCookieImpl.getContext(), gartaBexApplication.getApi());

        Logger.debug(TAG, "adUnit " + adUnit);

        if (!TextUtils.isEmpty(adUnit)) {
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("note", TAG);
            npAnalyticsWrapper.sendEvent("requestVideo", parameters);

            try {
                // If the constructor throws, the handler is set to null so the check below reports
                // NO_VIDEO instead of using an old handler.
                mMvRewardVideoHandler = new MVRewardVideoHandler(earningCookieImpl.getActivity(), adUnit);
            } catch (Exception e) {
                Logger.error(TAG, e);
                mMvRewardVideoHandler = null;
            }
            if (mMvRewardVideoHandler != null) {

                mMvRewardVideoHandler.setRewardVideoListener(rewardVideoListener);

                // A ready handler shows immediately; otherwise load triggers onVideoLoadSuccess or
                // onVideoLoadFail on the shared listener.
                if(mMvRewardVideoHandler.isReady()) {
                    mMvRewardVideoHandler.show(adUnit, userId);
                } else {
                    mMvRewardVideoHandler.load();
                }

            } else {
                earningServiceListener.onShowVideoError(EarningServiceListener.EarningErrorCode.NO_VIDEO);
            }
        } else {
            earningServiceListener.onShowVideoError(EarningServiceListener.EarningErrorCode.NO_VIDEO);
        }
    }

    /**
     * Picks a MobVista ad unit string from resources by the user's country code; any country other
     * than the two below gives null.
     */
    private String getAdUnit(Context context, GartaBexAPI gartaBexAPI) {
        String adUnit = null;
        User user = gartaBexAPI.getUserService().getLoggedInUser();
        if (user != null) {
            String countryCode = user.getCountry();
            if (!TextUtils.isEmpty(countryCode)) {
                // US is matched ignoring case, but CA only exactly: "us" gives the US unit, while
                // "ca" gives null and so NO_VIDEO.
                if ("US".equalsIgnoreCase(countryCode)) {
                    adUnit = context.getString(R.string.mobvista_us_app_id);
                } else if ("CA".equals(countryCode)) {
                    adUnit = context.getString(R.string.mobvista_ca_app_id);
                }
            }
        }
        return adUnit;
    }

    @Override
    public void showOfferWall(EarningCookie earningCookie, String placementType) {
        //There are currently no actions required to take here
    }

    @Override
    public void onStart(Object activity) {
        //There are currently no actions required to take here
    }

    @Override
    public void onStop(Object activity) {
        //There are currently no actions required to take here
    }

    @Override
    public void onDestroy(Object activity) {
        //There are currently no actions required to take here
    }

    @Override
    public void showGameDemo(EarningCookie earningCookie, String placement) {
        //There are currently no actions required to take here
    }

    /**
     * Does nothing, so videos are loaded only when requestVideo is called.
     */
    @Override
    public void preloadVideo(EarningCookie earningCookie) {
        //There are currently no actions required to take here
    }

    /**
     * Does nothing; showing is driven by requestVideo and the load callbacks instead.
     */
    @Override
    public void showAdIfReady() {
        //There are currently no actions required to take here
    }
}
