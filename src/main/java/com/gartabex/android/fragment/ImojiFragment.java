package com.gartabex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.R;
import com.gartabex.android.adapter.TrendingImojiAdapter;
import com.gartabex.android.util.ImojiUtil;
import com.gartabex.npi.GartaBexAPI;

import io.imoji.sdk.ApiTask;
import io.imoji.sdk.Session;
import io.imoji.sdk.response.ImojisResponse;

/**
 * The Imoji screen's trending tab: a grid of trending Imojis; a tap sends one, a long press saves
 * it as a favourite.
 */
public class ImojiFragment extends BaseFragment {

    protected TrendingImojiAdapter adapter;

    public static ImojiFragment getInstance() {
        return new ImojiFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_imoji, container, false);
        RecyclerView grid = view.findViewById(R.id.imoji_grid_recyclerView);
        grid.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        GartaBexAPI api = ((GartaBexApplication) getActivity().getApplication()).getApi();
        adapter = new TrendingImojiAdapter(getActivity(), inflater, api, api.getImageLoaderService());
        adapter.setTrendingImoji(true);
        grid.setAdapter(adapter);
        load(ImojiUtil.getUserDemographics(getActivity(), api.getStorage(), api.getLocationService(), api.getUserService()))
                .executeAsyncTask(new ApiTask.WrappedAsyncTask<ImojisResponse>() {
                    @Override
                    protected void onPostExecute(ImojisResponse response) {
                        adapter.setImojiList(response.getImojis());
                        adapter.notifyDataSetChanged();
                    }
                });
        return view;
    }

    protected ApiTask<ImojisResponse> load(Session session) {
        return session.getFeaturedImojis();
    }

    public boolean onBackPressed() {
        return false;
    }
}
