/*
 * Builds the list of sticker packs the logged-in user owns and keeps a per-pack id map of saved
 * details (position, enabled) in step with it. onResume registers this fragment as a store
 * listener and requests products. onProductsLoaded then asks the sticker service to fetch
 * entitlements. When the fragment becomes visible, setUserVisibleHint takes the entitlements held
 * by the host StickerStoreActivity and calls loadStickers. That method orders the owned packs from
 * the saved map, renumbers and saves it, and fills the list view. refreshMyStickerDetails writes
 * the list's current order back after a reorder, a status change and on pause. Purchase callbacks
 * raise dialogs only while the fragment is visible.
 */
package com.gartabex.android.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import app.core.common.config.AppConfig;
import com.gartabex.billing.Order;
import com.gartabex.billing.StickerStoreService;
import com.gartabex.billing.StoreListener;
import com.gartabex.billing.StoreService;
import app.core.ui.adapter.MyStickersAdapter;
import app.core.ui.callback.StickerStoreInterface;
import com.gartabex.android.fragment.BaseFragment;
import app.core.ui.fragment.StickerImageLoadListener;
import app.core.ui.fragment.StickerItemClickListener;
import lib.core.user.impl.UserServiceImpl;
import com.gartabex.util.Util;

import com.ironsource.mediationsdk.IronSource;
import com.gartabex.android.activity.StickerStoreActivity;
import com.gartabex.android.view.MyStickersDynamicListView;
import com.gartabex.billing.Product;
import com.gartabex.data.MyStickerDetails;
import com.gartabex.multimedia.ImageLoaderService;
import com.gartabex.network.responses.StickersResponse.StickerEntitlement;
import com.gartabex.network.responses.StickersResponse.StickersEntitlement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import me.gartabex.smsfreetext.phonecalls.R;

/**
 * Shows the sticker packs the user owns and keeps their saved order and enabled state in sync with the list.
 */

public class MyStickersFragment extends BaseFragment implements StickerStoreInterface, StoreListener {

    public static String TAG = "MyStickersFragment";

    /**
     * Dialog tag matched in onCreateDialog to build the purchase-success dialog.
     */
    public static final String dialogPurchaseSuccessfulTag = MyStickersFragment.class.getName() + "TAG_DIALOG_PURCHASE_SUCCESSFUL";

    public View rootView;

    /**
     * Its mDataSourceList is read by refreshMyStickerDetails as the order to save.
     */
    public MyStickersDynamicListView listView;

    public MyStickersAdapter adapter;

    /**
     * Result of the last loadStickers call, with no null gaps. It is empty when the user owns no
     * packs.
     */
    public StickerEntitlement[] reorderedEntitlements;

    public View noStickersView;

    /**
     * A pack's enabled flag changed, so the list's current order and enabled states are written
     * back to the saved map.
     */
    @Override
    public void onStickerPackBooleanStatusChange() {
        IronSource.debug(TAG, "onStickerPackBooleanStatusChange()");
        refreshMyStickerDetails();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_sticker_store, container, false);

        // get views
        listView = (MyStickersDynamicListView) rootView.findViewById(R.id.sticker_store_listView);
        noStickersView = rootView.findViewById(R.id.no_stickers);

        // Needs listView to be assigned first, because setupAdapter attaches the adapter to it.
        setupAdapter();

        return rootView;
    }

    public static MyStickersDynamicListView getListView(MyStickersFragment myStickersFragment) {
        return myStickersFragment.listView;
    }

    public static MyStickersAdapter getAdapter(MyStickersFragment myStickersFragment) {
        return myStickersFragment.adapter;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is removed here to balance the add in onResume. The refresh then saves the
        // visible order even if no reorder callback fired.
        this.gartaBexAPI.storeService.removeStoreListener(this);

        refreshMyStickerDetails();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The products request answers through onProductsLoaded, which needs this listener to be
        // registered. That is why addStoreListener comes before getProducts.
        this.gartaBexAPI.storeService.addStoreListener(this);
        StoreService iBillingService = this.gartaBexAPI.storeService;
        String countryCode = Util.getCountryCode(this.gartaBexAPI);
        String versionName = AppConfig.getVersionName(getLifecycleActivity());
        iBillingService.getProducts("ANDROID", countryCode, Locale.getDefault().toString(), versionName, 101);
        // The adapter stays null when setupAdapter ran without an attached activity.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public DialogFragment onCreateDialog(String str) {
        // The number passed to newInstance comes back as the int in the click callbacks. 8331
        // marks the no-account dialog, which onNegativeClicked checks for.
        if (dialogPurchaseSuccessfulTag.equals(str)) {
            return GartaBexCustomDialogFragment.newInstance(1, getString(R.string.message_purchase_success), getString(R.string.title_purchase_success), getString(R.string.btn_ok));
        } 
        else if ("com.gartabex.android.fragment.TAG_DIALOG_NO_GOOGLE_ACCOUNT".equals(str)) {
            Resources resources = getResources();
            return GartaBexCustomDialogFragment.newInstance(8331, resources.getString(R.string.error_message_purchase_no_account), resources.getString(R.string.title_purchase_error), resources.getString(R.string.btn_ok), resources.getString(R.string.btn_device_settings));
        }
        return super.onCreateDialog(str);
    }

    @Override
    public void onStickerPackSelected(StickerEntitlement stickerEntitlement) {
    }

    @Override
    public void setUserVisibleHint(boolean z) {
        super.setUserVisibleHint(z);
        // Acts only when the fragment becomes visible, has an activity and has built its views,
        // since listView is null before onCreateView. The cast requires the host to be a
        // StickerStoreActivity.
        if (z && getLifecycleActivity() != null && listView != null) {
            IronSource.debug(TAG, "setUserVisibleHint");
            StickersEntitlement fetchStickersEntitlement = ((StickerStoreActivity) getLifecycleActivity()).fetchStickersEntitlement();
            if (fetchStickersEntitlement != null) {
                IronSource.debug(TAG, "setUserVisibleHint onStickerLoaded");
                loadStickers(fetchStickersEntitlement);
            }
        }
    }

    @Override
    public void onItemSelected(int i) {
    }

    @Override
    public void onItemMoved(int i, int i2) {
    }

    @Override
    public void onStickersChanged() {
    }

    @Override
    public void onNegativeClicked(GartaBexCustomDialogFragment dialogFragment, int i) {
        // The negative button of the no-account dialog (id 8331) closes it and opens the system
        // add-account screen with request code 0.
        if (i == 8331) {
            dismissDialog("com.gartabex.android.fragment.TAG_DIALOG_NO_GOOGLE_ACCOUNT");
            Intent intent = new Intent("android.settings.ADD_ACCOUNT_SETTINGS");
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onPositiveOrNeutralClicked(GartaBexCustomDialogFragment dialogFragment, int i) {
        // A positive or neutral click just dismisses the no-account dialog without opening
        // settings.
        dismissDialog("com.gartabex.android.fragment.TAG_DIALOG_NO_GOOGLE_ACCOUNT");
    }

    @Override
    public void onPurchaseSuccess(Order purchase, int billingResponseCode) {
        // Only the visible fragment shows the success dialog.
        if (getUserVisibleHint()) {
            showDialog(dialogPurchaseSuccessfulTag);
        }
    }

    @Override
    public void onPurchaseFailed(int errorCode, Order purchase, int billingResponseCode) {
        if (getUserVisibleHint()) {
            // Error codes are handled as follows: 1012 is only logged, and 1002 and 1005 are
            // ignored. 1013 shows the no-account dialog unless either fragment manager already
            // holds it. Any other code shows an error dialog. For example, 1009 uses the
            // registration-failed text and 1003 the generic purchase error.
            if (errorCode == 1012) {
                IronSource.debug(TAG, "Inventory query failed");
            } else if (errorCode != 1002 && errorCode != 1005 && errorCode != 1013) {
                String message = errorCode != 1009 ? getString(R.string.message_purchase_error)
                        : getString(R.string.error_purchase_registration_failed);
                showErrorDialog(getString(R.string.title_purchase_error), message);
            } else if (errorCode == 1013 && getFragmentManager()
                    .findFragmentByTag("com.gartabex.android.fragment.TAG_DIALOG_NO_GOOGLE_ACCOUNT") == null
                    && getChildFragmentManager()
                    .findFragmentByTag("com.gartabex.android.fragment.TAG_DIALOG_NO_GOOGLE_ACCOUNT") == null) {
                showDialog("com.gartabex.android.fragment.TAG_DIALOG_NO_GOOGLE_ACCOUNT");
            }
        }
    }

    /**
     * Stores the list's current order and enabled states once the user has finished reordering.
     */
    @Override
    public void onListReOrderComplete() {
        IronSource.debug(TAG, "onListReOrderComplete() ");

        refreshMyStickerDetails();
    }

    public final void refreshMyStickerDetails() {
        // Does nothing when the list has no data, so an empty list never overwrites the saved map.
        if (listView != null && listView.mDataSourceList != null && listView.mDataSourceList.size() > 0) {
            ConcurrentHashMap<String, ArrayList<MyStickerDetails>> myStickerDetailsHashMap = this.gartaBexAPI.stickerStoreService.getMyStickerDetailsMap();
            IronSource.debug(TAG, "refreshMyStickerDetailsHashmap() Before refresh myStickerDetailsHashMap: " + myStickerDetailsHashMap.size() + ", myStickerDetailsHashMap: " + myStickerDetailsHashMap);
            ArrayList<MyStickerDetails> stickerDetailsArrayList;
            int i = 0;
            for (StickerEntitlement stickerEntitlement : listView.mDataSourceList) {
                // Only packs already in the map are updated, but i still advances for the others,
                // so saved positions match list indices. For example, with list [A, B, C] where B
                // is absent, A gets 0 and C gets 2.
                if (myStickerDetailsHashMap.containsKey(stickerEntitlement.getId())) {
                    stickerDetailsArrayList = myStickerDetailsHashMap.get(stickerEntitlement.getId());
                    if (stickerDetailsArrayList != null && stickerDetailsArrayList.size() > 0) {
                        // The last entry of each pack's list is kept and the list is cut down to
                        // that one entry, now holding the new position and enabled state.
                        MyStickerDetails myStickerDetails = stickerDetailsArrayList.get(stickerDetailsArrayList.size() - 1);
                        IronSource.debug(TAG, "refreshMyStickerDetailsHashmap() myStickerDetails.getPosition(): " + myStickerDetails.getPosition()
                                + ", updating position with i: " + i + ", myStickerDetails.isEnabled(): " + myStickerDetails.isEnabled() + ", updating enabled with stickerEntitlement.isEnabled():" + stickerEntitlement.isEnabled()
                                + ", stickerEntitlement.getId(): " + stickerEntitlement.getId()
                                + ", stickerEntitlement.getCode(): " + stickerEntitlement.getCode());
                        stickerDetailsArrayList.clear();
                        myStickerDetails.setPosition(i);
                        myStickerDetails.setEnabled(stickerEntitlement.isEnabled());
                        stickerDetailsArrayList.add(myStickerDetails);
                        myStickerDetailsHashMap.put(stickerEntitlement.getId(), stickerDetailsArrayList);
                    }
                }
                i++;
            }
            IronSource.debug(TAG, "refreshMyStickerDetailsHashmap() After refresh myStickerDetailsHashMap: " + myStickerDetailsHashMap.size() + ", myStickerDetailsHashMap: " + myStickerDetailsHashMap);
            // The whole map is saved, including entries for packs that are not in the list.
            gartaBexAPI.stickerStoreService.saveMyStickerDetailsMap(myStickerDetailsHashMap);
        }
    }

    public final void setupAdapter() {
        if (getLifecycleActivity() != null) {
            // A fresh empty adapter is made on each call. Its items and positionMap are filled
            // later by loadFinalMyStickerEntitlementsArrayListIntoListView.
            adapter = new MyStickersAdapter(getLifecycleActivity(), gartaBexAPI, new ArrayList<StickerEntitlement>(), this);

            listView.setAdapter(adapter);
            listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            listView.setOnItemClickListener(new StickerItemClickListener(this));
        }
    }

    /**
     * Loads the owned sticker packs, ordered by the positions saved the last time the user reordered them.
     */
    public void loadStickers(StickersEntitlement stickersEntitlement) {
        IronSource.debug(TAG, "onStickerLoaded");

        setupAdapter();

        StickerEntitlement[] ownedStickerEntitlementsArray = new StickerEntitlement[0];

        final List<StickerEntitlement> stickerEntitlements = new ArrayList();

        // The owned list stays empty when there are no entitlements or no logged-in user. Packs
        // are kept only when the current user has an entitlement for their code.
        if (stickersEntitlement != null && stickersEntitlement.getStickerEntitlements().length > 0 && ((UserServiceImpl) this.gartaBexAPI.userService).isLoggedIn()) {

            for (StickerEntitlement stickerEntitlement : stickersEntitlement.getStickerEntitlements()) {
                if (((UserServiceImpl) this.gartaBexAPI.userService).currentUser.hasEntitlement(stickerEntitlement.getCode())) {
                    stickerEntitlements.add(stickerEntitlement);
                }
            }
        }

        if (stickerEntitlements.size() > 0) {
            ownedStickerEntitlementsArray = stickerEntitlements.toArray(new StickerEntitlement[stickerEntitlements.size()]);
            IronSource.debug(TAG, "filterStickers after getting owned sticker entitlements, ownedStickerEntitlementsArray: " + ownedStickerEntitlementsArray.length
                    + ", ownedStickerEntitlementsArray:\n" + Arrays.toString(ownedStickerEntitlementsArray));
        }

        // The map is read once here and then drives both placement passes below.
        ConcurrentHashMap<String, ArrayList<MyStickerDetails>> myStickerDetailsHashMap = gartaBexAPI.stickerStoreService.getMyStickerDetailsMap();

        reorderedEntitlements = new StickerEntitlement[0];

        // Saved positions are applied whenever at least one pack is owned; otherwise the array
        // stays empty, nothing is saved and the empty view is shown.
        if (ownedStickerEntitlementsArray.length > 0) {
            // Sized for every saved position plus every pack shifted in at the top.
            reorderedEntitlements = new StickerEntitlement[ownedStickerEntitlementsArray.length + myStickerDetailsHashMap.size()];

            ArrayList<MyStickerDetails> stickerDetailsArrayList;
            for (StickerEntitlement entitlement : ownedStickerEntitlementsArray) {
                // A pack with a saved entry takes its saved enabled state and goes to its saved
                // slot. A pack whose entry list is empty or whose last entry is null is left out
                // of the result.
                if (myStickerDetailsHashMap.containsKey(entitlement.getId())) {
                    stickerDetailsArrayList = myStickerDetailsHashMap.get(entitlement.getId());
                    if (stickerDetailsArrayList != null && stickerDetailsArrayList.size() > 0) {
                        MyStickerDetails myStickerDetails = stickerDetailsArrayList.get(stickerDetailsArrayList.size() - 1);
                        if (myStickerDetails != null) {
                            entitlement.setEnabled(myStickerDetails.isEnabled());
                            // Relies on every saved position being below the saved entry count. If two
                            // packs share a position, the later one in the owned array takes the
                            // slot.
                            reorderedEntitlements[myStickerDetails.getPosition()] = entitlement;
                        }
                    }
                }
            }

            // enabled packs without a saved position are put at the top
            for (StickerEntitlement entitlement : ownedStickerEntitlementsArray) {
                // A disabled pack that has no saved entry is neither placed nor shifted in, so it
                // does not appear in the list.
                if (!myStickerDetailsHashMap.containsKey(entitlement.getId()) && entitlement.isEnabled()) {
                    // Shifts every slot right by one and drops the last, which the array size
                    // keeps empty. Example: A at 0, B at 1, new pack N gives [A, B, null, ...]
                    // then [N, A, B, ...].
                    System.arraycopy(reorderedEntitlements, 0, reorderedEntitlements, 1, reorderedEntitlements.length - 1);
                    reorderedEntitlements[0] = entitlement;
                    reorderedEntitlements[0].setEnabled(entitlement.isEnabled());
                }
            }

            // Removes the slots that were never filled. For example, with three saved entries and
            // owned packs A saved at 2 and B saved at 0, the array [B, null, A, null, null]
            // becomes [B, A].
            final List<StickerEntitlement> list = new ArrayList(Arrays.asList(reorderedEntitlements));
            list.removeAll(Collections.singleton(null));
            reorderedEntitlements = list.toArray(new StickerEntitlement[list.size()]);
        }

        IronSource.debug(TAG, "filterOwnedOrderedStickers reOrderedStickerEntitlementsArray.length: " + reorderedEntitlements.length + ", reOrderedStickerEntitlementsArray:\n"
                + Arrays.toString(reorderedEntitlements));

        // Renumbers the saved map to the compacted indices. For [B, A], B is saved at 0 and A at
        // 1, so gaps from earlier saves disappear.
        saveIndexOfReorderedArray(reorderedEntitlements);

        final ArrayList<StickerEntitlement> ownedStickerEntitlementsList = new ArrayList(Arrays.asList(reorderedEntitlements));

        loadFinalMyStickerEntitlementsArrayListIntoListView(ownedStickerEntitlementsList);
    }

    void loadFinalMyStickerEntitlementsArrayListIntoListView(final ArrayList<StickerEntitlement> ownedStickerEntitlementsList) {
        // replace the adapter with the new data list
        if (ownedStickerEntitlementsList.size() > 0) {
            IronSource.debug(TAG, "loadFinalMyStickerEntitlementsArrayListIntoListView() something found in myStickers,size: " + ownedStickerEntitlementsList.size());
            // The empty view and the list are switched opposite ways in the two branches, so
            // exactly one of them is visible.
            noStickersView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            if(listView!=null) {
                listView.setDataInList(ownedStickerEntitlementsList);
                // Registers this fragment, which implements StickerStoreInterface, on the list
                // view.
                listView.setStickerStoreInterFace(this);
            }
            // positionMap is cleared before refilling so entries from an earlier load do not
            // remain. Each pack then maps to its index in the new items list.
            adapter.positionMap.clear();
            adapter.items = ownedStickerEntitlementsList;
            for (int i = 0; i < ownedStickerEntitlementsList.size(); i++) {
                adapter.positionMap.put(ownedStickerEntitlementsList.get(i), i);
            }
            adapter.notifyDataSetChanged();

        } else {
            IronSource.debug(TAG, "loadFinalMyStickerEntitlementsArrayListIntoListView() Nothing found in myStickers");
            noStickersView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    void saveIndexOfReorderedArray(StickerEntitlement[] ownedOrderedStickerEntitlementsArray) {
        // With nothing owned the method returns early, so the saved map is left unchanged.
        if (ownedOrderedStickerEntitlementsArray != null && ownedOrderedStickerEntitlementsArray.length > 0) {
            IronSource.debug(TAG, "saveIndexOfReorderedArray filterNewStickerEntitlements ownedOrderedStickerEntitlementsArray.length: " + ownedOrderedStickerEntitlementsArray.length);
            ConcurrentHashMap<String, ArrayList<MyStickerDetails>> myStickerDetailsHashMap = this.gartaBexAPI.stickerStoreService.getMyStickerDetailsMap();
            IronSource.debug(TAG, "saveIndexOfReorderedArray myStickerDetailsHashMap: " + myStickerDetailsHashMap.size() + ", myStickerDetailsHashMap: " + myStickerDetailsHashMap);
            int i = 0;
            for (StickerEntitlement entitlement : ownedOrderedStickerEntitlementsArray) {
                ArrayList<MyStickerDetails> stickerDetailsArrayList = null;
                MyStickerDetails myStickerDetails = null;
                // Packs already in the map have their last entry renumbered to i and given their
                // current enabled state. Packs not in the map get a new single-entry list. Entries
                // for packs missing from the array are left as they are.
                if (myStickerDetailsHashMap.containsKey(entitlement.getId())) {
                    stickerDetailsArrayList = myStickerDetailsHashMap.get(entitlement.getId());
                    if (stickerDetailsArrayList != null && stickerDetailsArrayList.size() > 0) {
                        myStickerDetails = stickerDetailsArrayList.get(stickerDetailsArrayList.size() - 1);
                    }
                    // If the pack's saved list exists but is empty, myStickerDetails stays null
                    // and the empty list is stored back unchanged.
                    if (myStickerDetails != null) {
                        IronSource.debug(TAG, "stickerPack id: " + entitlement.getId() + ", code:" + entitlement.getCode() + ", found in hashmap, now update it's position with index: " + i);
                        myStickerDetails.setPosition(i);
                        myStickerDetails.setEnabled(entitlement.isEnabled());
                        stickerDetailsArrayList.clear();
                        stickerDetailsArrayList.add(myStickerDetails);
                    }
                } else {
                    IronSource.debug(TAG, "stickerPack id: " + entitlement.getId() + ", stickerPack code:" + entitlement.getCode() + ", not found in hashmap, now save it's position with index: " + i);
                    stickerDetailsArrayList = new ArrayList<>();
                    myStickerDetails = new MyStickerDetails(entitlement.isEnabled(), i);
                    stickerDetailsArrayList.add(myStickerDetails);
                }
                myStickerDetailsHashMap.put(entitlement.getId(), stickerDetailsArrayList);
                i++;
            }
            IronSource.debug(TAG, "saveIndexOfReorderedArray myStickerDetailsHashMap: " + myStickerDetailsHashMap.size() + ", myStickerDetailsHashMap: " + myStickerDetailsHashMap);

            // The map is saved once, after every pack in the array has been numbered.
            gartaBexAPI.stickerStoreService.saveMyStickerDetailsMap(myStickerDetailsHashMap);
        }
    }

    @Override
    public void onProductsLoaded(List<Product> list, int i) {
        // The product list and code are not used. Loading products only triggers a fresh
        // entitlement fetch from the sticker service.
        this.gartaBexAPI.stickerStoreService.fetchStickersEntitlement();
    }

    @Override
    public void loadStickerPackImage(final StickerEntitlement stickerEntitlement, final ProgressBar progressBar, final Button button) {
        ImageLoaderService imageLoaderService = this.gartaBexAPI.imageLoaderService;
        StickerImageLoadListener listener = new StickerImageLoadListener(this);
        StickerStoreService service = this.gartaBexAPI.stickerStoreService;
        // The pack download is skipped when the sticker service is null. Otherwise progress and
        // completion are reported through the listener built above.
        if (service != null) {
            service.downloadStickerPack(stickerEntitlement, progressBar, listener);
        }
    }
}
