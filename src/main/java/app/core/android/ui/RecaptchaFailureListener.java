package app.core.android.ui;

import com.gartabex.android.fragment.RegisterFragment;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * A failed reCAPTCHA shows its error; nothing is sent.
 */
public class RecaptchaFailureListener implements OnFailureListener {

    private final RegisterFragment fragment;

    public RecaptchaFailureListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Exception e) {
        if (fragment.isAdded()) {
            fragment.showRecaptchaError();
        }
    }
}
