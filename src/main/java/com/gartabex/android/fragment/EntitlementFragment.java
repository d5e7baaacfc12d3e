/*
 * Shows the signed-in user's current plans and a list of purchasable store products, and starts
 * purchases from it. The fragment registers with the user service and the store service in
 * onCreate and removes itself in onDestroy. Their callbacks then redraw two containers: one for
 * owned entitlements and one for products. Product loading is tracked by two flags that decide
 * whether a spinner, a retry view, an empty view or the product rows appear. Purchases go out with
 * request code 100, and onActivityResult hands only that code back to the store service. Dialogs
 * are built by tag in onCreateDialog and dismissed by their numeric type in the click callbacks.
 */
package com.gartabex.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartabex.android.R;
import app.core.common.config.AppConfig;
import com.gartabex.android.view.FontableTextView;
import com.gartabex.billing.Order;
import com.gartabex.billing.Product;
import com.gartabex.billing.StoreListener;
import com.gartabex.data.Entitlement;
import com.gartabex.data.EntitlementTranslation;
import com.gartabex.data.User;
import com.gartabex.network.responses.StickersResponse;
import com.gartabex.user.UserListener;
import com.gartabex.util.CurrencyUtil;
import com.gartabex.util.Logger;
import com.gartabex.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import unnamed.TosClickListener;
import unnamed.ProductsInfoClickListener;
import unnamed.MyPlansInfoClickListener;
import unnamed.ProductDetailsClickListener;
import unnamed.RetryClickListener;

/**
 * Both listener interfaces are implemented here, but only onFetchUserCompleted and the store
 * callbacks do any work.
 */
public class EntitlementFragment extends BaseFragment implements StoreListener, UserListener {

	/**
	 * Shared instance handed out by getInstance; onDestroy clears it only when the destroyed
	 * fragment is the one stored.
	 */
	private static EntitlementFragment instance;
	
	/**
	 * Each tag joins the string form of the class's Package object with a suffix. These tags are
	 * only compared with each other through equals, so their exact text only has to stay
	 * consistent.
	 */
	private static final String tagPurchaseSuccessfulDialog = EntitlementFragment.class.getPackage() + "TAG_DIALOG_PURCHASE_SUCCESSFUL";
	private static final String tagPlansInfoDialog = EntitlementFragment.class.getPackage() + "TAG_DIALOG_PLANS_INFO";
	private static final String tagMyPlansInfoDialog = EntitlementFragment.class.getPackage() + "TAG_DIALOG_MY_PLANS_INFO";
	
	/**
	 * valueOf in showProducts maps the product's billing period string onto these names, so the
	 * string must match one of them exactly, including case.
	 */
	enum BillingPeriod{
		MONTH, YEAR, SEASON
	}

	
	private ViewGroup myPlansContainer;
	private ViewGroup productsContainer;
	/**
	 * Holds the whole list from the last successful load, replaced by reference; onCreateView
	 * checks whether it is empty to decide whether to fetch again.
	 */
	private List<Product> products = new ArrayList<Product>();
	/**
	 * The subset of products whose type is NONCONSUMABLE; this is the only list ever drawn. It is
	 * cleared and refilled on each successful load.
	 */
	private List<Product> nonconsumableProducts = new ArrayList<Product>();
	/**
	 * True from fetchProducts until either load callback fires; it stops onCreateView from
	 * starting a second request while one is pending.
	 */
	private boolean productsLoading = false;
	/**
	 * Set only by a failed load and reset by a successful one; it makes an empty product list show
	 * the retry view instead of the empty view.
	 */
	private boolean productsLoadFailed = false;



	@Override
	public void onFetchUserCompleted(String outcome) {
		User user = gartaBexAPI.getUserService().getLoggedInUser();
		if (user != null && getActivity() != null) {
			gartaBexAPI.getStoreService().translateUserEntitlements(user.getEntitlements(), Locale.getDefault().toString());
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			showEntitlements(inflater, myPlansContainer, user.getValidEntitlements());
			showProducts(inflater, productsContainer, nonconsumableProducts);
		}
	}

	/**
	 * This and the other empty callbacks below are required by the listener interfaces; this
	 * fragment ignores those events.
	 */
	@Override
	public void onFetchUserFailed(String errorMessage) {
	}

	@Override
	public void onAvatarUploadSuccess(Object callbackTag) {
	}

	@Override
	public void onAvatarUploadFailed(int statusCode, Object callbackTag) {
	}

	@Override
	public void onMatchableDeleted() {
	}

	@Override
	public void onErrorDeletingMatchable() {
	}


	@Override
	public void onUserDeviceUpdateComplete() {		
	}
	
	@Override
	public void onUserDeviceUpdateFailed() {		
	}
	
	@Override
	public void onUserBalanceUpdated() {
	}

	@Override
	public void onDeviceDeregistered() {
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each registration here is paired with a removal in onDestroy, so callbacks stop reaching
		// the fragment once it is destroyed.
		gartaBexAPI.getUserService().registerUserListener(this);
		gartaBexAPI.getStoreService().addStoreListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Passing nulls sends the product request without drawing the loading spinner.
		fetchProducts(null, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		gartaBexAPI.getUserService().unRegisterUserListener(this);
		gartaBexAPI.getStoreService().removeStoreListener(this);

		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null root, so the layout's root attributes are not resolved against a
		// parent.
		final View entitlementsView = inflater.inflate(R.layout.fragment_entitlements, null);

		this.myPlansContainer = (ViewGroup) entitlementsView.findViewById(R.id.container_my_plans);
		this.productsContainer = (ViewGroup) entitlementsView.findViewById(R.id.container_products);
		
		LinearLayout clickableExplanation = (LinearLayout) entitlementsView.findViewById(R.id.subscriptions_explanation_linearLayout);
		clickableExplanation.setOnClickListener(new TosClickListener(this));
		
		TextView title = (TextView) entitlementsView.findViewById(R.id.textview_title_products);
		if(title != null){
			title.setText(R.string.more_subscribe);
		}

		// The first time, products is empty and nothing is loading, so a spinner is drawn and a
		// request is sent. After a load or while one is pending, the cached non-consumable list is
		// drawn instead.
		if (this.products.isEmpty() && !this.productsLoading) {
			//only fetch the products when we haven't already fetched them AND we are not in the process of fetching them		
			fetchProducts(inflater, productsContainer);
		} else {
			//show the products we already fetched
			showProducts(inflater, productsContainer, this.nonconsumableProducts);
		}
		
		//set listeners	
		((ImageButton) entitlementsView.findViewById(R.id.info_entitlement_products)).setOnClickListener(new ProductsInfoClickListener(this));
		((ImageButton) entitlementsView.findViewById(R.id.info_entitlement_my_plans)).setOnClickListener(new MyPlansInfoClickListener(this));

		// This fragment adds no items to the options menu.
		setHasOptionsMenu(false);

		return entitlementsView;
	}
	
	/**
	 * The spinner is drawn only when both an inflater and a container are given. The loading flag
	 * is set before the request, so the flag is already true if a callback arrives.
	 */
	private void fetchProducts(LayoutInflater inflater, ViewGroup productsContainer){
	    if (inflater != null && productsContainer != null) {
	        showProductsLoading(inflater, productsContainer);
        }
		this.productsLoading = true;
		// Uses request code 101; the result comes back through onProductsLoaded or
		// onProductsLoadingFailed.
		gartaBexAPI.getStoreService().getProducts("ANDROID".toUpperCase(), Util.getCountryCode(gartaBexAPI), Locale.getDefault().toString(), AppConfig.getVersionName(getActivity()), 101);
	}

	@Override
	public void onProductsLoaded(List<Product> availableProducts, int requestCode) {
		this.productsLoading = false;
		this.productsLoadFailed = false;
		// The field now refers to the list passed in by the store service. nonconsumableProducts
		// is rebuilt separately, so products that are not NONCONSUMABLE are kept in products but
		// never drawn.
		this.products = availableProducts;
		this.nonconsumableProducts.clear();
		for (Product product : availableProducts) {
			if(Product.ProductType.NONCONSUMABLE.equals(product.getProductType())) {
				this.nonconsumableProducts.add(product);
			}
		}	
		
		if (getActivity() != null) {
			User user = gartaBexAPI.getUserService().getLoggedInUser();
			if (user != null) {
				showEntitlements((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE), 
					this.myPlansContainer, user.getValidEntitlements());
			}
			showProducts((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE), 
				this.productsContainer, this.nonconsumableProducts);
			this.productsContainer.invalidate();
		}
	}

	@Override
	public void onProductsLoadingFailed(int errorCode, int requestCode) {
		this.productsLoading = false;
		this.productsLoadFailed = true;
		if (getActivity() != null) {
			showProducts((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE), 
				this.productsContainer, this.nonconsumableProducts);
			this.productsContainer.invalidate();
		}
	}

	@Override
	public void onPurchaseSuccess(Order order, int requestCode) {
		Logger.debug("EntitlementFragment", "onPurchaseSuccess " + getUserVisibleHint());
		if (getUserVisibleHint()) {
			dismissProgressDialog();
			showDialog(tagPurchaseSuccessfulDialog);
		}
	}
	
	@Override
	public void onPurchaseFailed(int errorCode, Order order, int requestCode) {
		// The progress dialog is dismissed whether or not the fragment is visible; error dialogs
		// are shown only when it is.
		dismissProgressDialog();
		
		if (getUserVisibleHint()) {
            switch (errorCode) {
                // Codes 1002 and 1005 end silently, and 1012 is only logged. Any code not listed
                // falls to the generic purchase error dialog.
                case 1002:
                case 1005:
                    // do nothing
                    break;
                case 1012:
                    Logger.debug("EntitlementFragment", "Inventory query failed");
                    break;
                case 1009:
                    showErrorDialog(getString(R.string.title_purchase_error),
                            getString(R.string.error_purchase_registration_failed));
                    break;
                case 1013:
                    // Both the parent and the child fragment managers are checked, so the
                    // no-account dialog is not stacked when the same failure is reported more than
                    // once.
                    if (getFragmentManager().findFragmentByTag("com.gartabex.android.fragment.TAG_DIALOG_NO_GOOGLE_ACCOUNT") == null && getChildFragmentManager().findFragmentByTag("com.gartabex.android.fragment.TAG_DIALOG_NO_GOOGLE_ACCOUNT") == null) {
                        showDialog("com.gartabex.android.fragment.TAG_DIALOG_NO_GOOGLE_ACCOUNT");
                    }
                    break;
                default:
                    // error generic case
                    showErrorDialog(getString(R.string.title_purchase_error),
                            getString(R.string.message_purchase_error));
                    break;
            }
        }
		
	}

	@Override
	public void onPurchaseFreeStickerSuccess(StickersResponse.StickerEntitlement entitlement) {
		
	}

	@Override
	public void onPurchaseFreeStickerFailed(StickersResponse.StickerEntitlement entitlement) {
		
	}
	
	@Override
	public void onEntitlementUpdateFailed(int errorCode) {
		showErrorDialog(getString(R.string.error_entitlements_update_title), getString(R.string.error_entitlements_update_message));
	}

	@Override
	public void onTranslationReceived() {
		if (getActivity() != null) {
			showEntitlements((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE),
				this.myPlansContainer, gartaBexAPI.getUserService().getLoggedInUser().getValidEntitlements());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 100, the code every purchase uses, is passed on. A progress dialog is
		// shown until a purchase callback dismisses it.
		if (requestCode == 100) {
			showProgressDialog(getString(R.string.message_processing_purchase));
			gartaBexAPI.getStoreService().handleResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Clears the container and draws one row for each entitlement that is not a sticker product.
	 * Each row takes its title and description from the store service's translation for the
	 * current locale.
	 */
	private void showEntitlements(LayoutInflater inflater, ViewGroup entitlementContainer, Collection<Entitlement> entitlements){
		Iterator<Entitlement> iterator = entitlements.iterator();
		entitlementContainer.removeAllViews();
		
		// The placeholder layout appears when the collection is empty or made up only of sticker
		// products. For example, two entitlements that are both stickers give a count of 2, which
		// equals the size of 2.
		if(!iterator.hasNext() || countStickerProducts(entitlements) == entitlements.size()){
			inflater.inflate(R.layout.entitlement_my_plans_no_plans, entitlementContainer, true);
		}
		else{
			while (iterator.hasNext()) {
				Entitlement nextEntitlement = iterator.next();
				// Sticker entitlements are skipped without a row.
				if (!gartaBexAPI.getStickerStoreService().isStickerProduct(nextEntitlement)) {
					View entitlementRow = inflater.inflate(R.layout.entitlement_list_item, null);
					FontableTextView nameTextView = (FontableTextView) entitlementRow.findViewById(R.id.textview_product_name);
					FontableTextView typeTextView = (FontableTextView) entitlementRow.findViewById(R.id.textview_product_type);
					ImageButton detailsButton = (ImageButton) entitlementRow.findViewById(R.id.button_entitlement_details);

					EntitlementTranslation nextEntitlementTranslation = gartaBexAPI.getStoreService().getTranslationForSku(nextEntitlement, Locale.getDefault().toString());
					if(nextEntitlementTranslation != null){
						nameTextView.setText(nextEntitlementTranslation.getEntitlementTitle());
						typeTextView.setText(nextEntitlementTranslation.getEntitlementDescription());
	
						//set listeners						
						detailsButton.setOnClickListener(new ProductDetailsClickListener(this));
	
						//finally add the view to the container
						entitlementContainer.addView(entitlementRow);
	
						//and add a divider if we have another product
						if(iterator.hasNext()){
							//add product divider between the products
							inflater.inflate(R.layout.product_divider, entitlementContainer);
						}
					}
					else{
						//this entitlement doesn't have a translation
						//so show a placeholder progress bar until we get the translation
						//then fetch the translations for all the entitlements again
						inflater.inflate(R.layout.progress_product_loading, entitlementContainer);
						// A copy of the collection is sent for translation. This happens once for
						// every untranslated entitlement in the loop, and onTranslationReceived
						// redraws the container when results arrive.
						entitlementContainer.addView(entitlementRow);
						gartaBexAPI.getStoreService().translateUserEntitlements(new ArrayList<Entitlement>(entitlements), Locale.getDefault().toString());
					}
				}
			}
		}
	}
	
	/**
	 * Returns how many entitlements the sticker store service classifies as sticker products; an
	 * empty collection returns 0.
	 */
	private int countStickerProducts(Collection<Entitlement> entitlements) {
		int numStickerProducts = 0;
		Iterator<Entitlement> iterator = entitlements.iterator();
		if (iterator.hasNext()) {
			while (iterator.hasNext()) {
				Entitlement anEntitlement = iterator.next();
				if (gartaBexAPI.getStickerStoreService().isStickerProduct(anEntitlement)) {
					numStickerProducts += 1;
				}
			}
		}
		return numStickerProducts;
	}
	
	/**
	 * Clears the container, then draws one of three things: the retry view, the empty view, or a
	 * row for each non-sticker product. Each row shows a price button or an active label,
	 * depending on whether the user owns the product.
	 */
	private void showProducts(LayoutInflater inflater, ViewGroup productsContainer, List<Product> products) {
		productsContainer.removeAllViews();
		// An empty list shows the retry view only after a failed load; otherwise it shows the
		// plain empty view.
		if (products.isEmpty()) {
			if (this.productsLoadFailed) {
				ViewGroup unavailableView = (ViewGroup) inflater.inflate(R.layout.products_unavailable, productsContainer);
				Button retry = (Button) unavailableView.findViewById(R.id.button_retry);
				if (retry != null) {
					retry.setOnClickListener(new RetryClickListener(this, inflater));
				}
			} else {
				inflater.inflate(R.layout.products_empty, productsContainer);
			}
		} else {
			for (int i = 0; i < products.size(); i++) {
			    // The user is read on each pass. If nobody is signed in, the method returns,
			    // leaving only the rows already added; the container is empty if this happens on
			    // the first pass.
			    User loggedInUser = gartaBexAPI.getUserService().getLoggedInUser();
        		if (loggedInUser == null) {
					Logger.debug("EntitlementFragment","Logged in user is null, which means that no one is logged in. Do not show anything");
					return;
				}	
				Product product = products.get(i);
				// Null entries and sticker products produce no row.
				if (product != null && !gartaBexAPI.getStickerStoreService().isStickerProduct(product)) {
					boolean userHasProduct = loggedInUser.hasProduct(product.getProductId());
					View productItem = inflater.inflate(R.layout.product_list_item, null);
					ViewGroup productContainer = (ViewGroup) productItem.findViewById(R.id.container_product_item);

					FontableTextView name = (FontableTextView) productItem.findViewById(R.id.textview_product_name);
					FontableTextView description = (FontableTextView) productItem.findViewById(R.id.textview_product_description);
					// An owned product gets the active-button layout, and any other product gets
					// the purchasable-button layout; the button is then found inside whichever
					// layout was used.
					int layoutResource = userHasProduct ? R.layout.product_active_button : R.layout.product_available_button;
					LinearLayout activationContainer = (LinearLayout) inflater.inflate(layoutResource, null);
					FontableTextView promoStatus = (FontableTextView) productItem.findViewById(R.id.textview_best_value);
					Button button = (Button) activationContainer.findViewById(R.id.product_button);

					name.setText(product.getName());
					description.setText(product.getDescription());

					if (product.getPromoStatus() != null) {
						// Upper-cases the promo text and turns each space into a line break; for
						// example, "best value" becomes "BEST" and "VALUE" on two lines.
						String promoText = product.getPromoStatus().toUpperCase().replace(' ', '\n');
						promoStatus.setVisibility(View.VISIBLE);
						promoStatus.setTextColor(getResources().getColor(R.color.entitlement_product_button_active_background_color));
						promoStatus.setText(promoText);
					}

					String currencySymbol = null;
					// Currency.getInstance throws IllegalArgumentException for a code it does not
					// know. The error is logged, and the symbol then falls back to CurrencyUtil,
					// as it also does when the symbol comes back empty.
					try {
						currencySymbol = Currency.getInstance(product.getCurrency()).getSymbol();
					} catch (IllegalArgumentException e) {
						Logger.error("EntitlementFragment", e);
					}
					if (TextUtils.isEmpty(currencySymbol)) {
						currencySymbol = CurrencyUtil.getCurrencySymbolForCode(product.getCurrency());
					}
					String pricing = "";
					if (product.isRecurring()) {
						// Recurring products choose their price label from the billing period; a
						// non-recurring product uses the consumable price label.
						BillingPeriod billingPeriod = BillingPeriod.valueOf(product.getProductBillingPeriod());
						switch (billingPeriod) {
							case MONTH:
								pricing = String.format(getString(R.string.label_subscription_month_price), currencySymbol, product.getDisplayPrice().toString());
								break;
							case YEAR:
								pricing = String.format(getString(R.string.label_subscription_year_price), currencySymbol, product.getDisplayPrice().toString());
								break;
							case SEASON:
								pricing = String.format(getString(R.string.label_subscription_season_price), currencySymbol, product.getDisplayPrice().toString());
								break;
							default:
								break;
						}
					} else {
						pricing = String.format(getString(R.string.label_consumable_price), currencySymbol, product.getDisplayPrice().toString());
					}
					// Owned products show the active label and get no click listener, so only
					// unowned products can start a purchase.
					button.setText(userHasProduct ? getActivity().getString(R.string.label_active) : pricing);
					if (!userHasProduct) {
						button.setOnClickListener(new ProductClickListener(product));
					}
					
					productContainer.addView(activationContainer);
					productsContainer.addView(productItem);
					// A divider follows every index except the last; with three products, dividers
					// come after indexes 0 and 1. Skipped sticker items still count toward the
					// index.
					if (i < products.size() - 1) {
						//add product divider between the products
						inflater.inflate(R.layout.product_divider, productsContainer);
					}
				}
			}

		}
	}

	/**
	 * Holds one product. A tap sends a tracking event and then starts the matching purchase flow.
	 */
	class ProductClickListener implements View.OnClickListener {

		private final Product product;
		
		public ProductClickListener(Product product) {
			this.product = product;
		}

		@Override
		public void onClick(View v) {
			// track this event 
			HashMap<String, String> eventDetails = new HashMap<String, String>();
			// The event records the product's identifiers, price, currency, name, type and
			// recurrence, with the screen name fixed to "Purchase".
			eventDetails.put("skuid", this.product.getExternalProductId());
			eventDetails.put("price", String.valueOf(this.product.getDisplayPrice()));
			eventDetails.put("currency", this.product.getCurrency());
			eventDetails.put("buttonstring", this.product.getName());
			eventDetails.put("producttype", this.product.getProductType().toString());
			eventDetails.put("recurring", String.valueOf(this.product.isRecurring())); 
			eventDetails.put("screenname", "Purchase");
			gartaBexAPI.getNpAnalyticsManager().getNpAnalyticsWrapper().sendEvent("skuTapped", eventDetails);
			
			// Recurring products go through the subscription purchase and all others through the
			// consumable purchase. Both use request code 100, which onActivityResult checks for.
			if (this.product.isRecurring()) {
				gartaBexAPI.getStoreService().makeSubscriptionPurchase(getActivity(), this.product, 100);
			} else {
				gartaBexAPI.getStoreService().makeConsumablePurchase(getActivity(), this.product, 100);
			}
		}
	}

	/**
	 * Replaces anything in the container with the loading spinner layout.
	 */
	private void showProductsLoading(LayoutInflater inflater, ViewGroup productsContainer) {
		productsContainer.removeAllViews();
		inflater.inflate(R.layout.progress_product_loading, productsContainer);
	}

	/**
	 * Creates the fragment lazily and returns the same object until onDestroy clears it.
	 */
	public static EntitlementFragment getInstance(){
		if(instance == null){
			instance = new EntitlementFragment();
		}

		return instance;
	}
	
	/**
	 * Static accessor that lets the separate listener classes reach a fragment's private products
	 * container.
	 */
	public static ViewGroup getProductsContainer(EntitlementFragment entitlementFragment) {
		return entitlementFragment.productsContainer;
	}

	public static String getTagPlansInfo() {
		return tagPlansInfoDialog;
	}

	/**
	 * Static entry point for the listener classes. It goes through fetchProducts, so the spinner
	 * shows only when both the inflater and the container are non-null.
	 */
	public static void loadProducts(EntitlementFragment entitlementFragment, LayoutInflater inflater, ViewGroup productsContainer) {
		entitlementFragment.fetchProducts(inflater, productsContainer);
	}
	
	public static String getTagMyPlansInfo() {
		return tagMyPlansInfoDialog;
	}

	
	@Override
	protected DialogFragment onCreateDialog(String tag){
		if(tagMyPlansInfoDialog.equals(tag)){
			return GartaBexCustomDialogFragment.newInstance(
					3, 
					getString(R.string.entitlement_my_plans_text), 
					getString(R.string.entitlement_my_plans_title), 
					getString(R.string.btn_ok));
		}
		else if(tagPlansInfoDialog.equals(tag)){
			return GartaBexCustomDialogFragment.newInstance(
					4, 
					getString(R.string.entitlements_products_text),
					getString(R.string.entitlements_products_title),
					getString(R.string.btn_ok));
		}
		else if("com.gartabex.android.fragment.FRAGMENT_TAG_DETAILS".equals(tag)){
			return GartaBexCustomDialogFragment.newInstance(
					200, 
					getString(R.string.message_manage_subscriptions),
					getString(R.string.title_manage_subscriptions),
					getString(R.string.btn_ok));
		}
		else if(tagPurchaseSuccessfulDialog.equals(tag)){
			return GartaBexCustomDialogFragment.newInstance(
					5,
					getString(R.string.message_purchase_success),
					getString(R.string.title_purchase_success),
					getString(R.string.btn_ok));
		}
		else if("com.gartabex.android.fragment.TAG_DIALOG_NO_GOOGLE_ACCOUNT".equals(tag)) {
    		// The only dialog here with a second button, which leads to the device settings.
    		return GartaBexCustomDialogFragment.newInstance(
				8331,
				getResources().getString(R.string.error_message_purchase_no_account),
				getResources().getString(R.string.title_purchase_error),
				getResources().getString(R.string.btn_ok),
				getResources().getString(R.string.btn_device_settings));
        }
		
		return super.onCreateDialog(tag);
	}
	
	@Override
	public void onPositiveOrNeutralClicked(GartaBexCustomDialogFragment dialog, int dialogType) {
		switch (dialogType) {
			case 3:
				dismissDialog(tagMyPlansInfoDialog);
				break;	
			case 4:
				dismissDialog(tagPlansInfoDialog);
				break;	
			case 200:
				dismissDialog("com.gartabex.android.fragment.FRAGMENT_TAG_DETAILS");
				break;
	        case 8331:
	        	dismissDialog("com.gartabex.android.fragment.TAG_DIALOG_NO_GOOGLE_ACCOUNT");
	        	Intent openSettingsIntent = new Intent(Settings.ACTION_ADD_ACCOUNT);
	        	// Started with request code 0, which onActivityResult ignores because it only acts
	        	// on 100.
	        	startActivityForResult(openSettingsIntent, 0);
	        	break;
			default: 
				super.onPositiveOrNeutralClicked(dialog, dialogType);
				break;
		}
	}
	
	@Override
	public void onNegativeClicked(GartaBexCustomDialogFragment dialog, int dialogType) {
		dismissDialog("com.gartabex.android.fragment.TAG_DIALOG_NO_GOOGLE_ACCOUNT");
	}
	
	/**
	 * Opens the fixed terms-of-use address with ACTION_VIEW, letting the system choose an app that
	 * can display it.
	 */
	public void launchTOS(View view){
		Uri uri = Uri.parse("http://www.messaging.example/terms-of-use/#Usage");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
}
