package unnamed;

import android.view.View;

import com.gartabex.android.fragment.EntitlementFragment;

/**
 * Shows what the user's plans are.
 */
public class MyPlansInfoClickListener implements View.OnClickListener {

    final EntitlementFragment fragment;

    public MyPlansInfoClickListener(EntitlementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showDialog(EntitlementFragment.getTagMyPlansInfo());
    }
}
