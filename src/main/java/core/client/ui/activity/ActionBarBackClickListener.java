package core.client.ui.activity;

import android.app.Activity;
import android.view.View;

/**
 * A custom action bar's back button: does what the system's back does.
 */
public class ActionBarBackClickListener implements View.OnClickListener {

    private final Activity activity;

    public ActionBarBackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
