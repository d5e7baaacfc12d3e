package unnamed;

import android.view.View;

import com.gartabex.android.fragment.EntitlementFragment;

/**
 * Shows what the plans on sale are.
 */
public class ProductsInfoClickListener implements View.OnClickListener {

    final EntitlementFragment fragment;

    public ProductsInfoClickListener(EntitlementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showDialog(EntitlementFragment.getTagPlansInfo());
    }
}
