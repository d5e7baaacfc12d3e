package com.gartabex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartabex.android.GartaBexApplication;
import com.gartabex.android.R;
import com.gartabex.android.adapter.FavoriteImojiAdapter;
import com.gartabex.android.interfaces.FavoriteImojiAdapaterInterface;
import com.gartabex.android.interfaces.FavoriteImojiInterface;
import com.gartabex.multimedia.ImojiService;
import com.google.gson.Gson;

import io.imoji.sdk.objects.Imoji;

import java.util.ArrayList;
import java.util.List;

/**
 * The Imoji screen's favourites tab: the saved Imojis; a tap sends one, a long press starts
 * selecting them for deletion.
 */
public class FavoriteImojiFragment extends BaseFragment implements FavoriteImojiAdapaterInterface {

    private FavoriteImojiAdapter adapter;
    private FavoriteImojiInterface parent;
    private ImojiService imojiService;

    public static FavoriteImojiFragment getInstance() {
        return new FavoriteImojiFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_imoji, container, false);
        RecyclerView grid = view.findViewById(R.id.imoji_grid_recyclerView);
        grid.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        parent = (FavoriteImojiInterface) getActivity();
        imojiService = ((GartaBexApplication) getActivity().getApplication()).getApi().getImojiService();
        adapter = new FavoriteImojiAdapter(getActivity(), parent, this, inflater,
                ((GartaBexApplication) getActivity().getApplication()).getApi().getImageLoaderService());
        grid.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    /** Favourites saved on another tab show when this tab is selected. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && adapter != null) {
            reload();
        }
    }

    private void reload() {
        List<Imoji> imojis = new ArrayList<>();
        for (String json : imojiService.getFavoriteImojis()) {
            imojis.add(new Gson().fromJson(json, Imoji.class));
        }
        adapter.setImojiList(imojis);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setupActionMode() {
        parent.setActionMode(((AppCompatActivity) getActivity()).startSupportActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                menu.add(Menu.NONE, R.id.delete_imoji, Menu.NONE, R.string.delete_imoji);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                List<String> identifiers = new ArrayList<>();
                for (Imoji imoji : adapter.getSelectedImojis()) {
                    identifiers.add(imoji.getIdentifier());
                }
                imojiService.deleteFavoriteImojis(identifiers);
                mode.finish();
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                parent.setActionMode(null);
                adapter.setActionMode(false);
                adapter.unSelectElements();
                reload();
            }
        }));
    }

    @Override
    public void onUpdateSelectedCount(int count) {
        if (parent.getActionMode() != null) {
            parent.getActionMode().setTitle(String.valueOf(count));
        }
    }

    /** Back ends selecting first. */
    public boolean onBackPressed() {
        if (parent.getActionMode() != null) {
            parent.getActionMode().finish();
            return true;
        }
        return false;
    }
}
