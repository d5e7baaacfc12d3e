/*
 * Sender-side campaign screen built on the default receiver fragment. After inflation it finds the
 * header, image and call-to-action views and loads the campaign image with a fade-in. A loading
 * listener shows and hides the inherited progress bar. Location-based campaigns get a dimmed image
 * outside syncing and their own call-to-action text.
 */
package com.cytatix.sdk;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class CytatixDefaultSenderReceiverFragment extends CytatixDefaultReceiverCampaignFragment {

    RelativeLayout header;
    ImageView image;
    TextView ctaText;

    @Override
    public int getLayoutResourceId() {
        return R.layout.im_fr_default_sender_campaign;
    }

    /*
    **
    ** UI Layout Methods
    ** ============================================
    */

    @Override
    protected void onViewInflated() {
        super.onViewInflated();

        // With no root view these fields stay null, and the checks below skip the image and text
        // setup.
        if (this.rootView != null) {
            this.header = (RelativeLayout) this.rootView.findViewById(R.id.sender_header);
            this.image = (ImageView) this.rootView.findViewById(R.id.cytatix_image);
            this.ctaText = (TextView) this.rootView.findViewById(R.id.header_cta_text);
        }

        if (this.image != null && this.campaign != null) {
            CytatixImageLoader.getInstance().displayImage(this.campaign.getImageUrl(), this.image, CytatixImageLoader.fadeInOptions, this.imageLoadingListener);

            // 128 of 255 is about half opacity; it is used for a location-based campaign while the
            // SDK is not syncing.
            if (!CytaTixSDKCore.syncing && this.campaign.isLocationBased()) {
                this.image.setAlpha(128);
            } else {
                this.image.setAlpha(255);
            }
        }

        if (this.ctaText != null && this.campaign != null && this.campaign.isLocationBased()) {
            this.ctaText.setText(R.string.header_cta_text_location);
        }
    }

    /*
    **
    ** Callbacks
    ** ============================================
    */

    private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            // The load can finish after the fragment has left its activity, and in that case each
            // callback does nothing.
            if (getActivity() == null) {
                return;
            }
            
            loadingProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (getActivity() == null) {
                return;
            }

            // The bar is hidden here on success and in the next callback on failure.
            loadingProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (getActivity() == null) {
                return;
            }

            loadingProgressBar.setVisibility(View.GONE);
        }
    };

}
