/*
 * Shows one sticker pack's store page and drives its buy, free-download and re-download flows.
 * onCreate reads the pack entitlement from the arguments, looks up its store product and registers
 * as a store listener. onCreateView then picks a no-internet layout or fills the page, choosing a
 * Free Download, Buy or Download button from ownership, price and download state. Button clicks go
 * to separate listener classes that reach back through the static accessors. The store service
 * then calls back into the purchase methods, which start the pack download and, for some vendors,
 * send an analytics event.
 */
package com.gartabex.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import core.app.android.adapter.StickerGridAdapter;
import com.gartabex.android.fragment.BaseFragment;
import core.app.android.fragment.DownloadButtonClickListener;
import core.app.android.fragment.PurchaseButtonClickListener;
import core.app.android.fragment.PurchasedStickerDownloadListener;
import core.app.android.fragment.StickerDownloadListener;
import lib.core.platform.settings.FreshInstallFlags;
import app.core.common.config.AppConfig;
import core.shared.android.util.PriceFormatter;
import com.app.core.util.ScreenUtil;
import com.gartabex.npi.GartaBexAPI;
import com.gartabex.billing.StoreListener;
import com.gartabex.billing.Order;
import core.shared.billing.impl.BillingActivityResultTask;
import com.gartabex.billing.StoreService;
import com.gartabex.billing.StickerStoreService;
import lib.core.user.impl.UserServiceImpl;

import com.ironsource.mediationsdk.IronSource;
import com.gartabex.billing.Product;
import com.gartabex.data.Persona;
import com.gartabex.data.User;
import com.gartabex.multimedia.ImageLoaderService;
import com.gartabex.network.responses.StickersResponse;
import com.gartabex.user.UserService;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import me.gartabex.smsfreetext.phonecalls.R;

public class DownloadStickerFragment extends BaseFragment
        implements StoreListener {
    /**
     * Used as the log tag in every IronSource.debug and error call in this class.
     */
    public static String TAG = DownloadStickerFragment.class.getSimpleName();

    /**
     * Argument key under which the caller must put the StickerEntitlement, since onCreate casts
     * that value without a type check.
     */
    public static String stickerGroupKey = "STICKER_GROUP";

    public View rootView;

    public ImageView coverView;
    public TextView titleTextView;
    public TextView companyTextView;
    public TextView priceTextView;
    public TextView descriptionTextView;
    public Button downloadButton;
    public StickerGridAdapter adapter;
    public ProgressBar downloadProgressBar;

    public RecyclerView gridView;

    /**
     * Set in onCreate only after the connection check passes, so it stays null when the device was
     * offline at creation.
     */
    public StickersResponse.StickerEntitlement stickerEntitlement;

    /**
     * Store product matched to the entitlement code; a null here makes onCreateView show the
     * no-internet layout.
     */
    public Product product;

    public View priceView;
    public View purchasedStatusView;
    public TextView purchaseStatusTextView;
    public View downloadProgressHolder;

    /**
     * Built from the class name so the tag is unique to this fragment; onCreateDialog matches it
     * to build the success dialog.
     */
    public static final String purchaseSuccessDialogTag = DownloadStickerFragment.class.getName() + "TAG_DIALOG_PURCHASE_SUCCESSFUL";

    // Accessors used by the listener classes.
    public static StickersResponse.StickerEntitlement accessStickerEntitlement(DownloadStickerFragment fragment) {
        return fragment.stickerEntitlement;
    }

    public static Button accessDownloadButton(DownloadStickerFragment fragment) {
        return fragment.downloadButton;
    }

    public static ProgressBar accessDownloadProgressBar(DownloadStickerFragment fragment) {
        return fragment.downloadProgressBar;
    }

    /**
     * Lets a listener refresh the status text and button once the pack's download state may have
     * changed.
     */
    public static void accessCheckDownloadedStickerPack(DownloadStickerFragment fragment) {
        fragment.checkDownloadedStickerPack();
    }

    public static Product accessProduct(DownloadStickerFragment fragment) {
        return fragment.product;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing result is handed to the store service's executor as a task, so the work runs
        // on that executor and not on the calling thread. Results of the account-settings screen
        // started with request code 0 also arrive here.
        StoreService billingService = gartaBexAPI.storeService;
        billingService.executorService.execute(new BillingActivityResultTask(billingService, requestCode, resultCode, data));
    }

    @Override
    public void onPurchaseStateChanged(int signatureVerificationState, int purchaseComplete) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When offline, product and stickerEntitlement stay null and no store listener is added,
        // which sends onCreateView to the no-internet layout.
        if (!hasConnection()) {
            return;
        }

        stickerEntitlement = (StickersResponse.StickerEntitlement) getArguments().get(stickerGroupKey);
        StoreService billingService = gartaBexAPI.storeService;
        // The product is found by the entitlement code alone, with null passed as the first
        // argument.
        product = billingService.findProduct(null, stickerEntitlement.getCode());

        IronSource.debug(TAG, "stickerGroup.getId(): " + stickerEntitlement.getId());
        gartaBexAPI.storeService.addStoreListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both values come from onCreate, so the full page is built only when that method got past
        // its connection check.
        if (product != null && stickerEntitlement != null) {
            rootView = inflater.inflate(R.layout.fragment_download_sticker, container, false);

            coverView = (ImageView) rootView.findViewById(R.id.sticker_cover_view);
            titleTextView = (TextView) rootView.findViewById(R.id.sticker_title_textview);
            companyTextView = (TextView) rootView.findViewById(R.id.sticker_company_textview);
            descriptionTextView = (TextView) rootView.findViewById(R.id.sticker_pack_description);
            priceView = rootView.findViewById(R.id.sticker_pack_price_view);
            priceTextView = (TextView) rootView.findViewById(R.id.sticker_pack_price_textview);
            purchasedStatusView = rootView.findViewById(R.id.sticker_pack_purchased_status_view);
            purchaseStatusTextView = (TextView) rootView.findViewById(R.id.sticker_pack_purchase_status_textview);
            downloadProgressHolder = rootView.findViewById(R.id.download_progress_bar_view_holder);
            downloadButton = (Button) rootView.findViewById(R.id.sticker_pack_download_button);
            downloadProgressBar = (ProgressBar) rootView.findViewById(R.id.sticker_pack_download_progress_bar);
            gridView = (RecyclerView) rootView.findViewById(R.id.grid_view);

            if (product == null) {
                titleTextView.setText(stickerEntitlement.getStickerAsset().getStickerInformation().getPackId());
            } else {
                titleTextView.setText(product.getName());
            }

            companyTextView.setText(stickerEntitlement.getStickerAsset().getStickerInformation().getBrandName());
            gartaBexAPI.imageLoaderService.getImage(stickerEntitlement.getStickerAsset().getStickerInformation().getStoreImage(), coverView);

            // The pack id is the fallback text when the product has no usable description.
            if (product != null && product.getDescription() != null && !TextUtils.isEmpty(product.getDescription())) {
                descriptionTextView.setText(product.getDescription());
            } else {
                descriptionTextView.setText(stickerEntitlement.getStickerAsset().getStickerInformation().getPackId());
            }

            // Every action view starts hidden; the branches below show only the ones that fit the
            // pack's state.
            priceView.setVisibility(View.GONE);
            purchasedStatusView.setVisibility(View.GONE);
            downloadProgressHolder.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
            downloadProgressBar.setVisibility(View.GONE);

            IronSource.debug(TAG, "checkIfUserOwnsStickerPack() -> stickerGroup.getId(): " + stickerEntitlement.getId() +
                    ", EntitlementUtil.hasEntitlement(gartaBexAPI.getUserService().getLoggedInUser(), stickerGroup.getCode()): " + ((UserServiceImpl) gartaBexAPI.userService).currentUser.hasEntitlement(stickerEntitlement.getCode()));

            // An owned pack skips pricing entirely and goes to the downloaded-or-download check.
            if (((UserServiceImpl) gartaBexAPI.userService).currentUser.hasEntitlement(stickerEntitlement.getCode())) {
                checkDownloadedStickerPack();
            } else {
                // If the price is unknown, no button is shown and the page stays read-only. The
                // price view is hidden here and made visible again by showPriceView.
                if (product != null && product.getDisplayPriceAsBigDecimal() != null) {
                    priceView.setVisibility(View.GONE);
                    downloadProgressHolder.setVisibility(View.VISIBLE);
                    downloadButton.setVisibility(View.VISIBLE);

                    // BigDecimal.equals also compares scale, so only a zero with the same scale as
                    // BigDecimal.ZERO takes the Free Download branch.
                    if (product.getDisplayPriceAsBigDecimal().equals(BigDecimal.ZERO)) {
                        showPriceView();
                        IronSource.debug(TAG, "checkIfStickerPackIsPaidOrFree() -> Show 'Free Download' Button.");
                        downloadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_invite_dialog_ok));
                        downloadButton.setText(R.string.free_download_text);
                    } else {
                        showPriceView();
                        IronSource.debug(TAG, "checkIfStickerPackIsPaidOrFree() -> Show 'Purchase' Button.");
                        downloadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_invite_dialog_ok_orange));
                        downloadButton.setText(R.string.buy_text);
                    }

                    // Both the free and the paid button use the same purchase listener; the
                    // store's answer arrives in onPurchaseFreeStickerSuccess, onPurchaseSuccess or
                    // onPurchaseFailed.
                    downloadButton.setOnClickListener(new PurchaseButtonClickListener(this));
                }
            }

            WindowManager wm = (WindowManager)
                    getLifecycleActivity().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // The column count comes from the screen diagonal, with higher thresholds in
            // landscape. For example, a 5-inch screen gets trayGridLayoutColumnMedium in portrait
            // (at least 4.5) but trayGridLayoutColumn in landscape (between 4.5 and 6.5).
            if (display.getOrientation() == Surface.ROTATION_0 || display.getOrientation() == Surface.ROTATION_180) {
                double diagonalSize = ScreenUtil.getScreenSizeInches(getLifecycleActivity());

                // Portrait bands are under 3 inches, 3 to under 4.5, and 4.5 or more.
                if (diagonalSize < 3) {
                    gridView.setLayoutManager(new StaggeredGridLayoutManager(getResources().getInteger(R.integer.storeGridLayoutColumn), StaggeredGridLayoutManager.VERTICAL));
                } else if (diagonalSize >= 3 && diagonalSize < 4.5) {
                    gridView.setLayoutManager(new StaggeredGridLayoutManager(getResources().getInteger(R.integer.trayGridLayoutColumn), StaggeredGridLayoutManager.VERTICAL));
                } else if (diagonalSize >= 4.5) {
                    gridView.setLayoutManager(new StaggeredGridLayoutManager(getResources().getInteger(R.integer.trayGridLayoutColumnMedium), StaggeredGridLayoutManager.VERTICAL));
                }
            } else {
                // Landscape bands are under 4.5 inches, 4.5 to under 6.5, and 6.5 or more.
                if (display.getOrientation() == Surface.ROTATION_90 || display.getOrientation() == Surface.ROTATION_270) {
                    double diagonalSize = ScreenUtil.getScreenSizeInches(getLifecycleActivity());

                    if (diagonalSize < 4.5) {
                        gridView.setLayoutManager(new StaggeredGridLayoutManager(getResources().getInteger(R.integer.storeGridLayoutColumn), StaggeredGridLayoutManager.VERTICAL));
                    } else if (diagonalSize >= 4.5 && diagonalSize < 6.5) {
                        gridView.setLayoutManager(new StaggeredGridLayoutManager(getResources().getInteger(R.integer.trayGridLayoutColumn), StaggeredGridLayoutManager.VERTICAL));
                    } else if (diagonalSize >= 6.5) {
                        gridView.setLayoutManager(new StaggeredGridLayoutManager(getResources().getInteger(R.integer.trayGridLayoutColumnMedium), StaggeredGridLayoutManager.VERTICAL));
                    }
                }
            }

            // The grid is attached before its URL list is filled; notifyDataSetChanged then tells
            // it to redraw with the pack's sticker images.
            adapter = new StickerGridAdapter(getLifecycleActivity(), gartaBexAPI.imageLoaderService, stickerEntitlement, false, null);

            gridView.setAdapter(adapter);
            adapter.stickerUrls = stickerEntitlement.getStickerAsset().getStickerInformation().getStickerUrls();
            adapter.notifyDataSetChanged();
        } else {
            // Reached when onCreate stopped at the connection check or no store product matched
            // the entitlement code.
            rootView = inflater.inflate(R.layout.fragment_no_internet, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters this fragment from the store service so later store callbacks do not reach
        // it after it is destroyed.
        gartaBexAPI.storeService.removeStoreListener(this);
    }

    @Override
    public void onProductsLoaded(List<Product> products, int requestCode) {

    }

    /**
     * Needs the views from onCreateView, because it dereferences them without null checks. It is
     * called from there for owned packs and, through the static accessor, from the listener
     * classes.
     */
    public final void checkDownloadedStickerPack() {
        if (stickerEntitlement != null) {
            // Resets every action view so that a repeat call does not leave a stale button or
            // progress bar visible.
            priceView.setVisibility(View.GONE);
            purchasedStatusView.setVisibility(View.GONE);
            downloadProgressHolder.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
            downloadProgressBar.setVisibility(View.GONE);

            IronSource.debug(TAG, "checkIfUserHasDownloadedStickerPack() -> stickerGroup.getId(): " + stickerEntitlement.getId());
            // A downloaded pack shows only the status text. A pack that is not downloaded also
            // shows a Download button.
            if (gartaBexAPI.stickerStoreService.isStickerPackDownloaded(stickerEntitlement)) {
                IronSource.debug(TAG, "checkIfUserHasDownloadedStickerPack() -> sticker pack downloaded, stickerGroup.getId(): " + stickerEntitlement.getId());
                showPurchaseStatusView();
            } else {
                IronSource.debug(TAG, "checkIfUserHasDownloadedStickerPack() -> sticker pack not downloaded, stickerGroup.getId(): " + stickerEntitlement.getId());
                showPurchaseStatusView();
                IronSource.debug(TAG, "checkIfUserHasDownloadedStickerPack() -> Show 'Download' Button.");
                downloadProgressHolder.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.VISIBLE);

                // getResources can throw when the fragment is not attached. In that case the error
                // is logged and the button gets no click listener.
                try {
                    downloadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_invite_dialog_ok));
                    downloadButton.setText(R.string.download_text);
                } catch (Exception e) {
                    IronSource.error(TAG, e);
                    return;
                }

                downloadButton.setOnClickListener(new DownloadButtonClickListener(this));
            }
        }
    }

    /**
     * Builds a single downloadContent event and sends it through the sticker store service. Any
     * value that cannot be found keeps its default: empty strings, gender unknown and coordinates
     * 0.
     */
    public void sendDownloadAnalyticsEvent() {
        String packId = stickerEntitlement.getStickerAsset().getStickerInformation().getPackId();
        String brandId = stickerEntitlement.getStickerAsset().getStickerInformation().getBrandId();
        String action = "downloadContent";

        if (AppConfig.debugLogging) {
            IronSource.debug(TAG, "Swyft Media Analytic Event Generation: " + action);
        }

        // The timestamp is written in UTC with a literal Z suffix and a US locale, so its digits
        // do not depend on the device's locale or time zone.
        TimeZone tzUTC = TimeZone.getTimeZone("UTC");
        SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        dFormat.setTimeZone(tzUTC);
        String date = dFormat.format(new java.util.Date());
        String deviceName = "";
        String osVersion = "";

        try {
            deviceName = android.os.Build.MODEL;
            osVersion = "Android " + android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            if (AppConfig.debugLogging) {
                IronSource.debug(TAG, e.toString());
            }
        }

        Date dob = null;
        String dobFormatted = "";
        String gender = "unknown";
        double longitude = 0;
        double latitude = 0;
        String price = "";
        String currency = "";

        // Price and currency stay empty when no store product was found for the pack.
        if (product != null) {
            price = PriceFormatter.format(product.getDisplayPriceAsBigDecimal());
            currency = product.getCurrency();
        }

        GartaBexAPI apiImpl = gartaBexAPI;

        if (apiImpl != null) {
            if (apiImpl.freshInstallFlags != null) {
                FreshInstallFlags locationService = apiImpl.freshInstallFlags;
                // The coordinates are stored as the raw long bits of a double, so they are
                // converted back with longBitsToDouble; a missing key gives 0L, which decodes to
                // 0.0.
                latitude = Double.longBitsToDouble(locationService.preferences.getLong("latitude", 0L));
                longitude = Double.longBitsToDouble(locationService.preferences.getLong("longitude", 0L));
            }

            String user_id = "";
            UserService userService = apiImpl.userService;

            // User id, birth date and gender are filled only for a logged-in user.
            if (userService != null && ((UserServiceImpl) apiImpl.userService).isLoggedIn()) {
                User user = ((UserServiceImpl) apiImpl.userService).currentUser;

                if (user != null) {
                    user_id = user.getUserId();
                    dob = user.getDateOfBirth();
                    Persona current = user.getCurrentPersona();

                    if (current != null) {
                        // The sex code is compared without case, so m or M gives male, f or F
                        // gives female, and anything else leaves unknown.
                        if (current.getSex().equalsIgnoreCase("m")) {
                            gender = "male";
                        } else if (current.getSex().equalsIgnoreCase("f")) {
                            gender = "female";
                        }
                    }
                }
            }

            // The birth date is formatted as year-month-day in UTC; with no birth date the field
            // stays an empty string.
            if (dob != null) {
                SimpleDateFormat dobFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                dobFormat.setTimeZone(tzUTC);
                dobFormatted = dobFormat.format(dob);
            }

            // The event is only created and sent when the sticker store service exists; otherwise
            // it is dropped without a log entry.
            if (apiImpl.stickerStoreService != null) {
                StickerStoreService.Event event = apiImpl.stickerStoreService.createEvent(packId, brandId, action, user_id, date, dobFormatted, gender, deviceName, osVersion, latitude, longitude, "", "", price, currency, "google");
                apiImpl.stickerStoreService.sendEvent(event);
            }
        }
    }

    /**
     * Download a sticker pack to the device.
     */
    @Override
    public void onPurchaseFreeStickerSuccess(StickersResponse.StickerEntitlement stickerGroup) {
        // Downloads the pack passed in as stickerGroup, not the stickerEntitlement field. The
        // button is hidden and the progress bar shown first, so the user sees the download happen
        // in place of the button.
        IronSource.debug(TAG, "stickerGroup is null" + (stickerGroup == null));
        dismissProgressDialog();
        downloadButton.setVisibility(View.GONE);
        ScreenUtil.setViewVisibility(downloadProgressBar, View.VISIBLE);

        ImageLoaderService imageLoaderService = gartaBexAPI.imageLoaderService;
        ProgressBar progressView = downloadProgressBar;
        StickerDownloadListener stickerDownloadCallback = new StickerDownloadListener(this, stickerGroup);
        StickerStoreService stickerDownloader = gartaBexAPI.stickerStoreService;
        // If the sticker store service is missing, no download starts and the progress bar stays
        // visible.
        if (stickerDownloader != null) {
            stickerDownloader.downloadStickerPack(stickerGroup, progressView, stickerDownloadCallback);
        }
    }

    @Override
    public void onPurchaseFailed(int billingResponse, Order purchaseResult, int requestCode) {
        dismissProgressDialog();

        // Failure dialogs appear only while the fragment is visible to the user.
        if (getUserVisibleHint()) {
            // Code 1012 is only logged. Codes 1002, 1005 and 1013 skip the generic error. 1009
            // gets the registration-failed message, and every other code gets the general
            // purchase-error message.
            if (billingResponse == 1012) {
                IronSource.debug(TAG, "Inventory query failed");
            } else if (billingResponse != 1002 && billingResponse != 1005 && billingResponse != 1013) {
                String errorMessage;
                if (billingResponse == 1009) {
                    errorMessage = getString(R.string.error_purchase_registration_failed);
                } else {
                    errorMessage = getString(R.string.message_purchase_error);
                }
                showErrorDialog(getString(R.string.title_purchase_error), errorMessage);
            } else if (billingResponse != 1013
                    && getFragmentManager().findFragmentByTag("com.gartabex.android.fragment.TAG_DIALOG_NO_GOOGLE_ACCOUNT") == null
                    && getChildFragmentManager().findFragmentByTag("com.gartabex.android.fragment.TAG_DIALOG_NO_GOOGLE_ACCOUNT") == null) {
                // Reached for codes 1002 and 1005, because 1013 is excluded above. Both fragment
                // managers are checked first so the no-account dialog is never stacked twice.
                showDialog("com.gartabex.android.fragment.TAG_DIALOG_NO_GOOGLE_ACCOUNT");
            }
        }
    }

    /**
     * Returns without doing anything unless the fragment is attached and the price views and
     * entitlement are all set.
     */
    public final void showPriceView() {
        if (getLifecycleActivity() != null && priceView != null && priceTextView != null && stickerEntitlement != null) {
            priceView.setVisibility(View.VISIBLE);

            // A non-zero price is shown as the currency symbol, a space and the plain decimal. For
            // example, USD 0.99 shows as the USD symbol, then 0.99, with the symbol taken from the
            // default locale. A null or zero price shows the free text.
            if (product != null && product.getDisplayPriceAsBigDecimal() != null && !product.getDisplayPriceAsBigDecimal().equals(BigDecimal.ZERO)) {
                String currency = "";

                // A product without a currency code falls back to the USD symbol.
                if (product.getCurrency() == null) {
                    currency = Currency.getInstance("USD").getSymbol();
                } else {
                    currency = Currency.getInstance(product.getCurrency()).getSymbol();
                }
                IronSource.debug(TAG, "showStickerPriceView() -> " + String.format("%s %s", currency, product.getDisplayPriceAsBigDecimal()));
                priceTextView.setText(String.format("%s %s", currency, product.getDisplayPriceAsBigDecimal()));
            } else {
                IronSource.debug(TAG, "showStickerPriceView() -> " + getLifecycleActivity().getString(R.string.dialer_rate_free_text));
                priceTextView.setText(getLifecycleActivity().getString(R.string.dialer_rate_free_text));
            }
        }
    }

    /**
     * Uses the same attachment and null guards as showPriceView. The download check decides
     * between the Downloaded and Purchased text.
     */
    public final void showPurchaseStatusView() {
        if (getLifecycleActivity() != null && purchasedStatusView != null && purchaseStatusTextView != null && stickerEntitlement != null) {
            purchasedStatusView.setVisibility(View.VISIBLE);

            if (gartaBexAPI.stickerStoreService.isStickerPackDownloaded(stickerEntitlement)) {
                IronSource.debug(TAG, "showStickerPurchaseStatusView() -> Downloaded.");
                purchaseStatusTextView.setText(getLifecycleActivity().getString(R.string.downloaded_text));
            } else {
                IronSource.debug(TAG, "showStickerPurchaseStatusView() -> Purchased.");
                purchaseStatusTextView.setText(getLifecycleActivity().getString(R.string.purchased_text));
            }
        }
    }

    @Override
    public DialogFragment onCreateDialog(String tag) {
        // The success dialog gets action code 1 and a single OK button.
        if (purchaseSuccessDialogTag.equals(tag)) {
            return GartaBexCustomDialogFragment.newInstance(1, getString(R.string.message_purchase_success), getString(R.string.title_purchase_success), getString(R.string.btn_ok));
        } 
        else if (tag.equalsIgnoreCase("com.gartabex.android.fragment.TAG_DIALOG_NO_GOOGLE_ACCOUNT")) {
            // Action code 8331 is given to this dialog and matched in onPositiveOrNeutralClicked. The extra
            // button opens device account settings.
            return GartaBexCustomDialogFragment.newInstance(8331,
                    getResources().getString(R.string.error_message_purchase_no_account),
                    getResources().getString(R.string.title_purchase_error),
                    getResources().getString(R.string.btn_ok),
                    getResources().getString(R.string.btn_device_settings));
        }
        else {
            // Any other tag is left to the base class.
            return super.onCreateDialog(tag);
        }
    }

    @Override
    public void onPositiveOrNeutralClicked(GartaBexCustomDialogFragment dialog, int action) {
        // Only the no-account dialog's extra button carries 8331. Other positive or neutral
        // clicks, such as OK on the success dialog, do nothing here.
        if (action == 8331) {
            dismissDialog("com.gartabex.android.fragment.TAG_DIALOG_NO_GOOGLE_ACCOUNT");
            Intent settings = new Intent(Settings.ACTION_ADD_ACCOUNT);
            // Opens the system add-account screen; the request code 0 routes its result through
            // onActivityResult to the billing task.
            startActivityForResult(settings, 0);
        }
    }

    @Override
    public void onNegativeClicked(GartaBexCustomDialogFragment dialog, int action) {
        // Dismisses the no-account dialog by tag whatever the action code, so a negative click
        // from any dialog this fragment shows ends up here.
        dismissDialog("com.gartabex.android.fragment.TAG_DIALOG_NO_GOOGLE_ACCOUNT");
    }

    @Override
    public void onPurchaseSuccess(Order purchaseResult, int requestCode) {
        dismissProgressDialog();
        // The success dialog is shown before the download starts, so the progress bar fills behind
        // it.
        showDialog(purchaseSuccessDialogTag);


        downloadButton.setVisibility(View.GONE);
        ScreenUtil.setViewVisibility(downloadProgressBar, View.VISIBLE);

        // Unlike the free path, this uses stickerEntitlement and calls the sticker store service
        // without a null check.
        StickerStoreService imageLoaderService = gartaBexAPI.stickerStoreService;
        StickersResponse.StickerEntitlement stickerGroup = stickerEntitlement;
        ProgressBar progressView = downloadProgressBar;
        // The purchased-download listener only receives the fragment, not the pack, so it has to
        // read the pack back through the static accessors.
        PurchasedStickerDownloadListener stickerDownloadCallback = new PurchasedStickerDownloadListener(this);
        imageLoaderService.downloadStickerPack(stickerGroup, progressView, stickerDownloadCallback);

        // The analytics event is sent only for packs whose vendor equals swyftmedia, ignoring
        // case.
        if (stickerEntitlement != null && stickerEntitlement.getStickerAsset().getStickerInformation()
                .getVendor().equalsIgnoreCase("swyftmedia")) {
            sendDownloadAnalyticsEvent();
        }
    }

    @Override
    public void onInventoryRefreshed() {

    }

    @Override
    public void onBillingStatus(int status) {

    }
}
