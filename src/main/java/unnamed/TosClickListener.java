package unnamed;

import android.view.View;

import com.gartabex.android.fragment.EntitlementFragment;

/**
 * Opens the terms of use from the plans screen.
 */
public class TosClickListener implements View.OnClickListener {

    final EntitlementFragment fragment;

    public TosClickListener(EntitlementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.launchTOS(view);
    }
}
