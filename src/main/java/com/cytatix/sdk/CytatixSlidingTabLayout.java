package com.cytatix.sdk;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll container for a tab strip. Tab views come from tabProvider, one view per
 * index.
 */
public class CytatixSlidingTabLayout extends HorizontalScrollView {

    public interface CytatixTabProvider {
        /**
         * @param tabIndex The index of the tab
         * @return A view which represents the tab in the tab strip
         */
        View getViewAtTabIndex(int tabIndex);
    }

    public CytatixSlidingTabLayout(Context context) {
        this(context, null);
    }

    public CytatixSlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CytatixSlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setViewPager(ViewPager viewPager)
    {

    }

    public CytatixTabProvider tabProvider;

}
