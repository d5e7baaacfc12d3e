/*
 * Sticker store screen with two fragments, My Stickers and the store list, and a custom action bar
 * carrying a title and a back control. The user's StickersEntitlement is kept across recreation in
 * saved state under "stickers". fetchStickersEntitlement asks the sticker store service only when
 * nothing is cached. Billing listeners are attached in onResume and removed in onPause, so store
 * events reach this activity and its StickerStoreEventHandler only while it is in front.
 */
package com.gartabex.android.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import shared.app.android.activity.StickerStoreEventHandler;
import shared.app.android.activity.StickerBackClickListener;
import shared.app.billing.StickerStoreListener;
import lib.common.util.log.DebugLog;

import com.ironsource.mediationsdk.IronSource;
import com.gartabex.android.fragment.MyStickersFragment;
import com.gartabex.android.fragment.StickerStoreFragment;
import com.gartabex.billing.Order;
import com.gartabex.billing.Product;
import com.gartabex.billing.StoreListener;
import com.gartabex.npi.GartaBexAPI;
import com.gartabex.network.responses.StickersResponse;

import java.util.List;

import me.gartabex.smsfreetext.phonecalls.R;

public class StickerStoreActivity extends BaseStoreActivity implements StoreListener {

    public MyStickersFragment myStickersFragment;
    public StickerStoreFragment stickerStoreFragment;
    /**
     * Stays null until restored from saved state or set through setStickersEntitlement.
     */
    public StickersResponse.StickersEntitlement stickersEntitlement;

    /**
     * Built when the activity object is constructed; it fills the sticker store service's single
     * storeListener slot between onResume and onPause.
     */
    public StickerStoreListener stickerStoreListener = new StickerStoreEventHandler(this);

  @Override public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setAppTheme();
    setContentView(R.layout.activity_sticker_store);
    // Restores only a non-null saved value, because onSaveInstanceState stores the field even when
    // it is null.
    if (savedInstanceState != null && savedInstanceState.getSerializable("stickers") != null) {
      stickersEntitlement = (StickersResponse.StickersEntitlement)
              savedInstanceState.getSerializable("stickers");
    }
    myStickersFragment = (MyStickersFragment)addFragment(R.id.sticker_root_layout, new MyStickersFragment(), MyStickersFragment.TAG);
    // the store list is the part bought from: it tells of purchases, My Stickers beside it does not
    myStickersFragment.setUserVisibleHint(false);
    stickerStoreFragment = (StickerStoreFragment)addFragment(R.id.sticker_store_layout, new StickerStoreFragment(), StickerStoreFragment.TAG);
    supportInvalidateOptionsMenu();
    setupActionBar(true, true);
    final ActionBar ab = getSupportActionBar();
    // The custom view is placed at the right and centred vertically, at its own content size.
    final ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    final View customView = getLayoutInflater().inflate(R.layout.actionbar_custom, null);
    if (customView != null) {
      final TextView titleView = (TextView)customView.findViewById(R.id.actionbar_title);
      DebugLog.setActionBarTitle(this, R.string.get_stickers, titleView);
    }
    ab.setCustomView(customView, params);
    ab.setDisplayShowCustomEnabled(true);
      ab.setElevation(0);

      final View backView = customView.findViewById(R.id.action_bar_extended_back);
      backView.setOnClickListener(new StickerBackClickListener(this));
  }
  
  /**
   * Returns the value it stored, so a caller can assign and use it in one expression.
   */
  public static StickersResponse.StickersEntitlement setStickersEntitlement(StickerStoreActivity instance, StickersResponse.StickersEntitlement stickersEntitlement) {
    instance.stickersEntitlement = stickersEntitlement;
    return stickersEntitlement;
  }
  
  public static StickersResponse.StickersEntitlement getStickersEntitlement(StickerStoreActivity instance) {
    return instance.stickersEntitlement;
  }

  /**
   * Returns the cached value. The fetch started here does not assign the field, so a first call
   * while nothing is cached returns null.
   */
  public StickersResponse.StickersEntitlement fetchStickersEntitlement() {
	if (stickersEntitlement == null) {
	  GartaBexAPI api = gartaBexAPI;
	  api.stickerStoreService.fetchStickersEntitlement();
	}
	return stickersEntitlement;
  }
  
  @Override public void onPause() {
    super.onPause();
    // Stop listening for billing operations
    gartaBexAPI.storeService.removeStoreListener(this);
    // storeListener is a single field that is assigned directly, so clearing it here drops
    // whatever listener is set; onResume puts stickerStoreListener back.
    gartaBexAPI.stickerStoreService.storeListener = null;
  }
  
  @Override public void onResume() {
    super.onResume();
    // Start listening for billing operations again
    gartaBexAPI.storeService.addStoreListener(this);
    GartaBexAPI appComponent = this.gartaBexAPI;
    appComponent.stickerStoreService.storeListener = stickerStoreListener;
  }
  
  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saved whether or not an entitlement was loaded; the restore step in onCreate skips a null.
    outState.putSerializable("stickers", stickersEntitlement);
  }

  public static MyStickersFragment getMyStickersFragment(StickerStoreActivity instance) {
    return instance.myStickersFragment;
  }

  @Override
  public void onProductsLoaded(List<Product> products, int code) {
    IronSource.debug("StickerStoreActivity", "onProductsLoaded");
  }

  @Override
  public void onPurchaseFailed(int code, Order result, int responseCode) {}

  @Override
  public void onPurchaseSuccess(Order result, int code) {}

  @Override
  public void onPurchaseFreeStickerSuccess(StickersResponse.StickerEntitlement entitlement) {}

  @Override
  public void onBillingError(int code) {}

  @Override
  public void onPurchaseStateChanged(int state, int code) {}

  @Override
  public void onBillingReady() {}

}
