/*
 * Feeds a list of MakeItFreeTips to a list view, with one row per tip. Each row shows the tip's
 * subtitle, its title in upper case and a 1-based index. Rows are inflated once and then recycled,
 * and a ViewHolder stored in each row's tag keeps its three text views.
 */
package com.gartabex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartabex.android.R;
import com.gartabex.data.impl.MakeItFreeTips;

import java.util.List;

public class MakeItFreeAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final List<MakeItFreeTips> tips;

    public MakeItFreeAdapter(Context context, List<MakeItFreeTips> tips) {
        this.context                = context;
        this.tips                   = tips;
        // Gets the inflater once from the context and reuses it for every new row.
        this.inflater               = (LayoutInflater)this.context.getSystemService(
                                                                    Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return this.tips.size();
    }

    @Override
    public Object getItem(int position) {
        return this.tips.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // A null convertView means there is no recycled row. Otherwise the holder saved in the tag
        // avoids repeating the findViewById lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.make_it_free_item, parent, false);
            holder = new ViewHolder();
            holder.subtitleView     = (TextView)view.findViewById(R.id.subtitle_make_it_free);
            holder.titleView        = (TextView)view.findViewById(R.id.title_make_it_free);
            holder.indexView        = (TextView)view.findViewById(R.id.index);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        holder.subtitleView.setText(this.tips.get(position).getSubtitle());
        // toUpperCase() uses the default locale.
        holder.titleView.setText(this.tips.get(position).getTitle().toUpperCase());
        // Position is 0-based, so position 0 shows "1".
        holder.indexView.setText(String.valueOf(position + 1));
        return view;
    }

    class ViewHolder {
        TextView subtitleView;
        TextView titleView;
        TextView indexView;

        private ViewHolder() {}
    }
}
