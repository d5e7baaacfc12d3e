/*
 * Lists the sticker packs the logged-in user does not own and runs purchases for them. onCreate
 * clears the sticker image cache on the first visit and requests products. onProductsLoaded stores
 * those products and pulls the entitlements from the host StickerStoreActivity.
 * filterAndShowStickers drops owned packs, orders the rest by product order and passes them to
 * updateList2, which picks between the list, a no-stickers view and a no-data view. Free products
 * are claimed through a task on the store executor, while paid ones go through
 * makeConsumablePurchase. Results come back through onActivityResult and the StoreListener
 * callbacks, which download the pack with progress.
 */
package com.gartabex.android.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.shared.android.adapter.StickerAdapter;
import com.gartabex.android.fragment.BaseFragment;
import core.shared.android.fragment.FreeStickerLoadCallback;
import core.shared.android.fragment.ProductOrderComparator;
import core.shared.android.fragment.PurchaseLoadCallback;
import lib.core.platform.settings.FreshInstallFlags;
import core.shared.android.store.StoreUiListener;
import app.core.common.config.AppConfig;
import core.shared.android.util.PriceFormatter;
import com.app.core.util.ScreenUtil;
import com.gartabex.billing.Order;
import com.gartabex.billing.StickerStoreService;
import com.gartabex.billing.StoreListener;
import com.gartabex.billing.StoreService;
import core.shared.billing.impl.BillingActivityResultTask;
import core.shared.billing.impl.FreeStickerPurchaseTask;
import lib.core.user.impl.UserServiceImpl;
import com.gartabex.util.Util;

import com.ironsource.mediationsdk.IronSource;
import com.gartabex.android.activity.StickerStoreActivity;
import com.gartabex.android.util.MvnoUtil.Status;
import com.gartabex.billing.Product;
import com.gartabex.billing.impl.ProductImpl;
import com.gartabex.data.Persona;
import com.gartabex.data.User;
import com.gartabex.network.responses.StickersResponse;

import java.io.File;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import me.gartabex.smsfreetext.phonecalls.R;

public class StickerStoreFragment extends BaseFragment implements StoreUiListener, StoreListener {

    public static String TAG = "StickerStoreFragment";

    /**
     * Each tag is both the dialog's fragment tag and its identifier: showDialog passes it and
     * onCreateDialog matches on it. The class-name prefix keeps the tags distinct from other
     * fragments'.
     */
    public static final String purchaseSuccessDialogTag = StickerStoreFragment.class.getName() + "TAG_DIALOG_PURCHASE_SUCCESSFUL";
    public static final String noGoogleAccountDialogTag = StickerStoreFragment.class.getName() + "TAG_DIALOG_NO_GOOGLE_ACCOUNT";
    /**
     * Request code given to the no-account dialog; onPositiveOrNeutralClicked compares against it
     * before opening account settings.
     */
    private static final int DIALOG_NO_ACCOUNT_FOR_PAYMENT_ID = 8331;

    public StickerAdapter adapter;

    /**
     * Set by purchaseSticker from the row being bought and reused by the later success callbacks;
     * both stay null until the first purchase.
     */
    public ProgressBar progressBar = null;
    public Button purchaseButton = null;

    public View noStickersView;
    public View mvnoNoStickersView;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;

    public View rootView;
    /**
     * Set at the end of the first filterAndShowStickers run; once it is true, both
     * filterAndShowStickers and onProductsLoaded skip all their work.
     */
    public boolean stickersLoaded = false;
    /**
     * Empty until onProductsLoaded replaces it; while it is empty, the stickers are shown in
     * server order with no product ordering.
     */
    public List<Product> products = new ArrayList<>();

    // During a purchase we hold on to the entitlement and product being bought
    public StickersResponse.StickerEntitlement pendingEntitlement;
    /**
     * Only the paid path sets this and pendingEntitlement; onPurchaseSuccess reads both to report
     * analytics and pick the pack to download.
     */
    public Product pendingProduct;

    /**
     * Returns null until onCreateView has built the adapter.
     */
    public static StickerAdapter getAdapter(StickerStoreFragment fragment) {
        return fragment.adapter;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered here and removed in onPause, so this fragment is a store listener only while
        // resumed.
        gartaBexAPI.storeService.addStoreListener(this);

        if (null != adapter) {
            // Redraws the current rows on every resume; the null check covers a resume before any
            // view was created.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        gartaBexAPI.storeService.removeStoreListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sticker_store, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.sticker_store_recycler_view);
        layoutManager = new LinearLayoutManager(getLifecycleActivity());
        recyclerView.setLayoutManager(layoutManager);

        noStickersView = rootView.findViewById(R.id.no_stickers);
        mvnoNoStickersView = rootView.findViewById(R.id.mvno_no_stickers);

        // Starts with an empty list, which updateList2 later replaces through listItems; this
        // fragment is handed in as well.
        adapter = new StickerAdapter(getLifecycleActivity().getApplicationContext(), gartaBexAPI, new ArrayList<StickersResponse.StickerEntitlement>(), this);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public DialogFragment onCreateDialog(String dialogTag) {
        if (purchaseSuccessDialogTag.equals(dialogTag)) {
            return GartaBexCustomDialogFragment.newInstance(1, getString(R.string.message_purchase_success), getString(R.string.title_purchase_success), getString(R.string.btn_ok));
        } else if (noGoogleAccountDialogTag.equals(dialogTag)) {
            // Unlike the success dialog, which uses request code 1 and a single button, this
            // dialog has a second device-settings button and uses
            // DIALOG_NO_ACCOUNT_FOR_PAYMENT_ID.
            return GartaBexCustomDialogFragment.newInstance(DIALOG_NO_ACCOUNT_FOR_PAYMENT_ID, getResources().getString(R.string.error_message_purchase_no_account), getResources().getString(R.string.title_purchase_error), getResources().getString(R.string.btn_ok), getResources().getString(R.string.btn_device_settings));
        }
        return super.onCreateDialog(dialogTag);
    }

    public void filterAndShowStickers(StickersResponse.StickersEntitlement stickerEntitlementAll) {
        if (!stickersLoaded) {
            IronSource.debug(TAG, "onStickerLoaded");

            StickersResponse.StickersEntitlement notOwnedStickersEntitlement = new StickersResponse.StickersEntitlement();
            StickersResponse.StickerEntitlement[] notOwnedStickerEntitlementsArray = new StickersResponse.StickerEntitlement[0];

            // List to store stickers the user does not own
            List<StickersResponse.StickerEntitlement> notOwnedStickerEntitlementsList = new ArrayList<StickersResponse.StickerEntitlement>();
            boolean found=false;
            // If the input is null or no user is logged in, the not-owned list stays empty and
            // updateList2 shows the no-stickers view.
            if(null != stickerEntitlementAll && ((UserServiceImpl) gartaBexAPI.userService).isLoggedIn()) {
                for (StickersResponse.StickerEntitlement stickerEntitlement : stickerEntitlementAll.getStickerEntitlements()) {

                    // check with own stickers
                    found = ((UserServiceImpl) gartaBexAPI.userService).currentUser.hasEntitlement(stickerEntitlement.getCode());
                    // if not found in own stickers then add
                    if (!found)
                        notOwnedStickerEntitlementsList.add(stickerEntitlement);
                }
            }
            // When nothing is left, the array keeps its zero length, so setStickerEntitlements is
            // given an empty array rather than null.
            if (notOwnedStickerEntitlementsList.size() > 0 ) {
                notOwnedStickerEntitlementsArray = notOwnedStickerEntitlementsList.toArray(new StickersResponse.StickerEntitlement[notOwnedStickerEntitlementsList.size()]);
                IronSource.debug(TAG, "filterStickers after getting un-owned sticker entitlements" +
                        ", notOwnedStickerEntitlementsArray: " + notOwnedStickerEntitlementsArray.length +
                        ", notOwnedStickerEntitlementsArray:\n" + Arrays.toString(notOwnedStickerEntitlementsArray));
            }
            notOwnedStickersEntitlement.setStickerEntitlements(notOwnedStickerEntitlementsArray);
            IronSource.debug(TAG, "notOwnedStickersEntitlement " +
                    notOwnedStickersEntitlement.getStickerEntitlements().length);

            // With no products loaded there is nothing to order by, so the filtered stickers are
            // shown as the server returned them.
            if (null == products || products.size() <= 0) {
                IronSource.debug(TAG, "Products not loaded now lets load non-owned sticker packs without any ordering");
                // populate RecyclerView with unowned stickers
                updateList2(notOwnedStickersEntitlement);
            } else {
                IronSource.debug(TAG, "Products loaded now lets load non-owned sticker packs with ordering");
                // load the products in RecyclerView based on ordering
                Collections.sort(products, new ProductOrderComparator(this));

                StickersResponse.StickersEntitlement stickerEntitlementNonOwned = new StickersResponse.StickersEntitlement();
                List<StickersResponse.StickerEntitlement> stickerEntitlementSorted = new ArrayList<>();
                // Walks products in sorted order and, for each entitlement, picks the not-owned
                // sticker whose id equals the SKU, ignoring case. If several match, the last one
                // wins. Not-owned stickers with no matching product are left out. Example:
                // products sorted as [P2 with SKU "b", P1 with SKU "a"] and not-owned stickers [a,
                // c] give the list [a]; c is dropped and b is skipped because the user owns it.
                for (Product product : products) {
                    if (null != product && null != product.getProductEntitlements() && product.getProductEntitlements().length > 0) {

                        for (ProductImpl.ProductEntitlement productEntitlement : product.getProductEntitlements()) {
                            if (null != notOwnedStickersEntitlement.getStickerEntitlements()
                                    && notOwnedStickersEntitlement.getStickerEntitlements().length > 0) {
                                String code = productEntitlement.getSkuId();
                                StickersResponse.StickerEntitlement stickerEntitlement = null;
                                for (StickersResponse.StickerEntitlement entitlement : notOwnedStickersEntitlement.getStickerEntitlements()) {
                                    if (entitlement.getId().equalsIgnoreCase(code)) {
                                        stickerEntitlement = entitlement;
                                    }
                                }
                                if (null != stickerEntitlement)
                                    stickerEntitlementSorted.add(stickerEntitlement);
                            }
                        }
                    }
                }

                stickerEntitlementNonOwned.setStickerEntitlements(stickerEntitlementSorted.toArray(new StickersResponse.StickerEntitlement[stickerEntitlementSorted.size()]));
                // populate RecyclerView with unowned stickers
                updateList2(stickerEntitlementNonOwned);

            }

            // Set after either branch, even when the final list is empty, so later product loads
            // do not refill the list.
            stickersLoaded = true;

        }
    }

    public final void updateList2(StickersResponse.StickersEntitlement stickerEntitlement) {
        FragmentActivity activity = getLifecycleActivity();
        // The NO_DATA status from IronSource.getSimStatus takes precedence over any content: the
        // list and the plain empty view are both hidden in favour of the no-data view.
        if(null != gartaBexAPI && null != activity && Status.NO_DATA == IronSource.getSimStatus(gartaBexAPI, activity)) {
            IronSource.debug(TAG, "updateList() -- MVNOStatus is NO_DATA");
            ScreenUtil.setViewVisibility(mvnoNoStickersView, View.VISIBLE);
            ScreenUtil.setViewVisibility(recyclerView, View.GONE);
            ScreenUtil.setViewVisibility(noStickersView, View.GONE);
            recyclerView.setVisibility(View.GONE);
        } else {
            List<StickersResponse.StickerEntitlement> myStickersForList = null;
            if(null != stickerEntitlement) {
                StickersResponse.StickerEntitlement[] stickerEntitlementsArray = stickerEntitlement.getStickerEntitlements();
                // The array is copied into a new ArrayList, so the adapter gets a list it can hold
                // on its own.
                myStickersForList = new ArrayList<StickersResponse.StickerEntitlement>(Arrays.asList(stickerEntitlementsArray));
            }

            if (null != myStickersForList && myStickersForList.size() > 0) {
                IronSource.debug(TAG, "something found in Stickers,size: " + myStickersForList.size());
                ScreenUtil.setViewVisibility(noStickersView, View.GONE);
                ScreenUtil.setViewVisibility(mvnoNoStickersView, View.GONE);
                ScreenUtil.setViewVisibility(recyclerView, View.VISIBLE);
                // Replaces the adapter's whole list, then notifyDataSetChanged redraws every row.
                adapter.listItems = myStickersForList;
                adapter.notifyDataSetChanged();
            } else {
                IronSource.debug(TAG, "Nothing found in myStickers");
                ScreenUtil.setViewVisibility(noStickersView, View.VISIBLE);
                ScreenUtil.setViewVisibility(recyclerView, View.GONE);
                ScreenUtil.setViewVisibility(mvnoNoStickersView, View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void purchaseSticker(StickersResponse.StickerEntitlement stickerEntitlement, final ProgressBar progressBar, Button purchaseButton) {
        // Looks the product up by sticker code with a null first argument; if none is found,
        // nothing happens and no progress dialog appears.
        Product product = gartaBexAPI.storeService.findProduct(null, stickerEntitlement.getCode());
        if (product != null) {
            this.progressBar = progressBar;
            this.purchaseButton = purchaseButton;

            // Reset and hide progress indicator
            progressBar.setProgress(0);
            // Progress is reset and hidden during the purchase; onPurchaseSuccess shows it again
            // for the download.
            ScreenUtil.setViewVisibility(progressBar, View.GONE);

            // compareTo is used because BigDecimal.equals also compares scale: 0.00 compareTo ZERO
            // is 0, but 0.00 equals ZERO is false.
            if (product.getDisplayPriceAsBigDecimal().compareTo(BigDecimal.ZERO) == 0) {
                // Free products are claimed on the billing executor without a purchase flow
                StoreService billingService = gartaBexAPI.storeService;
                // The free-claim task is submitted only while the store executor still accepts
                // work.
                if (!billingService.executorService.isShutdown()) {
                    billingService.executorService.execute(new FreeStickerPurchaseTask(billingService, stickerEntitlement));
                }
            } else {
                pendingEntitlement = stickerEntitlement;
                pendingProduct= product;
                gartaBexAPI.storeService.makeConsumablePurchase(getLifecycleActivity(), product, 1338);
            }

            // Shown for both paths; onPurchaseSuccess, onPurchaseFreeStickerSuccess and
            // onPurchaseFailed each dismiss it.
            showProgressDialog("");
        }
    }

    /**
     * Builds one partner event from pack ids, the time, device, location and user profile data,
     * then sends it through stickerStoreService. Any value that is not available keeps its
     * default: an empty string, 0.0, or "unknown" for gender.
     */
    public void sendAnalyticsEvent(StickersResponse.StickerEntitlement stickerEntitlement, String eventName, String amount, String currency) {
        String partnerID = stickerEntitlement.getStickerAsset().getStickerInformation().getPackId();
        String brand = stickerEntitlement.getStickerAsset().getStickerInformation().getBrandId();
        String osVersion = "";
        String deviceModel = "";
        double latitude = 0.0;
        double longitude = 0.0;
        User user = null;
        String userId = "";
        Date dateOfBirth = null;
        String gender = "unknown";

        if (AppConfig.debugLogging) {
            IronSource.debug(TAG, "Swyft Media Analytic Event Generation: " + eventName);
        }

        TimeZone tz = TimeZone.getTimeZone("UTC");
        // Locale.US keeps the digits ASCII on any device locale, and the UTC zone matches the
        // literal 'Z' in the pattern; the timestamp has second precision.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        df.setTimeZone(tz);
        String timestamp = df.format(new Date());

        // Device Model and OS version
        try {
            deviceModel = android.os.Build.MODEL;
            osVersion = "Android " + android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            if (AppConfig.debugLogging) {
                IronSource.debug(TAG, e.toString());
            }
        }

        // Latitude and longitude
        if (null != gartaBexAPI) {

            FreshInstallFlags appConfig = gartaBexAPI.freshInstallFlags;
            if (null != appConfig) {
                FreshInstallFlags locationPreferences = appConfig;
                // Coordinates are stored as the raw long bits of a double; the 0L default decodes
                // to 0.0.
                latitude = Double.longBitsToDouble(locationPreferences.preferences.getLong("latitude", 0L));
                longitude = Double.longBitsToDouble(locationPreferences.preferences.getLong("longitude", 0L));
            }

            // Grab User data.
            if(null != gartaBexAPI.userService && ((UserServiceImpl) gartaBexAPI.userService).isLoggedIn()) {
                user = ((UserServiceImpl) gartaBexAPI.userService).currentUser;
                if (null != user) {
                    userId = user.getUserId();
                    dateOfBirth = user.getDateOfBirth();

                    // Grab persona.
                    Persona persona = user.getCurrentPersona();
                    if (null != persona) {
                        // Sex "m" or "f", in either case, maps to male or female; any other value
                        // leaves gender as "unknown".
                        if (persona.getSex().equalsIgnoreCase("m")) {
                            gender = "male";
                        } else if (persona.getSex().equalsIgnoreCase("f")) {
                            gender = "female";
                        }
                    }
                }
            }
        }

        // Date of birth (User)
        String dob = "";
        if (null != dateOfBirth) {
            TimeZone tzDOB = TimeZone.getTimeZone("UTC");
            DateFormat dfDOB = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            dfDOB.setTimeZone(tzDOB);
            // Date of birth is sent as a UTC yyyy-MM-dd string, or as an empty string when the
            // user has none.
            dob = dfDOB.format(dateOfBirth);
        }
        // Google Billing
        String billingType = "google";

        // Send the partner ID and format
        if (null != gartaBexAPI && null != gartaBexAPI.stickerStoreService) {
            StickerStoreService.Event request = gartaBexAPI.stickerStoreService.createEvent(
                    partnerID, brand, eventName, userId, timestamp, dob, gender, deviceModel, osVersion, latitude, longitude, "", "", amount, currency, billingType);
            gartaBexAPI.stickerStoreService.sendEvent(request);
        }
    }

    @Override
    public void onPurchaseSuccess(Order billingResult, int

            requestCode) {
        IronSource.debug(TAG, "onPurchaseSuccess");
        dismissProgressDialog();
        // Track this purchase in the associated publisher's partner ID.
        if (null != pendingEntitlement && pendingEntitlement.getStickerAsset().getStickerInformation().getVendor().equalsIgnoreCase("swyftmedia")) {
            String amount = "";
            String currency = "";
            if (null != pendingProduct) {
                // Amount and currency come from the pending product and stay empty if it is null.
                amount = PriceFormatter.format(pendingProduct.getDisplayPriceAsBigDecimal());
                currency = pendingProduct.getCurrency();
            }
            sendAnalyticsEvent(pendingEntitlement, "downloadContent", amount, currency);
        }

        // For a successful purchase we show download progress
        ScreenUtil.setViewVisibility(progressBar, View.VISIBLE);
        ScreenUtil.setViewVisibility(purchaseButton, View.GONE);
        // load the purchased sticker
        StickerStoreService imageLoaderService = gartaBexAPI.stickerStoreService;
        StickersResponse.StickerEntitlement stickerEntitlement = pendingEntitlement;
        imageLoaderService.downloadStickerPack(stickerEntitlement, progressBar, new PurchaseLoadCallback(this));
    }

    @Override
    public void onProductsLoaded(List<Product> products, int
            requestCode) {
        // Product lists that arrive after the stickers are already shown are ignored entirely.
        if (!stickersLoaded) {
            IronSource.debug(TAG, "onProductsLoaded");
            // store the list of products we loaded
            this.products = products;

            StickersResponse.StickersEntitlement orderedStickerEntitlement = null;
            if(null != getLifecycleActivity()) {
                // The entitlements come from the host, which must be a StickerStoreActivity; if it
                // returns null, the products are stored but nothing is displayed yet.
                orderedStickerEntitlement = ((StickerStoreActivity) getLifecycleActivity()).fetchStickersEntitlement();
            }
            if (null != orderedStickerEntitlement) {
                // filter and show sticker
                filterAndShowStickers(orderedStickerEntitlement);
            }
        }
    }

    @Override
    public void onPurchaseFreeStickerSuccess(StickersResponse.StickerEntitlement
                                                     entitlement) {
        IronSource.debug(TAG, "onPurchaseFreeStickerSuccess");
        dismissProgressDialog();

        FreeStickerLoadCallback callback = new FreeStickerLoadCallback(this);

        // Download the sticker to display
        StickerStoreService stickerLoader = gartaBexAPI.stickerStoreService;
        if (stickerLoader != null) {
            // Reuses the progressBar field set by purchaseSticker for the row being claimed.
            stickerLoader.downloadStickerPack(entitlement, progressBar, callback);
        }

    }

    @Override
    public void onPurchaseFailed(int responseCode, Order billingResult, int

            requestCode) {
        IronSource.debug(TAG, "onPurchaseFailed");
        dismissProgressDialog();

        // Errors are surfaced only while the fragment is visible to the user. Code 1012 is only
        // logged, and 1002 and 1005 show nothing. Code 1009 gets the registration message, and any
        // other code gets the generic purchase error. Code 1013 opens the no-account dialog.
        if (getUserVisibleHint()) {
            if (responseCode == 1012) {
                // Fail silently.
                IronSource.debug(TAG, "Inventory query failed");
            } else if (responseCode != 1002 &&
                    responseCode != 1005 &&
                    responseCode != 1013) { // codes 1002, 1005 and 1013 show no error alert

                String error;
                if (responseCode == 1009) {
                    error = getString(R.string.error_purchase_registration_failed);
                } else {
                    error = getString(R.string.message_purchase_error);
                }

                showErrorDialog(getString(R.string.title_purchase_error), error);
            } else if (responseCode == 1013 &&
                    getFragmentManager().findFragmentByTag(noGoogleAccountDialogTag) == null &&
                    getChildFragmentManager().findFragmentByTag(noGoogleAccountDialogTag) == null) {
                showDialog(noGoogleAccountDialogTag);
            }
        }
    }

    @Override
    public void onPositiveOrNeutralClicked(GartaBexCustomDialogFragment helper, int

            requestCode) {
        // Only the no-account dialog leads to the system add-account screen, started with request
        // code 0.
        if (requestCode == DIALOG_NO_ACCOUNT_FOR_PAYMENT_ID) {
            dismissDialog(noGoogleAccountDialogTag);
            Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onNegativeClicked(GartaBexCustomDialogFragment helper, int

            requestCode) {
        // Dismisses the no-account dialog whatever the request code.
        dismissDialog(noGoogleAccountDialogTag);
    }

    /**
     * This and the store hooks below are empty; those events need no action here.
     */
    @Override
    public void onStoreShown() {

    }

    @Override
    public void onStoreHidden() {

    }

    @Override
    public void onStoreStateChanged(int state) {

    }

    @Override
    public void onStoreProgress(int type, int

            progress) {

    }

    @Override
    public void onStoreRefresh() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IronSource.debug(TAG, "onActivityResult");
        StoreService billingService = gartaBexAPI.storeService;
        // Every activity result, whatever its request code, is handed to a
        // BillingActivityResultTask on the store executor instead of being handled here.
        billingService.executorService.execute(new BillingActivityResultTask(billingService, requestCode, resultCode, data));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On the first visit to the sticker store the image cache is cleared.
        if ((gartaBexAPI.freshInstallFlags.preferences.getBoolean("com.gartabex.android.VISITING_STICKER_STORE_FIRST_TIME", true))
                && (gartaBexAPI.freshInstallFlags.preferences.getBoolean("com.gartabex.android.VISITING_STICKER_TRAY_FIRST_TIME", true))) {
            StickerStoreService cacheManager = gartaBexAPI.stickerStoreService;

            if (cacheManager.cacheDir != null && cacheManager.cacheDir.isDirectory() && cacheManager.cacheDir.list() != null) {
                for (final File file : cacheManager.cacheDir.listFiles()) {
                    // Each file is renamed with the current millis appended and then deleted under
                    // the new name; the return values of renameTo and delete are not checked.
                    final File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
                    file.renameTo(to);
                    to.delete();
                }
            }

            //Set the first time visit flag to false.
            gartaBexAPI.freshInstallFlags.putBoolean("com.gartabex.android.VISITING_STICKER_STORE_FIRST_TIME", false);
        }
        StoreService billingService = gartaBexAPI.storeService;

        // Products are requested on every create with request code 101, the country code, the
        // default locale string (for example "en_US") and the app version name; onProductsLoaded
        // receives the result.
        billingService.getProducts("ANDROID", Util.getCountryCode(gartaBexAPI), Locale.getDefault().toString(), AppConfig.getVersionName(getLifecycleActivity()), 101);
    }

}
