/*
 * Shows favorite and most-contacted contact methods in a two-column grid fed by
 * FavoritesCardViewAdapter. Data arrives in two steps: setUserVisibleHint and onContactsUpdated
 * ask the contacts service to load both lists, and the results come back through
 * onFavoritesContactsLoaded and onFrequentPeopleLoaded, which hand them to the adapter.
 * onSaveInstanceState stores both lists under fixed keys, and loadAdapterData reads the same keys
 * back when the view is rebuilt, so the grid has content before the service answers. The host
 * activity or parent fragment must implement FavoritesInterface. Static getters expose private
 * fields to other classes that are given this fragment.
 */
package com.gartabex.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartabex.android.R;
import com.gartabex.android.adapter.FavoritesCardViewAdapter;
import com.gartabex.android.interfaces.ContactListInterface;
import com.gartabex.android.interfaces.FavoritesInterface;
import com.gartabex.android.interfaces.HomeInterface;
import com.gartabex.android.view.SpacesItemDecoration;
import com.gartabex.data.Contact;
import com.gartabex.data.ContactMethod;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import unnamed.FavoriteClickHandler;
import unnamed.RecyclerSwipeCallback;
import unnamed.FavoritesSpanSizeLookup;

/**
 * The Fragment class which shows favorites and most frequently contacted people to the user.
 * The user is also able to delete a user from favorites or favorite a user from most frequently contacted list
 */
public class FavoritesFragment extends BaseFragment implements HomeInterface {

    private FavoritesInterface favoritesInterface;
    private FavoritesCardViewAdapter adapter;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    /**
     * Starts empty. In the shown code it is read only through getExtras.
     */
    private HashMap<String, String> extras = new HashMap<String, String>();
    private String className = FavoritesFragment.class.getName();

    /**
     * Built when the fragment is constructed, so it already exists when onCreateView passes it to
     * the add-contact button and to the adapter.
     */
    FavoriteClickListeners clickListeners = new FavoriteClickHandler(this);

    public static HashMap getExtras(FavoritesFragment fragment) {
        return fragment.extras;
    }

    public static FavoritesCardViewAdapter getAdapter(FavoritesFragment fragment) {
        return fragment.adapter;
    }

    public static GridLayoutManager getLayoutManager(FavoritesFragment fragment) {
        return fragment.layoutManager;
    }

    public static FavoritesFragment newInstance(String someTitle, String someActionbarTitle) {
        FavoritesFragment myFragment = new FavoritesFragment();
        Bundle args = new Bundle();

        myFragment.setArguments(args);

        return myFragment;
    }

    /**
     * Looks for FavoritesInterface on the activity first and then on the parent fragment. If
     * neither implements it, attaching fails with a ClassCastException.
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        if (activity instanceof FavoritesInterface) {
            this.favoritesInterface = (FavoritesInterface) activity;
        } else if (getParentFragment() instanceof FavoritesInterface) {
            this.favoritesInterface = (FavoritesInterface) getParentFragment();
        } else {
            throw new ClassCastException(
                    "The parent of this class has to implement the interface FavoritesInterface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (isUserMissing()) {
            return;
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {

        View view = layoutInflater.inflate(R.layout.fragment_favorites, container, false);
        // The listener is set before the user check, so the add-contact button still works when
        // isUserMissing() is true and the grid setup is skipped.
        view.findViewById(R.id.favorites_add_contact).setOnClickListener(v -> clickListeners.onAddContactClicked());

        // On this early return, recyclerView, layoutManager and adapter stay null. That is why the
        // loaded-data callbacks and onSaveInstanceState check adapter for null.
        if (isUserMissing()) {
            return view;
        }

        // The order matters: initRecyclerView creates recyclerView, then loadAdapterData sets the
        // adapter on it, then setupItemTouch attaches the touch helper to it.
        initRecyclerView(view);

        loadAdapterData(savedInstanceState);

        setupItemTouch();

        return view;
    }

    /**
     * The callback gets 0 drag directions and LEFT|RIGHT swipe directions, so items can be swiped
     * sideways but never dragged. ItemTouchHelper binds it to the grid.
     */
    private void setupItemTouch() {
        /*
         * RecyclerView item's swipe and drag event callback handler
         */
        ItemTouchHelper.Callback callback = new RecyclerSwipeCallback(this, 0 , ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    private void initRecyclerView(View someView) {

        recyclerView = (RecyclerView) someView.findViewById(R.id.favorites_recycler_view);

        // Two spans per row. The width of each item in spans comes from FavoritesSpanSizeLookup,
        // which is set below.
        layoutManager = new GridLayoutManager(getActivity(), 2);

        // findViewById returns null if the layout lacks this id. The layout manager is then still
        // configured but never attached.
        if (recyclerView != null) {
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new SpacesItemDecoration(4));
        }
        /*
         * FavoritesSpanSizeLookup decides the span size of each item in the grid
         */
        if (layoutManager != null) {
            layoutManager.setSpanSizeLookup(new FavoritesSpanSizeLookup(this));
        }
    }

    private void loadAdapterData(Bundle savedInstanceState) {
        // gartaBexAPI is inherited from BaseFragment. The adapter also receives clickListeners, so
        // card actions go to the same handler as the add button.
        adapter = new FavoritesCardViewAdapter(getActivity(), gartaBexAPI, clickListeners);

        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }

        // A list is restored only when the key exists and its value is a List. On first creation
        // savedInstanceState is null, so both checks fail and the lists come only from the service
        // callbacks.
        if (savedInstanceState != null && savedInstanceState.containsKey("com.gartabex.android.FAVORITES_LIST_BUNDLE") && savedInstanceState.getSerializable("com.gartabex.android.FAVORITES_LIST_BUNDLE") instanceof List) {
            List<ContactMethod> savedList = (List) savedInstanceState.getSerializable("com.gartabex.android.FAVORITES_LIST_BUNDLE");
            adapter.setFavoritesContactMethods(savedList);

        }

        if (savedInstanceState != null && savedInstanceState.containsKey("com.gartabex.android.MOST_CONTACTED_LIST_BUNDLE") && savedInstanceState.getSerializable("com.gartabex.android.MOST_CONTACTED_LIST_BUNDLE") instanceof List) {
            List<ContactMethod> savedList = (List) savedInstanceState.getSerializable("com.gartabex.android.MOST_CONTACTED_LIST_BUNDLE");
            adapter.setMostContactedContactMethods(savedList);
        }
    }

    @Override
    public void onTabSelected() {

    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        // The two loads run only when the fragment becomes visible and the API is present. Their
        // results arrive later in onFavoritesContactsLoaded and onFrequentPeopleLoaded, while
        // forceRefresh acts on the adapter's current data right away.
        if (isVisibleToUser && gartaBexAPI != null) {
            gartaBexAPI.getContactsService().getFavoriteContactMethods();
            gartaBexAPI.getContactsService().getFrequentContactedPeople();
            if (adapter != null) {
                adapter.forceRefresh();
            }

        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onTabDeselected() {

    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    protected boolean needsPresencePolling() {
        return true;
    }

    @Override
    public void onFavoritesContactsLoaded(List<ContactMethod> someContactMethodList) {
        // adapter can be null if the view was never built. In that case the loaded list is
        // dropped.
        super.onFavoritesContactsLoaded(someContactMethodList);
        if (adapter != null) {
            adapter.setFavoritesContactMethods(someContactMethodList);
        }
    }

    @Override
    public void onContactsUpdated(List<Contact> someContactList) {
        super.onContactsUpdated(someContactList);
        // Reloads only while the fragment is visible to the user. Otherwise the next
        // setUserVisibleHint(true) triggers the same two requests.
        if (getUserVisibleHint()) {
            gartaBexAPI.getContactsService().getFavoriteContactMethods();
            gartaBexAPI.getContactsService().getFrequentContactedPeople();
        }
    }

    @Override
    public void onFrequentPeopleLoaded(List<ContactMethod> someContactList) {
        // Replaces the adapter's most-contacted list. If the view was never built, the result is
        // dropped.
        if (adapter != null) {
            adapter.setMostContactedContactMethods(someContactList);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // With no adapter nothing is saved. On restore, loadAdapterData then finds neither key and
        // leaves the lists to the service.
        if (adapter == null) {
            return;
        }
        // The casts throw ClassCastException unless the adapter returns Serializable lists. These
        // keys must match the ones loadAdapterData reads.
        outState.putSerializable("com.gartabex.android.FAVORITES_LIST_BUNDLE", (Serializable) adapter.getFavoritesContactMethods());
        outState.putSerializable("com.gartabex.android.MOST_CONTACTED_LIST_BUNDLE", (Serializable) adapter.getMostContactedContactMethods());
    }

    /**
     * The callbacks behind the add-contact button and the adapter's cards. The field instance that
     * implements them is a FavoriteClickHandler.
     */
    public interface FavoriteClickListeners {
        void onAddContactClicked();
        void onMessageClicked(ContactMethod someContactMethod);
        void onCallClicked(ContactMethod someContactMethod);
        void onDeleteCalled(ContactMethod someContactMethod, boolean wasOffline);


    }


    /**
     * FavoriteToggleListener is a click listener that either adds a contact method to the favorites
     * or brings it back to the most contacted list
     */
    public class FavoriteToggleListener implements View.OnClickListener {

        private ContactMethod contactMethod;
        private boolean favorite;

        /**
         * favorite=true makes a click add the method to favorites. false makes it call
         * removeContactMethodFromDeletedMostContactedMethods instead.
         */
        public FavoriteToggleListener(ContactMethod contactMethod, boolean favorite) {
            this.contactMethod = contactMethod;
            this.favorite = favorite;
        }

        @Override
        public void onClick(View view) {
            // Each branch reloads the list it changed
            if (favorite) {
                gartaBexAPI.getContactsService().addContactMethodToFavorites(contactMethod);
                gartaBexAPI.getContactsService().getFavoriteContactMethods();
            } else {
                // The inner class is non-static, so it uses the enclosing fragment's gartaBexAPI
                // at click time.
                gartaBexAPI.getContactsService().removeContactMethodFromDeletedMostContactedMethods(
                        contactMethod);
                gartaBexAPI.getContactsService().getFrequentContactedPeople();
            }

        }
    }
}
