package com.cytatix.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * The library's list of category rows, with scroll and recycling callbacks that name this view.
 */
public class CytatixTwoWayView extends ListView {

    public interface OnScrollListener {
        void onScrollStateChanged(CytatixTwoWayView view, int scrollState);

        void onScroll(CytatixTwoWayView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    public interface CytatixRecyclerListener {
        void onMovedToScrapHeap(View view);
    }

    public CytatixTwoWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(final OnScrollListener listener) {
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                listener.onScrollStateChanged(CytatixTwoWayView.this, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int first, int count, int total) {
                listener.onScroll(CytatixTwoWayView.this, first, count, total);
            }
        });
    }

    public void setRecyclerListener(final CytatixRecyclerListener listener) {
        super.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                listener.onMovedToScrapHeap(view);
            }
        });
    }
}
