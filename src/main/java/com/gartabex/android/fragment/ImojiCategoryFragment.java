package com.gartabex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.imoji.sdk.ApiTask;
import io.imoji.sdk.Session;
import io.imoji.sdk.response.ImojisResponse;

/**
 * The Imojis of a category or of a typed search, shown over the categories grid.
 */
public class ImojiCategoryFragment extends ImojiFragment {

    public static ImojiCategoryFragment getInstance(String searchTerm) {
        ImojiCategoryFragment fragment = new ImojiCategoryFragment();
        Bundle args = new Bundle();
        args.putString("search_term", searchTerm);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        adapter.setTrendingImoji(false);
        view.setBackgroundColor(0xffffffff);
        return view;
    }

    @Override
    protected ApiTask<ImojisResponse> load(Session session) {
        return session.searchImojis(getArguments().getString("search_term"));
    }
}
