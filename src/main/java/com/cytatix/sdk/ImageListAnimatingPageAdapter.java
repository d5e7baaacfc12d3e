/*
 * Pages a campaign's banner images in a ViewPager, taking them from resource ids or from URLs, and
 * can advance the pages automatically. initialize builds a runnable that moves to the next page,
 * wraps to the first after the last, and re-posts itself after the delay while the app is in the
 * foreground. startAnimatingWithDelay and stopAnimating schedule or cancel that runnable on a
 * handler taken from CytaTixTabsFragment. Tapping a page records a banner call-to-action event and
 * opens the campaign's destination URL.
 */
package com.cytatix.sdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ImageListAnimatingPageAdapter extends PagerAdapter {

    /**
     * When non-null, these ids take precedence over imageUrls for both the page count and the page
     * content.
     */
    List<Integer> imageResIds;
    List<String> imageUrls;
    Campaign campaign;
    /**
     * Has to be assigned before the runnable fires, because the runnable reads its adapter and
     * current item.
     */
    ViewPager viewPager;
    LayoutInflater inflater;
    /**
     * Milliseconds between page advances; initialize sets it to 6000.
     */
    Integer delay;
    Handler handler;
    private Runnable animateRunnable;

    ImageListAnimatingPageAdapter(Campaign campaign) {
        // Requires the dialog fragment to have been created, because its activity supplies the
        // inflater.
        this.inflater = LayoutInflater.from(CytaTixDialogFragment.cytaTixDialogFragment.getActivity());
        this.campaign = campaign;
        initialize();
    }

    /**
     * Sets up only the handler, delay and runnable; inflater and campaign stay null here.
     */
    ImageListAnimatingPageAdapter() {
        initialize();
    }

    public void startAnimatingWithDelay(Integer delay) {
        this.delay = delay;
        handler.removeCallbacks(animateRunnable);
        // removeCallbacksAndMessages(null) clears everything queued on the shared handler, not
        // just this runnable, so at most one advance stays pending.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(animateRunnable, this.delay);
    }

    public void stopAnimating() {
        handler.removeCallbacks(animateRunnable);
        handler.removeCallbacksAndMessages(null);
    }

    private void initialize() {

        // Uses the handler held in CytaTixTabsFragment.handler, which must be set before the
        // animation is started or stopped.
        if(handler == null) {
            handler = CytaTixTabsFragment.handler;
        }

        delay = 6000;

        animateRunnable = new Runnable() {
            @Override
            public void run() {
                // In the background the runnable does not re-post itself, so paging stops until
                // startAnimatingWithDelay is called again.
                if (CytaTixSDKCore.inForeground) {
                    // Advances to the next page
                    final ImageListAnimatingPageAdapter adapter = (ImageListAnimatingPageAdapter) viewPager.getAdapter();
                    // With three pages and the current item at 2, nextPosition is 3, which is at
                    // least the count, so it wraps to 0.
                    int nextPosition = viewPager.getCurrentItem() + 1;
                    if (nextPosition >= adapter.getCount()) {
                        nextPosition = 0;
                    }

                    viewPager.setCurrentItem(nextPosition);
                    handler.removeCallbacks(animateRunnable);
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(animateRunnable, delay);
                }
            }
        };
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.im_item_pager_image, container, false);
        assert view != null;

        final ImageView imageView = (ImageView) view.findViewById(R.id.image);
        final ProgressBar spinner = (ProgressBar) view.findViewById(R.id.loading);

        // The spinner starts hidden and is shown only while a URL image is loading.
        spinner.setVisibility(View.GONE);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String destUrl = campaign.getDestinationUrl();
                IDM_Event.trackCallToAction(campaign.campaignId, IDM_Event.UserType.sender, IDM_Event.Tapped.banner, null);
                // A null destination still records the tap event but opens nothing.
                if(destUrl != null) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(destUrl));
                    // FLAG_ACTIVITY_NEW_TASK is required when the SDK context used below is not an
                    // activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    CytaTixSDKCore.getContext().startActivity(i);
                }
            }
        });

        if(imageResIds != null) {
            imageView.setImageResource(imageResIds.get(position));
        }
        else {
            String url = imageUrls.get(position);
            CytatixImageLoader.getInstance().displayImage(url, imageView, CytatixImageLoader.defaultBuilder().build(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    spinner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    spinner.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    spinner.setVisibility(View.GONE);
                }
            });
        }

        // Index 0 puts each new page at the front of the container's children.
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The count follows the same precedence as instantiateItem: ids first, then URLs, and 0
        // when neither is set.
        if(imageResIds != null) {
            return imageResIds.size();
        }
        else if(imageUrls != null) {
            return imageUrls.size();
        }
        else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page object is its inflated view, so identity is checked by equality.
        return view.equals(o);
    }

    /**
     * Empty, so no adapter state is restored.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
