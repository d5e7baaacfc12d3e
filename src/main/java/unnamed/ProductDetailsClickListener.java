package unnamed;

import android.view.View;

import com.gartabex.android.fragment.EntitlementFragment;

/**
 * Shows how to manage a plan's subscription.
 */
public class ProductDetailsClickListener implements View.OnClickListener {

    final EntitlementFragment fragment;

    public ProductDetailsClickListener(EntitlementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showDialog("com.gartabex.android.fragment.FRAGMENT_TAG_DETAILS");
    }
}
