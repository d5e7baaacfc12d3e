package unnamed;

import android.view.View;

import com.gartabex.android.R;
import com.gartabex.android.fragment.SupportFragment;

/**
 * The support screen's "Support" row: opens its page, whose address the remote config holds.
 */
public class SupportClickListener implements View.OnClickListener {

    private final SupportFragment fragment;

    public SupportClickListener(SupportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SupportFragment.openWebPageFor(fragment, R.string.text_customer_support, fragment.gartaBexAPI.getFirebaseConfigService().getWebLinkSupport());
    }
}
