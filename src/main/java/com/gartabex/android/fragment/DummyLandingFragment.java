/*
 * Shows one landing page described by a serializable LandingPageFragment.LandingFragment that
 * arrives in the arguments. The descriptor chooses the layout, an image or GIF resource, and the
 * title and body strings. The fragment must be built with newInstance so that onCreate can read
 * the descriptor before onCreateView uses it. Landscape hides the images and portrait shows them.
 * Tab selection callbacks from DummyLandingInterface do nothing.
 */
package com.gartabex.android.fragment;

import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartabex.android.R;
import com.gartabex.android.interfaces.DummyLandingInterface;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class DummyLandingFragment extends BaseFragment implements DummyLandingInterface {

    /**
     * Argument key written by newInstance and read back in onCreate.
     */
    private static String landingValuesKey = "com.gartabex.android.LANDING_FRAGMENT_VALUES";

    private ImageView contentImage;
    private GifImageView gifImageView;
    private LandingPageFragment.LandingFragment landingFragment;
    private TextView titleText;
    private TextView bodyText;

    public static Fragment newInstance(LandingPageFragment.LandingFragment landingFragment) {

        DummyLandingFragment fragment = new DummyLandingFragment();
        Bundle args = new Bundle();
        args.putSerializable(landingValuesKey, landingFragment);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the fragment came from newInstance, so this line would
        // throw for a fragment built any other way.
        landingFragment = (LandingPageFragment.LandingFragment) getArguments().getSerializable(landingValuesKey);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout comes from the descriptor, so some of the views looked up below may not exist
        // in it. findViewById then returns null, which is why the image views are checked.
        View view = inflater.inflate(landingFragment.getResourceLayout(), container, false);
        gifImageView = (GifImageView) view.findViewById(R.id.gif_imageView);
        contentImage = (ImageView) view.findViewById(R.id.content_imageView);
        titleText = (TextView) view.findViewById(R.id.content_title);
        bodyText = (TextView) view.findViewById(R.id.content_text);

        // Decodes the GIF from the raw resource's file descriptor. Any failure is only printed,
        // and the view is left without a drawable.
        if(gifImageView != null && landingFragment.hasGifInside()) {
            AssetFileDescriptor afd = null;
            GifDrawable gifDrawable;
            try {
                afd = getResources().openRawResourceFd(landingFragment.getImageViewResourceId());
                gifDrawable = new GifDrawable(afd);
                gifImageView.setImageDrawable(gifDrawable);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the descriptor whether decoding succeeded or not, and ignores a failure
                // to close.
                try {
                    if (afd != null) { afd.close(); }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A static image is set only when the descriptor has no GIF and the layout has a plain
            // ImageView.
            if (contentImage != null && !landingFragment.hasGifInside()) {
                contentImage.setImageDrawable(getResources().getDrawable(landingFragment.getImageViewResourceId()));
            }
        }
        titleText.setText(getResources().getString(landingFragment.getTitleTextResource()));
        bodyText.setText(getResources().getString(landingFragment.getBodyTextResource()));
        // Visibility is set each time the view is created. Because rotation recreates the view,
        // the images show in portrait and hide in landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (gifImageView != null) {
                gifImageView.setVisibility(View.GONE);
            }
            if (contentImage != null) {
                contentImage.setVisibility(View.GONE);
            }
        } else {
            if (gifImageView != null) {
                gifImageView.setVisibility(View.VISIBLE);
            }
            if (contentImage != null) {
                contentImage.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    @Override
    public void onDummyTabSelected() { }
}
