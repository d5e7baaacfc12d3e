package com.gartabex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.R;
import com.gartabex.android.adapter.CategoriesImojiAdapter;
import com.gartabex.android.util.ImojiUtil;
import com.gartabex.npi.GartaBexAPI;

import io.imoji.sdk.ApiTask;
import io.imoji.sdk.response.CategoriesResponse;

/**
 * The Imoji screen's categories tab: a grid of categories; a tap shows the category's Imojis over
 * it, and back returns to the grid.
 */
public class ImojiCategoriesFragment extends BaseFragment {

    public static ImojiCategoriesFragment getInstance() {
        return new ImojiCategoriesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_imoji_categories, container, false);
        RecyclerView grid = view.findViewById(R.id.imoji_grid_recyclerView);
        grid.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        GartaBexAPI api = ((GartaBexApplication) getActivity().getApplication()).getApi();
        final CategoriesImojiAdapter adapter = new CategoriesImojiAdapter(getActivity(), getChildFragmentManager(),
                inflater, api.getImageLoaderService());
        grid.setAdapter(adapter);
        ImojiUtil.getUserDemographics(getActivity(), api.getStorage(), api.getLocationService(), api.getUserService())
                .getImojiCategories()
                .executeAsyncTask(new ApiTask.WrappedAsyncTask<CategoriesResponse>() {
                    @Override
                    protected void onPostExecute(CategoriesResponse response) {
                        adapter.setImojiCategoryList(response.getCategories());
                        adapter.notifyDataSetChanged();
                    }
                });
        return view;
    }

    public boolean onBackPressed() {
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStackImmediate();
            return true;
        }
        return false;
    }
}
