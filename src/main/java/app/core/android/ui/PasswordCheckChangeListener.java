package app.core.android.ui;

import android.widget.CompoundButton;

import com.gartabex.android.analytics.NPAnalyticsWrapperImpl;
import com.gartabex.android.fragment.RegisterFragment;
import com.gartabex.npi.GartaBexAPI;

import java.util.HashMap;

/**
 * The sign-up form's terms check box: reports the choice and lets the button follow the input.
 */
public class PasswordCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    private final RegisterFragment fragment;
    private final HashMap<String, String> params;

    public PasswordCheckChangeListener(RegisterFragment fragment, HashMap<String, String> params) {
        this.fragment = fragment;
        this.params = params;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        GartaBexAPI api = fragment.gartaBexAPI;
        if (api != null) {
            NPAnalyticsWrapperImpl analytics = api.getNpAnalyticsManager().getNpAnalyticsWrapper();
            analytics.sendEvent(isChecked ? "termsOfUseChecked" : "termsOfUseUnchecked", new HashMap<>(params));
        }
        fragment.updateRegisterButtonState();
    }
}
