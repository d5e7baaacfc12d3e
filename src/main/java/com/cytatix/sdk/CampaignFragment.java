package com.cytatix.sdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The campaign screen of the library: one page per campaign of CytaTixSDKCore.campaignList, each made
 * by CytatixCampaignFragmentResolver (receiver pages while a received campaign is open).
 */
public class CampaignFragment extends Fragment {

    ViewPager mPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.im_fr_campaign, container, false);
        final List<Campaign> campaigns = CytaTixSDKCore.campaignList == null
                ? new ArrayList<Campaign>() : new ArrayList<Campaign>(CytaTixSDKCore.campaignList);
        mPager = (ViewPager) rootView.findViewById(R.id.campaign_pager);
        mPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                CytatixDefaultReceiverCampaignFragment page =
                        CytatixCampaignFragmentResolver.fragmentForCampaign(campaigns.get(position), CytaTixSDKCore.syncing);
                page.campaign = campaigns.get(position);
                page.campaignFragment = CampaignFragment.this;
                return page;
            }

            @Override
            public int getCount() {
                return campaigns.size();
            }
        });
        return rootView;
    }
}
