package unnamed;

import android.view.View;

import com.gartabex.android.R;
import com.gartabex.android.fragment.ComposeEmailFragment;
import com.gartabex.android.fragment.SupportFragment;

/**
 * The support screen's "Feedback" row: shows the feedback form in the support screen's place; back
 * returns to the support list.
 */
public class FeedbackClickListener implements View.OnClickListener {

    private final SupportFragment fragment;

    public FeedbackClickListener(SupportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getParentFragmentManager().beginTransaction()
                .replace(fragment.getId(), ComposeEmailFragment.newInstance(R.string.text_feedback, null))
                .addToBackStack(null)
                .commit();
    }
}
