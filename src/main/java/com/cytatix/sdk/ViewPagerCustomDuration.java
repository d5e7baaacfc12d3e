package com.cytatix.sdk;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose page changes scroll smoothly only while the scroll duration factor is above zero.
 */
public class ViewPagerCustomDuration extends ViewPager {

    private double scrollDurationFactor = 1;

    public ViewPagerCustomDuration(Context context) {
        super(context);
    }

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollDurationFactor(double factor) {
        scrollDurationFactor = factor;
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, scrollDurationFactor > 0);
    }
}
