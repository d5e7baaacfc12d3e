/*
 * Shows a paged info screen with a row of four dot buttons that mark the current page.
 * onCreateView resumes the shared image loader, builds the dots tagged 0 to 3 with the first one
 * selected, and then attaches a page listener and an InfoPagerAdapter to the pager. When a page is
 * selected, the listener deselects every other dot and selects the dot whose tag equals the page
 * index.
 */
package com.cytatix.sdk;

import android.annotation.SuppressLint;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

@SuppressLint("ValidFragment")
public class InfoFragment extends Fragment
{
    protected ViewPager mPager;
    private static final String logTag = InfoFragment.class.getSimpleName();
    private View rootView;
    private InfoPagerAdapter pagerAdapter;
    private LinearLayout dotsLayout;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Resume image loading
        CytatixImageLoader.getInstance().resume();

        rootView = inflater.inflate(R.layout.im_fr_info_view, container, false);
        rootView.setBackgroundResource(R.drawable.im_cytatix_view_border);
        dotsLayout = (LinearLayout)rootView.findViewById(R.id.llDots);
        dotsLayout.removeAllViews();
        // Builds four dots, each a 12 dp square with 2 dp padding and no background. The Integer
        // tags 0 to 3 are what the page listener looks up by index.
        for (int i=0;i<4;i++)
        {
            ImageButton b = new ImageButton(CytaTixSDKCore.getContext());
            b.setTag(i);
            b.setImageResource(R.drawable.im_dot_selector);
            b.setBackgroundResource(0);
            final int padding = CytatixViewUtils.dpToPx(2);

            final int size = CytatixViewUtils.dpToPx(12);
            b.setPadding(padding, padding, padding, padding);
            b.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            if (i==0)
            {
                b.setSelected(true);
            }
            dotsLayout.addView(b);
        }
        mPager = (ViewPager) rootView.findViewById(R.id.info_pager);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override public void onPageScrolled(final int arg0, final float arg1, final int arg2){}
            @Override public void onPageSelected(final int arg0)
            {
                // Page indexes are expected to be 0 to 3, matching the dot tags. ImageButton
                // extends ImageView, so the casts below hold.
                for (int i=0; i<4; i++)
                {
                    if (i != arg0)
                    {
                        final ImageView imageView = (ImageView) dotsLayout.findViewWithTag(i);
                        imageView.setSelected(false);
                    }
                }
                final ImageView imageView = (ImageView) dotsLayout.findViewWithTag(arg0);
                imageView.setSelected(true);
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });
        // The adapter receives this fragment; the pager's pages come from it.
        pagerAdapter  = new InfoPagerAdapter(InfoFragment.this);
        mPager.setAdapter(pagerAdapter);
        return rootView;
    }
}
