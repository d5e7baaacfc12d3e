package unnamed;

import android.view.LayoutInflater;
import android.view.View;

import com.gartabex.android.fragment.EntitlementFragment;

/**
 * Loads the plans on sale again after they could not be had.
 */
public class RetryClickListener implements View.OnClickListener {

    final EntitlementFragment fragment;
    final LayoutInflater inflater;

    public RetryClickListener(EntitlementFragment fragment, LayoutInflater inflater) {
        this.fragment = fragment;
        this.inflater = inflater;
    }

    @Override
    public void onClick(View view) {
        EntitlementFragment.loadProducts(fragment, inflater, EntitlementFragment.getProductsContainer(fragment));
    }
}
