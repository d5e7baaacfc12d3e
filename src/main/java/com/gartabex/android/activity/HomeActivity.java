package com.gartabex.android.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.gartabex.android.R;
import com.gartabex.android.fragment.FavoritesFragment;
import com.gartabex.android.interfaces.ContactListInterface;
import com.gartabex.android.interfaces.FavoritesInterface;

import lib.core.user.impl.UserServiceImpl;

/**
 * The home screen of a signed-in user: the favourites and the most contacted people.
 */
public class HomeActivity extends BaseActivity implements ContactListInterface, FavoritesInterface {

    private static final String TAG_FAVORITES = "FavoritesFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        if (((UserServiceImpl) gartaBexAPI.userService).isLoggedIn()) {
            addFragmentIfNeeded(R.id.fragment_container, FavoritesFragment.newInstance(null, null), TAG_FAVORITES);
        }
    }

    /** The favourites tab is the one shown: it loads its lists. */
    @Override
    protected void onResume() {
        super.onResume();
        getWindow().getDecorView().post(() -> {
            Fragment favorites = getSupportFragmentManager().findFragmentByTag(TAG_FAVORITES);
            if (favorites != null && favorites.isAdded()) {
                favorites.setUserVisibleHint(true);
            }
        });
    }
}
