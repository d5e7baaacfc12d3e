package core.client.ui.activity;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import me.gartabex.smsfreetext.phonecalls.R;

/**
 * The settings' "edit consent" row: forgets the privacy consent that the consent tool stored (the
 * IAB consent string), so that the user is asked for it again.
 */
public class ConsentEditClickListener implements View.OnClickListener {

    private final Activity activity;

    public ConsentEditClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().remove("IABConsent_ConsentString").apply();
        Toast.makeText(activity, R.string.consent_reset, Toast.LENGTH_LONG).show();
    }
}
