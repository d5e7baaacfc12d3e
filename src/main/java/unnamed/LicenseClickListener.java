package unnamed;

import android.view.View;

import com.gartabex.android.R;
import com.gartabex.android.fragment.SupportFragment;

/**
 * The support screen's "License" row: opens its page, whose address the remote config holds.
 */
public class LicenseClickListener implements View.OnClickListener {

    private final SupportFragment fragment;

    public LicenseClickListener(SupportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SupportFragment.openWebPageFor(fragment, R.string.text_licenses, fragment.gartaBexAPI.getFirebaseConfigService().getWebLinkLicenses());
    }
}
