/*
 * Shows the details screen for one sticker pack. It reads the pack's entitlement from the
 * launching intent, looks up the matching store product, logs an analytics event, and hosts a
 * DownloadStickerFragment that receives the same entitlement. The action bar gets a custom title
 * view and a back control; the title is the product name, or the pack id when the store has no
 * matching product. Activity results are forwarded to that fragment, so onCreate must set the
 * fragment field before any result arrives.
 */
package com.gartabex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import shared.app.android.activity.StickerBackClickListener;
import com.gartabex.billing.StoreService;

import com.gartabex.android.analytics.NPAnalyticsWrapperImpl;
import com.gartabex.android.fragment.DownloadStickerFragment;
import com.gartabex.billing.Product;
import com.gartabex.network.responses.StickersResponse;

import java.util.HashMap;

import me.gartabex.smsfreetext.phonecalls.R;

public class DownloadStickerActivity extends BaseActivity {
	public DownloadStickerFragment fragment;
	public StickersResponse.StickerEntitlement entitlement;
	public Product product;

	static {
		DownloadStickerActivity.class.getSimpleName();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		injectDependencies();
		// When the base class decides to redirect, setup stops here and none of the fields below
		// are set.
		if (shouldRedirect()) {
			return;
		}

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// The entitlement arrives as a serializable extra under the fragment's key, the same
			// key used again below for the fragment's arguments.
			entitlement = (StickersResponse.StickerEntitlement) extras.get(DownloadStickerFragment.stickerGroupKey);
		}
		StoreService storeService = gartaBexAPI.storeService;
		String productCode = entitlement.getCode();
		// A null product is allowed; the title step below then falls back to the pack id.
		product = storeService.findProduct(null, productCode);

		setContentView(R.layout.activity_download_sticker);

		// Track the user tapping on the specific sticker pack
		HashMap<String, String> params = new HashMap<>();
		params.put("screenname", "StickerPackDetailsActivity");
		params.put("packid", entitlement.getStickerAsset().getStickerInformation().getPackId());
		gartaBexAPI.getNpAnalyticsManager().getNpAnalyticsWrapper().sendEvent("stickerStorePackDetailTapped", params);

		StickersResponse.StickerEntitlement stickerEntitlement = entitlement;
		Fragment stickerFragment = new DownloadStickerFragment();
		Bundle arguments = new Bundle();
		arguments.putSerializable(DownloadStickerFragment.stickerGroupKey, stickerEntitlement);
		stickerFragment.setArguments(arguments);
		// The fragment reference is kept so onActivityResult can forward results to it.
		fragment = (DownloadStickerFragment) addFragment(R.id.container, stickerFragment, DownloadStickerFragment.TAG);

		supportInvalidateOptionsMenu();
		setupActionBar(true, true);

		ActionBar actionBar = getSupportActionBar();
		ActionBar.LayoutParams params2 = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		View customActionBar = getLayoutInflater().inflate(R.layout.actionbar_custom, null);
		if (customActionBar != null) {
			TextView title = (TextView) customActionBar.findViewById(R.id.actionbar_title);
			if (product == null) {
				title.setText(entitlement.getStickerAsset().getStickerInformation().getPackId());
			} else {
				title.setText(product.getName());
			}
		}
		actionBar.setElevation(0);
		actionBar.setCustomView(customActionBar, params2);
		actionBar.setDisplayShowCustomEnabled(true);

		View backView = customActionBar.findViewById(R.id.action_bar_extended_back);
		backView.setOnClickListener(new StickerBackClickListener(this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are passed straight through; the activity handles none itself.
		fragment.onActivityResult(requestCode, resultCode, data);
	}
}
