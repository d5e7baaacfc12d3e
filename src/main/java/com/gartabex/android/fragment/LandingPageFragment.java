package com.gartabex.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gartabex.android.R;
import com.gartabex.android.activity.LoginActivity;
import com.gartabex.android.activity.RegisterActivity;
import com.gartabex.android.interfaces.DummyLandingInterface;

/**
 * The landing screen: its pages, one DummyLandingFragment each, swiped in a ViewPager, and the
 * ways to sign up and sign in.
 */
public class LandingPageFragment extends BaseFragment {

    /**
     * One landing page: its layout, its image (a GIF from a raw resource, or a drawable) and its texts.
     */
    public enum LandingFragment {
        FREE_TEXTING(R.layout.fragment_landing_page, false, R.drawable.landing_texting, R.string.landing_texting_title, R.string.landing_texting_body),
        FREE_CALLING(R.layout.fragment_landing_page, false, R.drawable.landing_calling, R.string.landing_calling_title, R.string.landing_calling_body),
        FREE_NUMBER(R.layout.fragment_landing_page, false, R.drawable.landing_number, R.string.landing_number_title, R.string.landing_number_body);

        private final int resourceLayout;
        private final boolean gifInside;
        private final int imageViewResourceId;
        private final int titleTextResource;
        private final int bodyTextResource;

        LandingFragment(int resourceLayout, boolean gifInside, int imageViewResourceId, int titleTextResource, int bodyTextResource) {
            this.resourceLayout = resourceLayout;
            this.gifInside = gifInside;
            this.imageViewResourceId = imageViewResourceId;
            this.titleTextResource = titleTextResource;
            this.bodyTextResource = bodyTextResource;
        }

        public int getResourceLayout() {
            return resourceLayout;
        }

        public boolean hasGifInside() {
            return gifInside;
        }

        public int getImageViewResourceId() {
            return imageViewResourceId;
        }

        public int getTitleTextResource() {
            return titleTextResource;
        }

        public int getBodyTextResource() {
            return bodyTextResource;
        }
    }

    public static LandingPageFragment newInstance() {
        return new LandingPageFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_landing, container, false);
        final ViewPager pager = (ViewPager) view.findViewById(R.id.landing_viewPager);
        final FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getChildFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return DummyLandingFragment.newInstance(LandingFragment.values()[position]);
            }

            @Override
            public int getCount() {
                return LandingFragment.values().length;
            }
        };
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Object page = adapter.instantiateItem(pager, position);
                if (page instanceof DummyLandingInterface) {
                    ((DummyLandingInterface) page).onDummyTabSelected();
                }
            }
        });
        view.findViewById(R.id.landing_sign_up).setOnClickListener(
                v -> startActivity(new Intent(getActivity(), RegisterActivity.class)));
        view.findViewById(R.id.landing_sign_in).setOnClickListener(
                v -> startActivity(new Intent(getActivity(), LoginActivity.class)));
        return view;
    }
}
