package app.core.android.ui;

import com.gartabex.android.fragment.RegisterFragment;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * A passed reCAPTCHA sends the sign-up with its token.
 */
public class RecaptchaSuccessListener implements OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse> {

    private final RegisterFragment fragment;

    public RecaptchaSuccessListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(SafetyNetApi.RecaptchaTokenResponse response) {
        if (fragment.isAdded()) {
            fragment.submitRegistration(response.getTokenResult());
        }
    }
}
