package com.cytatix.sdk;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

/**
 * The four pages of the library's info screen (texts from R.array.cytatix_info_pages).
 */
final class InfoPagerAdapter extends PagerAdapter {

    private final String[] pages;

    InfoPagerAdapter(InfoFragment fragment) {
        pages = fragment.getResources().getStringArray(R.array.cytatix_info_pages);
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView page = new TextView(container.getContext());
        page.setGravity(Gravity.CENTER);
        int padding = CytatixViewUtils.dpToPx(24);
        page.setPadding(padding, padding, padding, padding);
        page.setText(pages[position]);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
