package com.cytatix.sdk;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The library list: category headings, each followed by a sideways row of its accounts. Choosing an
 * account opens its campaigns (through the tabs screen, as a pending account URL).
 */
final class CategoryListAdapter extends BaseAdapter {

    static final class CategoryViewHolder {
        ListRow row;
    }

    private final CytaTixTabsFragment fragment;
    /** How many rows and accounts the list holds. */
    final CytatixCampaignCollectionMetaData data;

    /** Redraws the rows, e.g. once their images are cached. */
    final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };

    CategoryListAdapter(CytaTixTabsFragment fragment, CytatixCampaignCollectionMetaData data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public int getCount() {
        return CytaTixTabsFragment.mVerticalList.size();
    }

    @Override
    public Object getItem(int position) {
        return CytaTixTabsFragment.mVerticalList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListRow row = CytaTixTabsFragment.mVerticalList.get(position);
        CategoryViewHolder holder = new CategoryViewHolder();
        holder.row = row;
        View view;
        if (row.isHeader()) {
            TextView title = new TextView(parent.getContext());
            title.setText(((CategoryHeaderRow) row).title);
            title.setTextColor(parent.getResources().getColor(R.color.cytatix_teal));
            int padding = CytatixViewUtils.dpToPx(8);
            title.setPadding(padding, padding, padding, 0);
            view = title;
        } else {
            row.position = position;
            view = itemRow(parent, (ItemRow) row);
        }
        view.setTag(holder);
        return view;
    }

    private View itemRow(ViewGroup parent, ItemRow row) {
        HorizontalScrollView scroller = new HorizontalScrollView(parent.getContext());
        LinearLayout tiles = new LinearLayout(parent.getContext());
        int size = CytatixViewUtils.dpToPx(64);
        for (int i = 0; i < row.accounts.size(); i++) {
            final Account account = row.accounts.get(i);
            LinearLayout tile = new LinearLayout(parent.getContext());
            tile.setOrientation(LinearLayout.VERTICAL);
            tile.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView image = new ImageView(parent.getContext());
            tile.addView(image, new LinearLayout.LayoutParams(size, size));
            CytatixImageLoader.getInstance().displayImage(account.imageUrl, image, CytatixImageLoader.fadeInOptions);
            TextView name = new TextView(parent.getContext());
            name.setText(account.name);
            tile.addView(name);
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fragment.isAdded()) {
                        CytaTixSDKCore.pendingUrl = account.url;
                        CytaTixDialogFragment.cytaTixDialogFragment.refreshTabsFragment(false);
                    }
                }
            });
            tiles.addView(tile, new LinearLayout.LayoutParams(size + CytatixViewUtils.dpToPx(16), ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        scroller.addView(tiles);
        scroller.setScrollX(row.scrollX);
        return scroller;
    }
}
