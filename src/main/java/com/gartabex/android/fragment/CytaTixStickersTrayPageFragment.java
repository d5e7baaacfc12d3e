/*
 * Builds the sticker-finding screen: it inflates the layout, shows the empty-state view, sets the
 * button's text and click listener, and gives both grids a four-column vertical staggered layout.
 * onCreateView runs bindGridViews before setupStickerButton, because the second method sets layout
 * managers on the grid fields that the first one fills.
 */
package com.gartabex.android.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.gartabex.android.R;

import unnamed.StickerButtonClickListener;

public class CytaTixStickersTrayPageFragment extends BaseFragment {

    private RecyclerView gridView;
    private Button stickerButton;
    private RecyclerView emptyGridView;

    public static Fragment getInstance() {
        return new CytaTixStickersTrayPageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_find_stickers, container, false);

        // This must come before setupStickerButton, which calls setLayoutManager on both grid
        // fields. In the other order those fields would still be null.
        bindGridViews(view);

        setupStickerButton(view);

        return view;
    }

    private void bindGridViews(View someView) {
        gridView = (RecyclerView) someView.findViewById(R.id.grid_view);
        emptyGridView = (RecyclerView) someView.findViewById(R.id.empty_grid_view);
    }

    private void setupStickerButton(View someView) {
        View emptyView = someView.findViewById(android.R.id.empty);
        emptyView.setVisibility(View.VISIBLE);
        stickerButton = (Button) someView.findViewById(R.id.get_sticker_button);
        stickerButton.setText(getResources().getString(R.string.send_cytatix));
        stickerButton.setOnClickListener(new StickerButtonClickListener(this));
        // Four spans with VERTICAL orientation lay items out in four columns, and the grid scrolls
        // vertically.
        emptyGridView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        gridView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));

    }

}
