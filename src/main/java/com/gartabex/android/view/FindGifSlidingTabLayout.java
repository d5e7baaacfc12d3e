package com.gartabex.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gartabex.android.R;

/**
 * A row of icon tabs over a ViewPager: one tab per page, built from a custom tab layout that shows
 * the tab's icon and its title (R.id.tab_textView); a tap shows its page, and the selected tab is
 * marked with the indicator colour.
 */
public class FindGifSlidingTabLayout extends HorizontalScrollView {

    /** A tab's title (its word and content description) and icon. */
    public static class FindGifTab {
        final String title;
        final Drawable icon;

        public FindGifTab(String title, Drawable icon) {
            this.title = title;
            this.icon = icon;
        }
    }

    private final LinearLayout strip;
    private final SparseArray<FindGifTab> tabs = new SparseArray<>();
    private int tabLayoutId;
    private int tabImageViewId;
    private boolean distributeEvenly;
    private int indicatorColor;

    public FindGifSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCustomTabView(int layoutResId, int imageViewId) {
        tabLayoutId = layoutResId;
        tabImageViewId = imageViewId;
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setSelectedIndicatorColors(int color) {
        indicatorColor = color;
    }

    public void setContentDescription(int position, FindGifTab tab) {
        tabs.put(position, tab);
    }

    public void setViewPager(final ViewPager viewPager) {
        strip.removeAllViews();
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            View tabView = LayoutInflater.from(getContext()).inflate(tabLayoutId, strip, false);
            FindGifTab tab = tabs.get(i);
            if (tab != null) {
                ((ImageView) tabView.findViewById(tabImageViewId)).setImageDrawable(tab.icon);
                tabView.setContentDescription(tab.title);
                ((TextView) tabView.findViewById(R.id.tab_textView)).setText(tab.title);
            }
            if (distributeEvenly) {
                tabView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            final int position = i;
            tabView.setOnClickListener(v -> viewPager.setCurrentItem(position));
            strip.addView(tabView);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markSelected(position);
            }
        });
        markSelected(viewPager.getCurrentItem());
    }

    private void markSelected(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setSelected(i == position);
            strip.getChildAt(i).setBackgroundColor(i == position ? indicatorColor : 0);
        }
    }
}
