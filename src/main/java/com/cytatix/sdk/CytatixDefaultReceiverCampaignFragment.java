/*
 * Shows one campaign's title, description, body images, YouTube thumbnails, banner and action
 * buttons, and picks each view's visibility from CytaTixSDKCore.syncing (true for a receiver,
 * false for a sender) and from whether the campaign has a map. onCreateView builds an event-bus
 * listener and then calls onViewInflated, which reads the campaign field; nothing here assigns
 * that field, so it has to be set before the view is created. For a receiver whose campaign has a
 * sendInstanceUrl and no content yet, onViewInflated requests the send instance data. A 200 or 201
 * reply stores the content through onCampaignParamsReceived and reveals the images and banner. The
 * action buttons end the flow. A receiver opens maps, YouTube or the primary URL. A sender posts a
 * CytatixCampaignInsertedEvent. Both paths then dismiss the dialog and clear its back stack.
 */
package com.cytatix.sdk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fragment presenting the body of a campaign to its receiver or sender
 */
public class CytatixDefaultReceiverCampaignFragment extends Fragment {

    LayoutInflater layoutInflater;
    Campaign campaign;
    View rootView;
    ProgressBar loadingProgressBar;
    CampaignFragment campaignFragment;

    /**
     * Content returned by the send instance request. When it is non-empty, no new request is made,
     * and it is the source of the map address. In sender mode it also replaces the campaign
     * payload and supplies the image id.
     */
    String sendInstanceContent;
    /**
     * Set to true after a successful reply, or when content was already present at request time.
     * Together with empty content, a false value marks the send instance data as still pending.
     */
    boolean sendInstanceDataReceived;

    TextView titleText;
    TextView linkCampaignTitle;
    TextView descriptionText;
    TextView linkCampaignDescription;
    ScrollView bodyScrollView;
    /**
     * The same instance is passed to both register and unregister, so the bus can match the two
     * calls.
     */
    protected Object busEventListener;

    List<Campaign> campaignList = new ArrayList<Campaign>();
    ImageView primaryBodyImage;
    ImageView secondaryBodyImage;
    ImageView primaryVideoImage;
    ImageView primaryVideoPlayImage;
    ImageView secondaryVideoImage;
    ImageView secondaryVideoPlayImage;
    ViewPagerCustomDuration bannerPager;
    Button addCytatixButton;
    Button addCytatixButton2;
    RelativeLayout primaryBodyImageLayout;
    RelativeLayout secondaryBodyImageLayout;
    /**
     * Set by onViewInflated to the primary YouTube URL, then overwritten by the secondary one if
     * that is also YouTube. Both layout click listeners read it, so both play whichever URL was
     * assigned last.
     */
    String videoUrl;

    /**
     * @return id of layout to inflate
     */
    public int getLayoutResourceId() {
        // The returned layout must supply the ids looked up in onViewInflated. Any id missing from
        // it gives a null view, which the null checks there skip.
        return R.layout.im_fr_default_receiver_campaign;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutInflater = inflater;
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutResourceId(), container, false);

        // The listener has to exist before onViewInflated runs, because that call may immediately
        // register it through getReceiverCampaignSendInstanceData. Otto finds the @Subscribe
        // method on this anonymous class.
        busEventListener = new Object() {
            @Subscribe
            public void campaignSendInstanceDataRetrieved(final CampaignSendInstanceDataRetrieved event) {
                // Unregistering first means a single request delivers at most one reply here, even
                // if the fragment is already gone.
                unregisterForEvents();
                // The reply can arrive after the fragment has left its activity, so views are
                // touched only while it is still added.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                // Any other status leaves the flag false and the progress bar showing. A later
                // onViewInflated then requests the data again.
                if (event.statusCode == 200 || event.statusCode == 201) {
                    sendInstanceDataReceived = true;
                    onCampaignParamsReceived(event.data);
                }
            }
        };

        onViewInflated();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CytatixImageLoader.getInstance().resume();
    }

    @Override
    public void onDestroyView() {
        // A pending request is made again by onViewInflated when the view is recreated.
        unregisterForEvents();
        super.onDestroyView();
    }

    /**
     * Binds the views and sets their visibility from the campaign and CytaTixSDKCore.syncing, where
     * syncing means a receiver is viewing the campaign.
     */
    protected void onViewInflated() {
        // Without a root view the fields keep whatever views they held before, and the null checks
        // below act on those.
        if (rootView != null) {
            titleText = (TextView) rootView.findViewById(R.id.cytatix_title);
            linkCampaignTitle = (TextView) rootView.findViewById(R.id.link_campaign_title);
            loadingProgressBar = (ProgressBar) rootView.findViewById(R.id.loading_progress_bar);
            descriptionText = (android.widget.TextView) rootView.findViewById(R.id.description_text);
            primaryBodyImage = (ImageView) rootView.findViewById(R.id.primary_body_image);
            linkCampaignDescription = (android.widget.TextView) rootView.findViewById(R.id.link_campaign_description);
            secondaryBodyImage = (android.widget.ImageView) rootView.findViewById(R.id.secondary_body_image);
            primaryVideoImage = (android.widget.ImageView) rootView.findViewById(R.id.primary_video_image);
            primaryVideoPlayImage = (android.widget.ImageView) rootView.findViewById(R.id.primary_video_play_image);
            secondaryVideoImage = (android.widget.ImageView) rootView.findViewById(R.id.secondary_video_image);
            secondaryVideoPlayImage = (android.widget.ImageView) rootView.findViewById(R.id.secondary_video_play_image);
            bodyScrollView = (android.widget.ScrollView) rootView.findViewById(R.id.campaign_body_scroll_view);
            bannerPager = (ViewPagerCustomDuration) rootView.findViewById(R.id.banner_pager);
            addCytatixButton = (android.widget.Button) rootView.findViewById(R.id.add_cytatix_button);
            primaryBodyImageLayout = (RelativeLayout) rootView.findViewById(R.id.primary_body_image_layout);
            secondaryBodyImageLayout = (RelativeLayout) rootView.findViewById(R.id.secondary_body_image_layout);
        }

        // These defaults apply when campaign is null: empty texts and all flags false, which the
        // visibility rules below treat as a sender-style, non-map campaign.
        String bodyText = "";
        String campaignSummary = "";
        String videoString = "";
        boolean bodyContainerHasMap = false;
        boolean primaryBodyImageSet = false;
        boolean videoPlayable = false;
        if (campaign != null) {
            bodyText = campaign.title;
            campaignSummary = campaign.description;
            videoString = campaign.getPrimaryUrl();
            bodyContainerHasMap = campaign.hasMap();
            // The name stands as it is: this flag holds requiresSendInstanceData(), not whether an
            // image was set.
            primaryBodyImageSet = campaign.requiresSendInstanceData();
            videoPlayable = campaign.isVideoPlayable();
        }

        // body images stay hidden while a receiver still waits for the send instance data,
        // and for a sender of such a campaign
        boolean primaryBodyImageReplaced = CytaTixSDKCore.syncing && primaryBodyImageSet && TextUtils.isEmpty(sendInstanceContent) && !sendInstanceDataReceived;
        boolean secondaryBodyImageReplaced = !CytaTixSDKCore.syncing && primaryBodyImageSet;

        // titleText stays visible only for map campaigns, and linkCampaignTitle below only for
        // non-map ones, so exactly one title shows.
        if (titleText != null) {
            titleText.setText(bodyText);
            titleText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            if (!bodyContainerHasMap) {
                titleText.setVisibility(View.GONE);
            }
        }
        if (linkCampaignTitle != null) {
            linkCampaignTitle.setText(bodyText);
            linkCampaignTitle.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            if (bodyContainerHasMap) {
                linkCampaignTitle.setVisibility(View.GONE);
            }
        }

        // The bar is shown first and hidden later by showBodyImages, the image loading listeners
        // or onCampaignParamsReceived.
        if (loadingProgressBar != null) {
            loadingProgressBar.setVisibility(View.VISIBLE);
        }

        if (descriptionText != null) {
            descriptionText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            if (!TextUtils.isEmpty(campaignSummary)) {
                descriptionText.setVisibility(View.VISIBLE);
                descriptionText.setText(campaignSummary);
                descriptionText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            } else {
                descriptionText.setVisibility(View.GONE);
            }
            // Combined with the summary check above, descriptionText ends up visible only for a
            // map campaign viewed by a sender with a non-empty summary.
            if (!bodyContainerHasMap ||
                    (bodyContainerHasMap && CytaTixSDKCore.syncing)) {
                descriptionText.setVisibility(View.GONE);
            }
        }

        if (primaryBodyImage != null) {
            primaryBodyImage.setOnClickListener(primaryBodyImageClickListener);
            // This hides the primary image while a receiver still waits for send instance data. It
            // is the same test used later to decide whether to send the request.
            if (CytaTixSDKCore.syncing && !TextUtils.isEmpty(campaign.sendInstanceUrl) &&
                    TextUtils.isEmpty(sendInstanceContent) && !sendInstanceDataReceived) {
                primaryBodyImage.setVisibility(View.GONE);
            }
        }
        if (linkCampaignDescription != null) {
            linkCampaignDescription.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            if (!TextUtils.isEmpty(campaignSummary)) {
                linkCampaignDescription.setVisibility(View.VISIBLE);
                linkCampaignDescription
                        .setText(campaignSummary);
            } else {
                linkCampaignDescription.setVisibility(View.GONE);
            }
            // linkCampaignDescription is the non-map counterpart of descriptionText and shows
            // whenever a summary exists.
            if (bodyContainerHasMap) {
                linkCampaignDescription.setVisibility(View.GONE);
            }
        }
        if (secondaryBodyImage != null) {
            secondaryBodyImage.setOnClickListener(bodyImageClickListener);
            if (!CytaTixSDKCore.syncing && bodyContainerHasMap) {
                secondaryBodyImage.setVisibility(View.GONE);
            }
            if (CytaTixSDKCore.syncing) {
                if (campaign != null && !TextUtils.isEmpty(campaign.sendInstanceUrl) &&
                        TextUtils.isEmpty(sendInstanceContent) &&
                        !sendInstanceDataReceived) {
                    secondaryBodyImage.setVisibility(View.GONE);
                }
            }

        }
        if (primaryVideoImage != null) {
            // A YouTube thumbnail is used only when the primary URL mentions youtube and there is
            // no primary image URL to show instead.
            boolean videoIsYouTube = false;
            if (videoString != null &&
                    campaign != null) {
                videoIsYouTube = videoString.contains("youtube") &&
                        (campaign.primaryImageUrl == null || campaign.primaryImageUrl.length() == 0);
            }
            // Map campaigns never show the video thumbnail or play icon. Neither does a playable
            // video that is not a YouTube link without an image.
            if (bodyContainerHasMap || (videoPlayable && !videoIsYouTube)) {
                primaryVideoImage.setVisibility(View.GONE);
                if (primaryVideoPlayImage != null) {
                    primaryVideoPlayImage.setVisibility(View.GONE);
                }
            }
            if (videoPlayable && videoIsYouTube) {
                videoUrl = videoString;
                Uri videoUri = Uri.parse(videoUrl);
                String videoId = videoUri.getQueryParameter("v");
                String imageUrl = "http://img.youtube.com/vi/" + videoId + "/0.jpg";
                CytatixImageLoader.getInstance().displayImage(imageUrl, primaryVideoImage, CytatixImageLoader.fadeInOptions, new SimpleImageLoadingListener(), new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {

                    }
                });

            }
        }
        if (secondaryVideoImage != null) {
            boolean videoIsYouTube = false;
            if (campaign != null) {
                // The secondary check mirrors the primary one, but videoPlayable still comes from
                // the campaign as a whole.
                videoIsYouTube = campaign.getSecondaryUrl().contains("youtube") &&
                        (campaign.secondaryImageUrl == null || campaign.secondaryImageUrl.length() == 0);
            }
            if (bodyContainerHasMap || (videoPlayable && !videoIsYouTube)) {
                secondaryVideoImage.setVisibility(View.GONE);
                if (secondaryVideoPlayImage != null) {
                    secondaryVideoPlayImage.setVisibility(View.GONE);
                }
            }
            if (videoPlayable && videoIsYouTube) {
                // This overwrites the primary URL stored above, so when both are YouTube the
                // layout taps play the secondary video.
                videoUrl = campaign.getSecondaryUrl();
                Uri videoUri = Uri.parse(videoUrl);
                String videoId = videoUri.getQueryParameter("v");
                String imageUrl = "http://img.youtube.com/vi/" + videoId + "/0.jpg";
                CytatixImageLoader.getInstance().displayImage(imageUrl, secondaryVideoImage, CytatixImageLoader.fadeInOptions, new SimpleImageLoadingListener(), new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {

                    }
                });

            }
        }

        // showBodyImages dereferences all three views without checks, so it runs only when the
        // layout supplies each of them.
        if (primaryBodyImage != null && secondaryBodyImage != null && loadingProgressBar != null) {
            // Example: a receiver whose campaign requires send instance data, with no content yet,
            // has primaryBodyImageReplaced true, so both images are hidden and the progress bar
            // keeps spinning until the reply arrives. A sender of such a campaign gets
            // secondaryBodyImageReplaced true, so the images are hidden and the bar is removed.
            showBodyImages(!primaryBodyImageReplaced && !secondaryBodyImageReplaced, campaign);
        }

        if (bodyScrollView != null) {
            if (!CytaTixSDKCore.syncing && bodyContainerHasMap) {
                bodyScrollView.setVisibility(View.GONE);
            }
        }

        // show the banner only when syncing and the send instance data is no longer pending
        if (bannerPager != null) {
            // For a sender this is always false, so the banner is hidden. For a receiver whose
            // data arrived before this call, the banner is configured now. A pending receiver gets
            // it from onCampaignParamsReceived.
            showCampaignBanner(CytaTixSDKCore.syncing && primaryBodyImageSet && !primaryBodyImageReplaced);
        }

        if (addCytatixButton != null) {
            addCytatixButton.setOnClickListener(addCytatixClickListener);
            // A sender viewing a map campaign cannot use the first button. In every other case it
            // runs addCytatixClickListener.
            if (!CytaTixSDKCore.syncing && bodyContainerHasMap) {
                addCytatixButton.setClickable(false);
            }else{
                addCytatixButton.setClickable(true);
            }
        }
        // The second button shares the same listener, so both trigger the same receiver or sender
        // action.
        addCytatixButton2 = (Button) rootView.findViewById(R.id.add_cytatix_button2);
        if (addCytatixButton2 != null) {
            addCytatixButton2.setOnClickListener(addCytatixClickListener);
        }

        if (primaryBodyImageLayout != null) {
            primaryBodyImageLayout.setOnClickListener(primaryBodyLayoutClickListener);
        }

        if (secondaryBodyImageLayout != null) {
            secondaryBodyImageLayout.setOnClickListener(secondaryBodyLayoutClickListener);
            // The secondary image layout is dropped for receivers of map campaigns, matching the
            // hidden secondary image for senders above.
            if (CytaTixSDKCore.syncing) {
                if (bodyContainerHasMap) {
                    secondaryBodyImageLayout.setVisibility(View.GONE);
                }
            }
        }

        String campaignSendInstanceUrl = campaign != null ? campaign.sendInstanceUrl : null;

        // The request is made only after all views are configured, so the progress bar is already
        // visible while the reply is awaited.
        boolean pendingCampaignSendInstanceDataRetrieval = CytaTixSDKCore.syncing && !TextUtils.isEmpty(campaignSendInstanceUrl) &&
                TextUtils.isEmpty(sendInstanceContent) && !sendInstanceDataReceived;
        if (pendingCampaignSendInstanceDataRetrieval) {
            getReceiverCampaignSendInstanceData();
        }

        RelativeLayout campaignLayout = (RelativeLayout) rootView.findViewById(R.id.link_campaign_layout);
        if (campaignLayout != null) {
            campaignLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        // A receiver sees the receiver header in place of the sender header, with the image from
        // campaign.getImageUrl().
        if (CytaTixSDKCore.syncing) {
            RelativeLayout cytatixHeader = (RelativeLayout) rootView.findViewById(R.id.sender_header);
            if (cytatixHeader != null) {
                cytatixHeader.setVisibility(View.GONE);
            }
            RelativeLayout receiverHeader = (RelativeLayout) rootView.findViewById(R.id.receiver_header);
            if (receiverHeader != null) {
                receiverHeader.setVisibility(View.VISIBLE);
            }
            android.widget.ImageView imageView = (ImageView) rootView.findViewById(R.id.cytatix_receiver_image);
            if (imageView != null) {
                CytatixImageLoader.getInstance().displayImage(campaign.getImageUrl(), imageView, CytatixImageLoader.fadeInOptions, new SimpleImageLoadingListener());
            }
        }

    }

    // start listening to events on the otto bus, used for getting the campaign params request events
    protected void registerForEvents() {
        // Failures from the bus are caught and ignored here, so callers can register without
        // checking the current state first.
        try {
            CytaTixSDKCore.eventBus.register(busEventListener);
        } catch (Exception e) {
        }
    }

    /**
     * Otto throws IllegalArgumentException when unregistering an object that is not registered.
     * The catch lets onDestroyView and the bus handler call this unconditionally.
     */
    protected void unregisterForEvents() {
        try {
            CytaTixSDKCore.eventBus.unregister(busEventListener);
        } catch (Exception e) {
        }
    }

    /**
     * This shows the images and banner regardless of the flags used in onViewInflated. The
     * progress bar is hidden afterwards, but an image's onLoadingStarted callback can show it
     * again until that load ends.
     */
    protected void onCampaignParamsReceived(IDM_SendInstance.IDM_SendInstanceData sendInstanceData) {
        sendInstanceContent = sendInstanceData.sendInstanceContent;
        showBodyImages(true, campaign);
        showCampaignBanner(true);
        loadingProgressBar.setVisibility(View.GONE);
    }

    /**
     * Callers must have created busEventListener first, since the reply is delivered only to that
     * registered object.
     */
    protected void getReceiverCampaignSendInstanceData() {
        // if we are processing a receiver, then we currently are in the process of syncing
        if (CytaTixSDKCore.syncing) {
            // request the send instance data unless the sendInstanceContent is already set
            if (TextUtils.isEmpty(sendInstanceContent)) {
                // Unregistering before registering keeps a single registration when this runs
                // again, for example after the view is recreated.
                unregisterForEvents();
                registerForEvents();
                // The reply arrives asynchronously on the event bus and is handled by
                // campaignSendInstanceDataRetrieved.
                IPR_SendInstance.getSendInstanceData(getReceiverSendInstanceId());
            } else {
                // Existing content counts as received, which lets onViewInflated show images and
                // the banner without waiting.
                sendInstanceDataReceived = true;
            }
        }
    }

    protected String getSenderSendInstanceId() {
        // This matches the id choice in the sender branch of addCytatixClickListener: the stored
        // id, or a fresh IDM_Event id when none is stored.
        String sendInstanceId = IDM_SendInstance.getCurrentSendInstanceId(getActivity());
        // if we don't have a send instance id generate one
        if (TextUtils.isEmpty(sendInstanceId)) {
            sendInstanceId = IDM_Event.newId();
        }
        return sendInstanceId;
    }

    protected String getReceiverSendInstanceId() {
        // Each "+" in the pending token becomes "%20" before the id is extracted, so "a+b" is read
        // as "a%20b".
        return CytatixTextUtils.getSendInstanceIdFromCytatixUrl(CytaTixSDKCore.pendingToken.replace("+", "%20"));
    }

    protected void showCampaignBanner(boolean showImage) {
        if (showImage) {
            configureCampaignBanner();
        } else {
            // Only the hide path is handled here; configureCampaignBanner makes its own decision
            // to show.
            bannerPager.setVisibility(View.GONE);
        }
    }

    protected void configureCampaignBanner() {
        // The banner starts hidden and stays hidden when the campaign is null or its banner URL is
        // empty.
        bannerPager.setVisibility(View.GONE);
        if(null == campaign){
            return;
        }
        List<String> bannerUrls = new ArrayList<String>();

        String bannerUrl = campaign.bannerUrl;
        if (!TextUtils.isEmpty(bannerUrl)) {
            bannerUrls.add(bannerUrl);
        }

        // At most one URL is ever collected, so the pager shows either nothing or a single page.
        if (bannerUrls.size() <= 0) {
            return;
        }

        bannerPager.setVisibility(View.VISIBLE);
        bannerPager.setBackgroundColor(CytaTixSDKCore.getContext().getResources().getColor(R.color.cytatix_silver_gray_background));
        ImageListAnimatingPageAdapter bannerAdapter = new ImageListAnimatingPageAdapter(campaign);
        // The adapter is given the pager and its URL list before being attached, so it has both
        // when the pager first asks for pages.
        bannerAdapter.viewPager = bannerPager;
        bannerAdapter.imageUrls = bannerUrls;
        bannerPager.setAdapter(bannerAdapter);

        bannerPager.setCurrentItem(0);
        bannerPager.setScrollDurationFactor(0d);
    }

    /**
     * When showPictureIds is true, each image with a URL is set to INVISIBLE, so it keeps its
     * layout space, and its load is started. The loading listener then makes it visible or removes
     * it. An image without a URL is removed at once.
     */
    protected void showBodyImages(boolean showPictureIds, Campaign campaign) {
        if (showPictureIds) {
            // picture ids
            if (campaign != null && campaign.primaryImageUrl != null && campaign.primaryImageUrl.length() > 0) {
                primaryBodyImage.setVisibility(View.INVISIBLE);
                CytatixImageLoader.getInstance().displayImage(campaign.primaryImageUrl, primaryBodyImage, CytatixImageLoader.fadeInOptions, primaryImageLoadingListener);
            } else {
                primaryBodyImage.setVisibility(View.GONE);
            }
            if (campaign != null && campaign.secondaryImageUrl != null && campaign.secondaryImageUrl.length() > 0) {
                secondaryBodyImage.setVisibility(View.INVISIBLE);
                CytatixImageLoader.getInstance().displayImage(campaign.secondaryImageUrl, secondaryBodyImage, CytatixImageLoader.fadeInOptions, secondaryImageLoadingListener);
            } else {
                secondaryBodyImage.setVisibility(View.GONE);
            }
            // When neither image is loading, no listener will ever hide the bar, so it is hidden
            // here.
            if (primaryBodyImage.getVisibility() == View.GONE && secondaryBodyImage.getVisibility() == View.GONE) {
                loadingProgressBar.setVisibility(View.GONE);
            }
        } else {
            // When showPictureIds is false, a receiver keeps the bar because
            // onCampaignParamsReceived still has to arrive. A sender has nothing pending, so the
            // bar goes.
            primaryBodyImage.setVisibility(View.GONE);
            secondaryBodyImage.setVisibility(View.GONE);
            if (!CytaTixSDKCore.syncing) {
                loadingProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A receiver's tap records the call to action, clears the pending sync state and dismisses the
     * dialog, then opens a location, a YouTube video or the primary URL. A sender's tap posts the
     * chosen campaign to the container app instead.
     */
    private View.OnClickListener addCytatixClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (CytaTixSDKCore.syncing) {
                // if we are in receiver mode, then this is our call to action on the campaign

                String receiverSendInstanceId = getReceiverSendInstanceId();

                IDM_Event.trackCallToAction(campaign.campaignId, IDM_Event.UserType.receiver, IDM_Event.Tapped.button, receiverSendInstanceId);

                CytaTixSDKCore.pendingUrl = null;
                CytaTixSDKCore.syncCount = 0;
                IDM_Event.trackExit(IDM_Event.ExitFrom.campaign);

                CytaTixDialogFragment.cytaTixDialogFragment.dismiss();
                // popBackStack only enqueues a pop, so the count stays the same during the loop,
                // which enqueues one pop per entry.
                for (int i = 0; i < CytaTixDialogFragment.fragmentManager.getBackStackEntryCount(); i++) {
                    CytaTixDialogFragment.fragmentManager.popBackStack();
                }
                // For location campaigns, the destination is built from the im_ query parameters
                // of sendInstanceContent.
                if (campaign.type.equalsIgnoreCase("location")) {
                    String navUrl = "http://maps.google.com/maps";
                    // If sendInstanceContent is null or anything in this block throws, the catch
                    // leaves navUrl at the plain maps address.
                    try {
                        String cleanedURL = sendInstanceContent.replace("+", "%20");
                        Uri addressUri = Uri.parse(cleanedURL);
                        String addressString = addressUri.getQueryParameter("para1");
                        addressString = String.format(Locale.ENGLISH,
                                "http://maps.google.com/maps?&daddr=%s %s, %s %s  (%s)",
                                UrlUtil.urlEncodeSafe(addressUri.getQueryParameter("im_address"), ""),
                                UrlUtil.urlEncodeSafe(addressUri.getQueryParameter("im_city"), ""),
                                UrlUtil.urlEncodeSafe(addressUri.getQueryParameter("im_state"), ""),
                                UrlUtil.urlEncodeSafe(addressUri.getQueryParameter("im_postalCode"), ""),
                                UrlUtil.urlEncodeSafe(addressUri.getQueryParameter("im_name"), ""));
                        navUrl = addressString.replace(" ", "%20");
                    } catch (Exception ex) {
                    }
                    Uri location = Uri.parse(navUrl);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
                    // This first targets the Google Maps activity. If that is missing, any app
                    // that can view the URL is tried. If none exists, a toast is posted on the UI
                    // thread.
                    mapIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                    try {
                        // The flag is needed because CytaTixSDKCore.getContext() is not known to
                        // be an Activity, and starting an activity from any other context requires
                        // it.
                        mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        CytaTixSDKCore.getContext().startActivity(mapIntent);
                    } catch (ActivityNotFoundException e) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(navUrl));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            CytaTixSDKCore.getContext().startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            UiThreadHelper.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(CytaTixSDKCore.getContext(), "Please install a maps application", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                } else if (campaign.getPrimaryUrl().contains("youtube")) {
                    Uri videoUri = Uri.parse(campaign.getPrimaryUrl());
                    String videoId = videoUri.getQueryParameter("v");
                    try {
                        // The vnd.youtube scheme opens the YouTube app. Without that app, the web
                        // watch URL for the same id is opened.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
                        i.putExtra("force_fullscreen", true);

                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        CytaTixSDKCore.getContext().startActivity(i);
                    } catch (ActivityNotFoundException ex) {
                        final Intent altIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoId));
                        altIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        CytaTixSDKCore.getContext().startActivity(altIntent);
                    }
                } else {
                    // otherwise open the url with any app that can view it
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(campaign.getPrimaryUrl()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CytaTixSDKCore.getContext().startActivity(intent);
                }

            } else {
                String currentSendInstanceId = IDM_SendInstance.getCurrentSendInstanceId(getActivity());
                // currentSendInstanceId keeps the stored id apart from a newly generated one,
                // because only a stored id is updated with the content below.
                String sendInstanceId = currentSendInstanceId;
                // if we don't have a send instance id generate one
                if (TextUtils.isEmpty(sendInstanceId)) {
                    sendInstanceId = IDM_Event.newId();
                }
                // send the event to the container app
                String overrideUrlPayload = campaign.payload;
                if (!TextUtils.isEmpty(sendInstanceContent)) {
                    overrideUrlPayload = sendInstanceContent;
                }

                String clickThroughUrl = CytatixTextUtils.getUrlStringForCampaignSendInstance(campaign, sendInstanceId, overrideUrlPayload);

                Uri uri = null;
                String imageId = "";

                // The image id comes from sendInstanceContent when there is any, otherwise from
                // the campaign content URL.
                if (sendInstanceContent == null) {
                    uri = Uri.parse(campaign.getContentUrl());
                } else
                {
                    try {
                        uri = Uri.parse(sendInstanceContent);
                    } catch (Exception ex) {
                        uri = Uri.parse(campaign.getContentUrl());
                    }
                }

                if (uri != null &&
                        uri.getQuery() != null) {
                    // The whole query string becomes the image id. For example, a URI ending in
                    // ?a=1&b=2 gives "a=1&b=2". Without a query the id stays empty.
                    imageId = uri.getQuery();
                }

                CytatixCampaignInsertedEvent campaignChosenEvent = new CytatixCampaignInsertedEvent(
                        campaign.campaignId, sendInstanceId, clickThroughUrl,
                        imageId);
                // The event is posted on the shared bus for the container app to receive.
                CytaTixSDKCore.eventBus.post(campaignChosenEvent);

                // clear the pending state
                CytaTixSDKCore.pendingUrl = null;
                CytaTixSDKCore.syncCount = 0;

                // our work here is done, dismiss!
                CytaTixDialogFragment.cytaTixDialogFragment.dismiss();
                for (int i = 0; i < CytaTixDialogFragment.fragmentManager.getBackStackEntryCount(); i++) {
                    CytaTixDialogFragment.fragmentManager.popBackStack();
                }
                // store the content with an existing send instance, then mark the id as used
                if (!TextUtils.isEmpty(sendInstanceContent) && !TextUtils.isEmpty(currentSendInstanceId)) {
                    IPR_SendInstance.updateSendInstanceWithData(currentSendInstanceId, sendInstanceContent);
                }
                IPR_SendInstance.consumeSendInstanceId(getActivity());
            }
        }
    };

    /**
     * The tap is always logged as coming from a receiver. The send instance id is added only while
     * syncing and is empty otherwise.
     */
    View.OnClickListener primaryBodyLayoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // log the tap
            IDM_Event.trackCallToAction(
                    campaign.campaignId, IDM_Event.UserType.receiver,
                    IDM_Event.Tapped.body_image, CytaTixSDKCore.syncing ? getReceiverSendInstanceId() : "");
            // Playback starts only for a stored URL longer than seven characters. Otherwise the
            // tap is only logged. videoUrl is set only for YouTube links in onViewInflated.
            if (videoUrl != null && !videoUrl.isEmpty() && videoUrl.length() > 7) {
                Uri videoUri = Uri.parse(videoUrl);
                String videoId = videoUri.getQueryParameter("v");
                try {
                    // This tries the YouTube app with fullscreen extras first and falls back to
                    // the web watch page on ActivityNotFoundException.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
                    i.putExtra("force_fullscreen", true);
                    i.putExtra("finish_on_end", true);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CytaTixSDKCore.getContext().startActivity(i);

                } catch (ActivityNotFoundException ex) {
                    final Intent altIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoId));
                    altIntent.putExtra("force_fullscreen", true);
                    altIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CytaTixSDKCore.getContext().startActivity(altIntent);

                }
            }
        }
    };

    /**
     * This matches the primary layout listener except for the logged tap type. It also plays
     * videoUrl, which may hold either the primary or the secondary URL.
     */
    View.OnClickListener secondaryBodyLayoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // log the tap
            IDM_Event.trackCallToAction(
                    campaign.campaignId, IDM_Event.UserType.receiver,
                    IDM_Event.Tapped.secondary_body_image, CytaTixSDKCore.syncing ? getReceiverSendInstanceId() : "");

            if (videoUrl != null && !videoUrl.isEmpty() && videoUrl.length() > 7) {
                Uri videoUri = Uri.parse(videoUrl);
                String videoId = videoUri.getQueryParameter("v");
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
                    i.putExtra("force_fullscreen", true);
                    i.putExtra("finish_on_end", true);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CytaTixSDKCore.getContext().startActivity(i);

                } catch (ActivityNotFoundException ex) {
                    final Intent altIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoId));
                    altIntent.putExtra("force_fullscreen", true);
                    altIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CytaTixSDKCore.getContext().startActivity(altIntent);

                }
            }
        }
    };


    /**
     * A map campaign opens navigation to the address in sendInstanceContent, following the same
     * Maps-then-browser-then-toast order as the receiver button. Any other campaign opens its
     * primary URL, in the YouTube app when possible.
     */
    private View.OnClickListener primaryBodyImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // log the tap
            IDM_Event.trackCallToAction(
                    campaign.campaignId, IDM_Event.UserType.unknown, IDM_Event.Tapped.body_image,
                    CytaTixSDKCore.syncing ? getReceiverSendInstanceId() : "");
            if (campaign.hasMap()) {
                String navUrl = "http://maps.google.com/maps";
                try {
                    String cleanedURL = sendInstanceContent.replace("+", "%20");
                    Uri addressUri = Uri.parse(cleanedURL);
                    String addressString = addressUri.getQueryParameter("para1");
                    addressString = String.format(Locale.ENGLISH,
                            "http://maps.google.com/maps?&daddr=%s %s, %s %s  (%s)",
                            UrlUtil.urlEncodeSafe(addressUri.getQueryParameter("im_address"), ""),
                            UrlUtil.urlEncodeSafe(addressUri.getQueryParameter("im_city"), ""),
                            UrlUtil.urlEncodeSafe(addressUri.getQueryParameter("im_state"), ""),
                            UrlUtil.urlEncodeSafe(addressUri.getQueryParameter("im_postalCode"), ""),
                            UrlUtil.urlEncodeSafe(addressUri.getQueryParameter("im_name"), ""));
                    navUrl = addressString.replace(" ", "%20");
                } catch (Exception ex) {
                }
                // Spaces were already replaced when the address was built, so this replace only
                // matters for the unchanged base maps URL, which has no spaces.
                Uri location = Uri.parse(navUrl.replace(" ", "%20"));
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
                mapIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                try {
                    mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CytaTixSDKCore.getContext().startActivity(mapIntent);
                } catch (ActivityNotFoundException e) {
                    try {
                        final Intent intent = new Intent(Intent.ACTION_VIEW, location);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        CytaTixSDKCore.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        UiThreadHelper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CytaTixSDKCore.getContext(), "Please install a maps application", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }

            } else {
                String videoString = campaign.getPrimaryUrl();
                if (videoString.contains("youtube")) {
                    Uri videoUri = Uri.parse(videoString);
                    String videoId = videoUri.getQueryParameter("v");
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
                        i.putExtra("force_fullscreen", true);
                        i.putExtra("finish_on_end", true);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        CytaTixSDKCore.getContext().startActivity(i);
                    } catch (ActivityNotFoundException ex) {
                        final Intent altIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoId));
                        altIntent.putExtra("force_fullscreen", true);
                        altIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        CytaTixSDKCore.getContext().startActivity(altIntent);
                    }
                } else {
                    // otherwise open the url with any app that can view it
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoString));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CytaTixSDKCore.getContext().startActivity(intent);
                }

            }
        }
    };

    /**
     * The tap is logged, as receiver or sender, before the map check, so a map campaign records
     * the tap but opens nothing.
     */
    private View.OnClickListener bodyImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String videoString = campaign.getSecondaryUrl();
            // log the tap
            IDM_Event.trackSecondaryCallToAction(
                    campaign.campaignId, CytaTixSDKCore.syncing ? IDM_Event.UserType.receiver : IDM_Event.UserType.sender, IDM_Event.Tapped.body_image);
            if (campaign.hasMap()) {
                return;
            }
            // A YouTube secondary URL tries the app and then the web page. Any other URL goes to
            // whichever app can view it.
            if (videoString.contains("youtube")) {
                Uri videoUri = Uri.parse(videoString);
                String videoId = videoUri.getQueryParameter("v");
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
                    i.putExtra("force_fullscreen", true);
                    i.putExtra("finish_on_end", true);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CytaTixSDKCore.getContext().startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    final Intent altIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoId));
                    altIntent.putExtra("force_fullscreen", true);
                    altIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CytaTixSDKCore.getContext().startActivity(altIntent);
                }
            } else {
                // otherwise open the url with any app that can view it
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(videoString));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CytaTixSDKCore.getContext().startActivity(i);
            }
        }
    };

    /**
     * When the secondary image starts loading, the secondary video thumbnail and play icon are
     * hidden so the loaded picture takes their place. A failed load removes the image view, and a
     * completed one makes it visible.
     */
    SimpleImageLoadingListener secondaryImageLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            // The bar is shown again here even if onCampaignParamsReceived has just hidden it, and
            // stays up until this load fails or completes.
            loadingProgressBar.setVisibility(View.VISIBLE);
            secondaryVideoImage.setVisibility(View.GONE);
            secondaryVideoPlayImage.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            switch (failReason.getType()) {
            }
            loadingProgressBar.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            loadingProgressBar.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Each callback returns early once the fragment has no activity, because a load can finish
     * after the fragment is detached.
     */
    SimpleImageLoadingListener primaryImageLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if (getActivity() == null) {
                return;
            }
            // Starting the primary image load hides the primary video thumbnail and play icon, so
            // the picture replaces them.
            loadingProgressBar.setVisibility(View.VISIBLE);
            primaryVideoImage.setVisibility(View.GONE);
            primaryVideoPlayImage.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (getActivity() == null) {
                return;
            }
            loadingProgressBar.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (getActivity() == null) {
                return;
            }
            loadingProgressBar.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        }
    };


}
