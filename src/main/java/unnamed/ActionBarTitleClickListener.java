package unnamed;

import android.app.Activity;
import android.view.View;

import androidx.core.app.NavUtils;

import com.gartabex.android.R;
import com.gartabex.android.fragment.SupportFragment;

/**
 * The support screen's title: goes up to the screen it was opened from.
 */
public class ActionBarTitleClickListener implements View.OnClickListener {

    private final SupportFragment fragment;

    public ActionBarTitleClickListener(SupportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            NavUtils.navigateUpFromSameTask(activity);
            activity.overridePendingTransition(R.anim.slide_in_close, R.anim.slide_out_close);
        }
    }
}
