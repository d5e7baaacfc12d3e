package shared.app.android.activity;

import android.app.Activity;
import android.view.View;

import me.gartabex.smsfreetext.phonecalls.R;

/**
 * The Go web screen's title: closes the screen, back to where it was opened from.
 */
public class GoTitleClickListener implements View.OnClickListener {

    private final Activity activity;

    public GoTitleClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_in_close, R.anim.slide_out_close);
    }
}
